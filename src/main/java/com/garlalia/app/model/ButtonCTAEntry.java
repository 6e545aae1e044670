/*
 * Gson model for a call-to-action entry with a title, subtitle, image URL, icon, button text, key
 * and a cancelable flag. buttonCTAEntryType is not mapped to any JSON key. It starts as "" and
 * changes only through its setter, so it can carry a category that callers assign after parsing.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ButtonCTAEntry implements Serializable {

    /**
     * Boxed Boolean with no default, so getCancelable returns null when the key is absent and
     * callers must decide what null means.
     */
    @Expose
    @SerializedName("cancelable")
    private Boolean cancelable;
    @Expose
    @SerializedName("cta_icon")
    private String ctaIcon;
    @Expose
    @SerializedName("cta_text")
    private String ctaText;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Stored and returned unchanged; the class does not check it for uniqueness or format.
     */
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("title")
    private String title;

    private String buttonCTAEntryType = "";

    public String getButtonCTAEntryType() {
        return buttonCTAEntryType;
    }

    public Boolean getCancelable() {
        return cancelable;
    }

    public String getCtaIcon() {
        return ctaIcon;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the only way the field changes from its "" default.
     */
    public void setButtonCTAEntryType(String buttonCTAEntryType) {
        this.buttonCTAEntryType = buttonCTAEntryType;
    }

    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCtaIcon(String ctaIcon) {
        this.ctaIcon = ctaIcon;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
