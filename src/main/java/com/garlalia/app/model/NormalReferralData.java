package com.garlalia.app.model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of referral text with four string keys: "details", "details_lite", "heading" and
 * "subheading". None has a default, so each is null when its key is absent. No constructor is
 * declared, so Java supplies the public no-args one.
 */
public class NormalReferralData implements Serializable {

    @SerializedName("details")
    @Expose
    private String details;
    @SerializedName("details_lite")
    @Expose
    private String detailsLite;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("subheading")
    @Expose
    private String subheading;

    /**
     * @return The details
     */
    public String getDetails() {
        return details;
    }

    /**
     * @return The detailsLite
     */
    public String getDetailsLite() {
        return detailsLite;
    }

    /**
     * @return The heading
     */
    public String getHeading() {
        return heading;
    }

    /**
     * @return The subheading
     */
    public String getSubheading() {
        return subheading;
    }

    /**
     * @param details The details
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * @param detailsLite The details_lite
     */
    public void setDetailsLite(String detailsLite) {
        this.detailsLite = detailsLite;
    }

    /**
     * @param heading The heading
     */
    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * @param subheading The subheading
     */
    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

}
