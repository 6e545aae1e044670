/*
 * Holds a promotion's text as six strings, filled by Gson from primary and secondary title and
 * subtitle keys, a primary suffix and a uuid. The fields are reached through plain getters and
 * setters and have no logic between them.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates no accessors here, because every field already has a written getter and setter
 * with the name Lombok would use. The annotations take effect only for fields added later without
 * them.
 */
@Getter
@Setter
public class TournamentInlineDepositPromo implements Serializable {

	@Expose
	@SerializedName("primary_subtitle")
	private String primarySubtitle;

	@Expose
	@SerializedName("primary_suffix")
	private String primarySuffix;

	@Expose
	@SerializedName("primary_title")
	private String primaryTitle;

	@Expose
	@SerializedName("secondary_subtitle")
	private String secondarySubtitle;

	@Expose
	@SerializedName("secondary_title")
	private String secondaryTitle;

	@Expose
	@SerializedName("uuid")
	private String uuid;

	public java.lang.String getPrimarySubtitle() {
		return primarySubtitle;
	}

	public void setPrimarySubtitle(java.lang.String primarySubtitle) {
		this.primarySubtitle = primarySubtitle;
	}

	public java.lang.String getPrimarySuffix() {
		return primarySuffix;
	}

	public void setPrimarySuffix(java.lang.String primarySuffix) {
		this.primarySuffix = primarySuffix;
	}

	public java.lang.String getPrimaryTitle() {
		return primaryTitle;
	}

	public void setPrimaryTitle(java.lang.String primaryTitle) {
		this.primaryTitle = primaryTitle;
	}

	public java.lang.String getSecondarySubtitle() {
		return secondarySubtitle;
	}

	public void setSecondarySubtitle(java.lang.String secondarySubtitle) {
		this.secondarySubtitle = secondarySubtitle;
	}

	public java.lang.String getSecondaryTitle() {
		return secondaryTitle;
	}

	public void setSecondaryTitle(java.lang.String secondaryTitle) {
		this.secondaryTitle = secondaryTitle;
	}

	public java.lang.String getUuid() {
		return uuid;
	}

	public void setUuid(java.lang.String uuid) {
		this.uuid = uuid;
	}

}
