/*
 * Represents one entry of a ranked list parsed by Gson, holding who placed, at what rank, and what
 * reward they got. Each field maps one JSON key and has a plain getter and setter. The class does
 * not implement Serializable, unlike the other models here.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YesterdaysTop10 {

    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    /**
     * rank and reward are boxed, so either is null when its key is missing. Unboxing them then
     * throws.
     */
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("reward_currency")
    @Expose
    private String rewardCurrency;
    @SerializedName("reward")
    @Expose
    private Integer reward;
    /**
     * Stored exactly as received; no masking happens in this class.
     */
    @SerializedName("phone_masked")
    @Expose
    private String phoneMasked;
    @SerializedName("name")
    @Expose
    private String name;

    public String getUuid() {
        return uuid;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public Integer getRank() {
        return rank;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    public Integer getReward() {
        return reward;
    }

    public String getPhoneMasked() {
        return phoneMasked;
    }

    public String getName() {
        return name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public void setPhoneMasked(String phoneMasked) {
        this.phoneMasked = phoneMasked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
