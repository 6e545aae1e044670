/*
 * Serializable Gson model for a player listing: app version details, game counts, name, image,
 * phone, status, UUID and a nested StakeRange read from the "stake" key. isSelected is not part of
 * the JSON. It starts false and changes only through its setter, so selection stays separate from
 * the parsed data.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommunityPlayer implements Serializable {

    @Expose
    @SerializedName("app_version")
    private String appVersion;
    @Expose
    @SerializedName("games_lost")
    private Integer gamesLost;
    @Expose
    @SerializedName("games_played")
    private Integer gamesPlayed;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    private String online;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * The JSON key "stake" maps to a nested StakeRange object, and the field is null when the key
     * is absent.
     */
    @Expose
    @SerializedName("stake")
    private StakeRange stakeRange;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    /**
     * Boxed Integer, stored apart from the appVersion string; the class compares neither one.
     */
    @Expose
    @SerializedName("version_code")
    private Integer versionCode;

    private boolean isSelected = false;

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getGamesLost() {
        return gamesLost;
    }

    public Integer getGamesPlayed() {
        return gamesPlayed;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getPhone() {
        return phone;
    }

    public StakeRange getStakeRange() {
        return stakeRange;
    }

    public String getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setGamesLost(Integer gamesLost) {
        this.gamesLost = gamesLost;
    }

    public void setGamesPlayed(Integer gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Replaces the nested object reference and does not merge its fields.
     */
    public void setStakeRange(StakeRange range) {
        stakeRange = range;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;

    }
}
