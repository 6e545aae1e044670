/*
 * Gson model of an invited player, read only through getters. Fields start as empty strings and
 * zero, so keys missing from the JSON read back as "" or 0 rather than null.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player listed on a game invite or game activity, with their invite status ("pending",
 * "accepted", "rejected" or "missed") and app version.
 */
public class InvitedPlayer implements Serializable {

    /**
     * Mapped from the JSON key "uuid" but exposed as userId.
     */
    @Expose
    @SerializedName("uuid")
    private String userId = "";

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("profile_image")
    private String profileImage = "";

    @Expose
    @SerializedName("status")
    private String status = "";

    @Expose
    @SerializedName("app_version")
    private String appVersion = "";

    /**
     * Integer version; it is 0 when the key is absent.
     */
    @Expose
    @SerializedName("version_code")
    private int versionCode;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getStatus() {
        return status;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
