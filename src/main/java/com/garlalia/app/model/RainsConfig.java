/*
 * Holds the text fields and two numeric limits of a rains configuration, mapped from JSON keys by
 * Gson, with plain getters and setters and no checks on any value.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RainsConfig implements Serializable {
    /**
     * The five String fields are stored as received, and a key absent from the JSON leaves its
     * field null.
     */
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("terms_and_conditions_title")
    private String termsAndConditionsTitle;
    @Expose
    @SerializedName("terms_and_conditions")
    private String termsAndConditions;
    @Expose
    @SerializedName("road_block_description")
    private String roadBlockDescription;
    /**
     * Boxed Integer rather than int, so a missing key stays null instead of becoming 0; unboxing a
     * null result from the getter into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("show_rains_activity_on_exit_after_minute")
    private Integer showRainsActivityOnExitAfterMinute;
    /**
     * Nullable for the same reason, and nothing here enforces a positive value.
     */
    @Expose
    @SerializedName("max_stake_award")
    private Integer maxStakeAward;

    public String getDescription() {
        return description;
    }

    public Integer getMaxStakeAward() {
        return maxStakeAward;
    }

    public String getRoadBlockDescription() {
        return roadBlockDescription;
    }

    public Integer getShowRainsActivityOnExitAfterMinute() {
        return showRainsActivityOnExitAfterMinute;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTermsAndConditionsTitle() {
        return termsAndConditionsTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxStakeAward(Integer maxStakeAward) {
        this.maxStakeAward = maxStakeAward;
    }

    public void setRoadBlockDescription(String roadBlockDescription) {
        this.roadBlockDescription = roadBlockDescription;
    }

    public void setShowRainsActivityOnExitAfterMinute(Integer showRainsActivityOnExitAfterMinute) {
        this.showRainsActivityOnExitAfterMinute = showRainsActivityOnExitAfterMinute;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setTermsAndConditionsTitle(String termsAndConditionsTitle) {
        this.termsAndConditionsTitle = termsAndConditionsTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
