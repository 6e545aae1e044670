/*
 * Holds the boosted-referral state read from JSON: a title, a description, the total and used
 * counts of boosted referrals, an expiry string, and a threshold for showing a progress bar.
 * Strings default to empty and the two counts to 0, so absent keys still yield usable values.
 * showProgressBarFrom is the exception and stays null when missing.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralBoostData implements Serializable {
    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    /**
     * Boxed Integer defaulting to 0; an explicit JSON null would still leave it null.
     */
    @Expose
    @SerializedName("total_boosted_referrals")
    private Integer totalBoostedReferrals = 0;

    /**
     * The class stores used and total independently and does not compare them.
     */
    @Expose
    @SerializedName("used_boosted_referrals")
    private Integer usedBoostedReferrals = 0;

    /**
     * Held as the raw string from the payload; no date parsing happens here.
     */
    @Expose
    @SerializedName("expire_at")
    private String expireAt = "";

    /**
     * No default unlike the counts above, so comparing it with an int without a null check throws
     * NullPointerException when the key is absent.
     */
    @Expose
    @SerializedName("show_progress_bar_from")
    private Integer showProgressBarFrom;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public Integer getShowProgressBarFrom() {
        return showProgressBarFrom;
    }

    public void setShowProgressBarFrom(Integer showProgressBarFrom) {
        this.showProgressBarFrom = showProgressBarFrom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTotalBoostedReferrals() {
        return totalBoostedReferrals;
    }

    public void setTotalBoostedReferrals(Integer totalBoostedReferrals) {
        this.totalBoostedReferrals = totalBoostedReferrals;
    }

    public Integer getUsedBoostedReferrals() {
        return usedBoostedReferrals;
    }

    public void setUsedBoostedReferrals(Integer usedBoostedReferrals) {
        this.usedBoostedReferrals = usedBoostedReferrals;
    }
}
