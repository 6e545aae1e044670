/*
 * Gson-mapped referral counters for shares, clicks, downloads and earnings, with the currency as
 * text. Every field has a non-null starting value, so a partial JSON object still yields zeros and
 * an empty currency string.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralStats implements Serializable {

    @SerializedName("shares")
    @Expose
    private Integer shares = 0;

    @SerializedName("clicks")
    @Expose
    private Integer clicks = 0;

    @SerializedName("downloads")
    @Expose
    private Integer downloads = 0;

    /**
     * Whole-number amount; the class keeps no link to the currency field beyond holding both side
     * by side.
     */
    @SerializedName("earnings")
    @Expose
    private Integer earnings = 0;

    @SerializedName("currency")
    @Expose
    private String currency = "";

    public Integer getClicks() {
        return clicks;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public Integer getEarnings() {
        return earnings;
    }

    public Integer getShares() {
        return shares;
    }

    /**
     * The setters take boxed Integers, so null can be stored, and a later unboxing of a getter
     * result would then throw NullPointerException.
     */
    public void setClicks(Integer clicks) {
        this.clicks = clicks;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }

    public void setEarnings(Integer earnings) {
        this.earnings = earnings;
    }

    public void setShares(Integer shares) {
        this.shares = shares;
    }
}
