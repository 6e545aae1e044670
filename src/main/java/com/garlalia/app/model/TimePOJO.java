/*
 * Holds two Gson-mapped integers: nanoseconds is filled from the JSON key _milliseconds, and
 * seconds from _seconds.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimePOJO implements Serializable {
	@Expose
	@SerializedName("_milliseconds")
	private Integer nanoseconds;

	@Expose
	@SerializedName("_seconds")
	private Integer seconds;
}
