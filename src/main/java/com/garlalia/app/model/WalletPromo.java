/*
 * Carries display text and styling strings for a wallet promotion, parsed by Gson. Unlike the
 * other models, its JSON keys are camelCase, and each must match its SerializedName exactly to
 * bind. Every field is a plain string with one getter and one setter. Nothing validates or parses
 * the color or gradient values here, so their format is whatever the JSON supplies. Some getters
 * are declared above the fields they read, which Java allows because field order has no effect on
 * access.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletPromo implements Serializable {

    /**
     * title, description and buttonText each pair with a separate color field. A text can arrive
     * without its color, leaving that color null.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("titleColor")
    @Expose
    private String titleColor;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * An unconstrained string; nothing here restricts it to particular values.
     */
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("buttonText")
    @Expose
    private String buttonText;

    /**
     * Returns the field declared just below.
     */
    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    @SerializedName("buttonBackgroundColor")
    @Expose
    private String buttonBackgroundColor;

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public String getGradientEnd() {
        return gradientEnd;
    }

    public String getGradientStart() {
        return gradientStart;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * gradientStart and gradientEnd are separate values. Either can be null while the other is
     * set.
     */
    @SerializedName("gradientStart")
    @Expose
    private String gradientStart;

    @SerializedName("descriptionColor")
    @Expose
    private String descriptionColor;
    @SerializedName("gradientEnd")
    @Expose
    private String gradientEnd;

    @SerializedName("buttonTextColor")
    @Expose
    private String buttonTextColor;


    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setGradientEnd(String gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setGradientStart(String gradientStart) {
        this.gradientStart = gradientStart;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }
}
