/*
 * Describes one step in a sequence: its number, a step type, a prize type, a title and a subtitle,
 * parsed from JSON. The class is Serializable.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepperData implements Serializable {

    /**
     * Prize and step types are plain strings, and no fixed set of values is checked here.
     */
    @Expose
    @SerializedName("prize_type")
    private String prizeType;

    /**
     * This is a primitive int, so a missing step_number reads as 0. Nothing here keeps step
     * numbers unique or in order across steps.
     */
    @Expose
    @SerializedName("step_number")
    private int stepNumber;

    @Expose
    @SerializedName("step_type")
    private String stepType;

    @Expose
    @SerializedName("sub_title")
    private String subTitle;

    @Expose
    @SerializedName("title")
    private String title;

    public String getPrizeType() {
        return prizeType;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getStepType() {
        return stepType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setPrizeType( String prizeType ) {
        this.prizeType = prizeType;
    }

    public void setStepNumber( int stepNumber ) {
        this.stepNumber = stepNumber;
    }

    public void setStepType( String stepType ) {
        this.stepType = stepType;
    }

    public void setSubTitle( String subTitle ) {
        this.subTitle = subTitle;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

}
