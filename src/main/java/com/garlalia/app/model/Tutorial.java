/*
 * Holds a tutorial string and its list of Guide items, filled by Gson from the keys tutorial and
 * guides.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates nothing here, because both fields already have written accessors with the same
 * names.
 */
@Getter
@Setter
public class Tutorial implements Serializable {

	@Expose
	@SerializedName("guides")
	private List<Guide> guides;

	@Expose
	@SerializedName("tutorial")
	private String tutorial;

	public List<Guide> getGuides() {
		return guides;
	}

	public void setGuides(List<Guide> guides) {
		this.guides = guides;
	}

	public String getTutorial() {
		return tutorial;
	}

	public void setTutorial(String tutorial) {
		this.tutorial = tutorial;
	}

}
