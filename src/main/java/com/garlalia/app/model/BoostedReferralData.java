/*
 * Gson model for referral display text: a heading, a subheading, and full and shorter detail
 * strings. heading and subheading start as empty strings. Gson runs these field initializers
 * through the implicit no-arg constructor, so a missing key leaves "" in place instead of null.
 * details and detailsLite have no default, so they stay null when absent.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BoostedReferralData implements Serializable {

    @Expose
    @SerializedName("details")
    private String details;
    @Expose
    @SerializedName("details_lite")
    private String detailsLite;
    /**
     * The "" default lets callers display the value without a null check whenever the key is
     * missing.
     */
    @Expose
    @SerializedName("heading")
    private String heading = "";
    @Expose
    @SerializedName("subheading")
    private String subheading = "";

    public String getDetails() {
        return details;
    }

    public String getDetailsLite() {
        return detailsLite;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Kept apart from details, and the class applies no rule that links the two values.
     */
    public void setDetailsLite(String detailsLite) {
        this.detailsLite = detailsLite;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }
}
