/*
 * Holds one first-deposit promotion as read from JSON: identifiers for the promo and its referrer,
 * display text, and a list of Benefit entries. Gson maps each key to its field through
 * @SerializedName. The class only stores values and adds no logic, so any defaulting or validation
 * happens in the code that reads it.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FirstDepositPromo implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Both referrer fields are plain strings filled independently; nothing here checks that name
     * and uuid belong together.
     */
    @Expose
    @SerializedName("referrer_name")
    private String referrerName;

    @Expose
    @SerializedName("referrer_uuid")
    private String referrerUuid;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * No initializer, so an absent benefits key leaves this null rather than empty; callers
     * iterating it need a null check.
     */
    @Expose
    @SerializedName("benefits")
    private List<Benefit> benefits;

    /**
     * Stays null when the key is missing, since this class gives no default, unlike the
     * empty-string defaults in GenericAdvocacyObject.
     */
    @Expose
    @SerializedName("cta_text")
    private String ctaText;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public String getReferrerUuid() {
        return referrerUuid;
    }

    public void setReferrerUuid(String referrerUuid) {
        this.referrerUuid = referrerUuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Benefit> getBenefits() {
        return benefits;
    }

    public void setBenefits(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }
}
