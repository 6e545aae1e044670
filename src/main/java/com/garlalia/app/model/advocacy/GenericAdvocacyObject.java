/*
 * Serves as the shared shape for several advocacy blocks that carry the same JSON keys: uuid,
 * title, base URL, descriptions, call-to-action text and icon, and a contact list. Subclasses such
 * as GiftToGetGifted and Gifters add nothing and reuse these fields as they are. Gson builds
 * instances through the no-argument constructor, so the string initializers run first and a key
 * absent from the JSON keeps its empty-string value.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GenericAdvocacyObject implements Serializable {
    /**
     * Fields are protected rather than private so subclasses can read them directly as well as
     * through the accessors.
     */
    @Expose
    @SerializedName("uuid")
    protected String uuid = "";

    @Expose
    @SerializedName("title")
    protected String title = "";

    @Expose
    @SerializedName("base_url")
    protected String baseURL = "";

    @Expose
    @SerializedName("description")
    protected String description = "";

    /**
     * Kept apart from description under its own key, open_description; the two are stored
     * independently and never derived from each other.
     */
    @Expose
    @SerializedName("open_description")
    protected String openDescription = "";

    @Expose
    @SerializedName("cta_text")
    protected String ctaText = "";

    @Expose
    @SerializedName("cta_icon")
    protected String ctaIcon = "";

    /**
     * Unlike the string fields this list has no default, so it is null when advocacy_contacts is
     * absent.
     */
    @Expose
    @SerializedName("advocacy_contacts")
    protected List<AdvocacyContact> advocacyContacts;

    public List<AdvocacyContact> getAdvocacyContacts() {
        return advocacyContacts;
    }

    public void setAdvocacyContacts(List<AdvocacyContact> advocacyContacts) {
        this.advocacyContacts = advocacyContacts;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOpenDescription() {
        return openDescription;
    }

    public void setOpenDescription(String openDescription) {
        this.openDescription = openDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
