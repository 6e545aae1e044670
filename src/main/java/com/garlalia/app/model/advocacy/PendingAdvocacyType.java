/*
 * Describes one pending advocacy type: its base URL, call-to-action icon and text, and a type
 * string. Gson fills each field by its key; none has a default, so absent keys leave nulls.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PendingAdvocacyType implements Serializable {
    /**
     * Protected while the sibling fields are private; the accessors behave the same either way.
     */
    @Expose
    @SerializedName("base_url")
    protected String baseURL;

    @Expose
    @SerializedName("cta_icon")
    private String ctaIcon;

    @Expose
    @SerializedName("cta_text")
    private String ctaText;

    /**
     * A free-form string; this class does not restrict it to a fixed set of values.
     */
    @Expose
    @SerializedName("type")
    private String type;

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getCtaIcon() {
        return ctaIcon;
    }

    public void setCtaIcon(String ctaIcon) {
        this.ctaIcon = ctaIcon;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
