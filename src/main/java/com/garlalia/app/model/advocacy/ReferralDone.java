/*
 * Records one completed referral as read from JSON: the referred person's uuid, name, profile
 * image, phone and creation time, the reward given with its value and currency, a status text, and
 * an is_contact flag. Gson fills each field by its key and none has a default, so any missing key
 * leaves null. The reward amount and currency arrive as separate fields, and this class does not
 * combine or format them.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralDone implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("profile_image")
    private String profileImage;

    /**
     * Kept as the raw string from the payload; no date parsing or ordering happens here.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * A string, separate from the numeric rewardValue below; the two are not derived from one
     * another here.
     */
    @Expose
    @SerializedName("reward_awarded")
    private String rewardAwarded;

    /**
     * Boxed Integer, so it is null when absent and unboxing it without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("reward_value")
    private Integer rewardValue;

    @Expose
    @SerializedName("reward_currency")
    private String rewardCurrency;

    /**
     * Ready-made status text from the payload, stored as received.
     */
    @Expose
    @SerializedName("text_status")
    private String textStatus;

    /**
     * Sent as a number rather than a boolean, so readers compare its value and must handle null
     * when the key is missing.
     */
    @Expose
    @SerializedName("is_contact")
    private Integer isContact;

    @Expose
    @SerializedName("phone")
    private String phone;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getIsContact() {
        return isContact;
    }

    public void setIsContact(Integer isContact) {
        this.isContact = isContact;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getRewardAwarded() {
        return rewardAwarded;
    }

    public void setRewardAwarded(String rewardAwarded) {
        this.rewardAwarded = rewardAwarded;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public Integer getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(Integer rewardValue) {
        this.rewardValue = rewardValue;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
