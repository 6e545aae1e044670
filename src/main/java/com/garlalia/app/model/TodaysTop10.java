/*
 * Holds one ranked entry with a name, masked phone, profile image, rank and uuid, each filled by
 * Gson from its JSON key and reached through Lombok getters and setters.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TodaysTop10 {

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("phone_masked")
	private String phoneMasked;

	@Expose
	@SerializedName("profile_image")
	private String profileImage;

	@Expose
	@SerializedName("rank")
	private Integer rank;

	@Expose
	@SerializedName("uuid")
	private String uuid;

}
