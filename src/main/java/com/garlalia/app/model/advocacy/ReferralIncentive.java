/*
 * Holds one referral incentive record as read from JSON by Gson. Each field is bound to a
 * snake_case key through @SerializedName and marked @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation still maps it. Incentive amounts come in pairs with a
 * matching currency id field: activation, install, share, stretch target and the party B install
 * incentive. Timestamps and the active flag stay as raw strings, and the class does no parsing,
 * validation or cross-field checks. Every getter returns the stored value and every setter
 * overwrites it.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No field has an initialiser, so keys missing from the JSON leave the Java defaults: 0 for int
 * fields and null for String fields. Callers therefore cannot tell an absent amount from a real 0.
 * With no serialVersionUID declared, Java serialisation derives one from the class shape, so
 * adding, removing or retyping a field changes it and older serialised copies will fail to load.
 */
public class ReferralIncentive implements Serializable {

    /**
     * The currency for this amount is given by activationIncentiveCurrencyId; a fractional JSON
     * number cannot be stored in this int field.
     */
    @SerializedName("activation_incentive")
    @Expose
    private int activationIncentive;
    @SerializedName("activation_incentive_currency_id")
    @Expose
    private int activationIncentiveCurrencyId;
    /**
     * Kept as the raw JSON text with no date format assumed or checked here, so any comparison or
     * display must parse it first.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Record identifier from the id key; it is 0 if the key is absent.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("install_incentive")
    @Expose
    private int installIncentive;
    @SerializedName("install_incentive_currency_id")
    @Expose
    private int installIncentiveCurrencyId;
    /**
     * This is a String rather than a boolean, so whatever text the JSON carries is kept as is and
     * callers must compare it themselves; a JSON true or false is read in as its text.
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;
    /**
     * The party A and party B media strings pair with the media type ids below, and the class does
     * not check that a media string and its type id agree.
     */
    @SerializedName("media_party_a")
    @Expose
    private String mediaPartyA;
    @SerializedName("media_party_b")
    @Expose
    private String mediaPartyB;
    @SerializedName("media_type_id_party_a")
    @Expose
    private int mediaTypeIdPartyA;
    @SerializedName("media_type_id_party_b")
    @Expose
    private int mediaTypeIdPartyB;
    /**
     * Only party A has a message field; there is no party B counterpart in this class.
     */
    @SerializedName("message_party_a")
    @Expose
    private String messagePartyA;
    /**
     * This is the single party B currency id and sits beside partyBInstallIncentive, which is the
     * only party B amount.
     */
    @SerializedName("party_b_incentive_currency_id")
    @Expose
    private int partyBIncentiveCurrencyId;
    @SerializedName("party_b_install_incentive")
    @Expose
    private int partyBInstallIncentive;
    /**
     * Numeric type code taken verbatim; the class defines no constants or check for its allowed
     * values.
     */
    @SerializedName("referral_type_id")
    @Expose
    private int referralTypeId;
    @SerializedName("share_incentive")
    @Expose
    private int shareIncentive;
    @SerializedName("share_incentive_currency_id")
    @Expose
    private int shareIncentiveCurrencyId;
    /**
     * Stretch target amount, with its own currency id in the next field; like the other amounts it
     * is a plain int with no range check.
     */
    @SerializedName("stretch_target_incentive")
    @Expose
    private int stretchTargetIncentive;
    @SerializedName("stretch_target_incentive_currency_id")
    @Expose
    private int stretchTargetIncentiveCurrencyId;
    /**
     * Raw text like createdAt; the class does not check that it falls on or after createdAt.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * @return The activationIncentive
     */
    public int getActivationIncentive() {
        return activationIncentive;
    }

    /**
     * @param activationIncentive The activation_incentive
     */
    public void setActivationIncentive(int activationIncentive) {
        this.activationIncentive = activationIncentive;
    }

    /**
     * @return The activationIncentiveCurrencyId
     */
    public int getActivationIncentiveCurrencyId() {
        return activationIncentiveCurrencyId;
    }

    /**
     * @param activationIncentiveCurrencyId The activation_incentive_currency_id
     */
    public void setActivationIncentiveCurrencyId(int activationIncentiveCurrencyId) {
        this.activationIncentiveCurrencyId = activationIncentiveCurrencyId;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        // May return null when created_at was absent from the JSON.
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return The installIncentive
     */
    public int getInstallIncentive() {
        return installIncentive;
    }

    /**
     * @param installIncentive The install_incentive
     */
    public void setInstallIncentive(int installIncentive) {
        this.installIncentive = installIncentive;
    }

    /**
     * @return The installIncentiveCurrencyId
     */
    public int getInstallIncentiveCurrencyId() {
        return installIncentiveCurrencyId;
    }

    /**
     * @param installIncentiveCurrencyId The install_incentive_currency_id
     */
    public void setInstallIncentiveCurrencyId(int installIncentiveCurrencyId) {
        this.installIncentiveCurrencyId = installIncentiveCurrencyId;
    }

    /**
     * @return The isActive
     */
    public String getIsActive() {
        // Returns the stored text, which is null when is_active was missing.
        return isActive;
    }

    /**
     * @param isActive The is_active
     */
    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /**
     * @return The mediaPartyA
     */
    public String getMediaPartyA() {
        return mediaPartyA;
    }

    /**
     * @param mediaPartyA The media_party_a
     */
    public void setMediaPartyA(String mediaPartyA) {
        this.mediaPartyA = mediaPartyA;
    }

    /**
     * @return The mediaPartyB
     */
    public String getMediaPartyB() {
        return mediaPartyB;
    }

    /**
     * @param mediaPartyB The media_party_b
     */
    public void setMediaPartyB(String mediaPartyB) {
        this.mediaPartyB = mediaPartyB;
    }

    /**
     * @return The mediaTypeIdPartyA
     */
    public int getMediaTypeIdPartyA() {
        return mediaTypeIdPartyA;
    }

    /**
     * @param mediaTypeIdPartyA The media_type_id_party_a
     */
    public void setMediaTypeIdPartyA(int mediaTypeIdPartyA) {
        this.mediaTypeIdPartyA = mediaTypeIdPartyA;
    }

    /**
     * @return The mediaTypeIdPartyB
     */
    public int getMediaTypeIdPartyB() {
        return mediaTypeIdPartyB;
    }

    /**
     * @param mediaTypeIdPartyB The media_type_id_party_b
     */
    public void setMediaTypeIdPartyB(int mediaTypeIdPartyB) {
        this.mediaTypeIdPartyB = mediaTypeIdPartyB;
    }

    /**
     * @return The messagePartyA
     */
    public String getMessagePartyA() {
        return messagePartyA;
    }

    /**
     * @param messagePartyA The message_party_a
     */
    public void setMessagePartyA(String messagePartyA) {
        this.messagePartyA = messagePartyA;
    }

    /**
     * @return The partyBIncentiveCurrencyId
     */
    public int getPartyBIncentiveCurrencyId() {
        return partyBIncentiveCurrencyId;
    }

    /**
     * @param partyBIncentiveCurrencyId The party_b_incentive_currency_id
     */
    public void setPartyBIncentiveCurrencyId(int partyBIncentiveCurrencyId) {
        this.partyBIncentiveCurrencyId = partyBIncentiveCurrencyId;
    }

    /**
     * @return The partyBInstallIncentive
     */
    public int getPartyBInstallIncentive() {
        return partyBInstallIncentive;
    }

    /**
     * @param partyBInstallIncentive The party_b_install_incentive
     */
    public void setPartyBInstallIncentive(int partyBInstallIncentive) {
        this.partyBInstallIncentive = partyBInstallIncentive;
    }

    /**
     * @return The referralTypeId
     */
    public int getReferralTypeId() {
        return referralTypeId;
    }

    /**
     * @param referralTypeId The referral_type_id
     */
    public void setReferralTypeId(int referralTypeId) {
        this.referralTypeId = referralTypeId;
    }

    /**
     * @return The shareIncentive
     */
    public int getShareIncentive() {
        return shareIncentive;
    }

    /**
     * @param shareIncentive The share_incentive
     */
    public void setShareIncentive(int shareIncentive) {
        this.shareIncentive = shareIncentive;
    }

    /**
     * @return The shareIncentiveCurrencyId
     */
    public int getShareIncentiveCurrencyId() {
        return shareIncentiveCurrencyId;
    }

    /**
     * @param shareIncentiveCurrencyId The share_incentive_currency_id
     */
    public void setShareIncentiveCurrencyId(int shareIncentiveCurrencyId) {
        this.shareIncentiveCurrencyId = shareIncentiveCurrencyId;
    }

    /**
     * @return The stretchTargetIncentive
     */
    public int getStretchTargetIncentive() {
        return stretchTargetIncentive;
    }

    /**
     * @param stretchTargetIncentive The stretch_target_incentive
     */
    public void setStretchTargetIncentive(int stretchTargetIncentive) {
        this.stretchTargetIncentive = stretchTargetIncentive;
    }

    /**
     * @return The stretchTargetIncentiveCurrencyId
     */
    public int getStretchTargetIncentiveCurrencyId() {
        return stretchTargetIncentiveCurrencyId;
    }

    /**
     * @param stretchTargetIncentiveCurrencyId The stretch_target_incentive_currency_id
     */
    public void setStretchTargetIncentiveCurrencyId(int stretchTargetIncentiveCurrencyId) {
        this.stretchTargetIncentiveCurrencyId = stretchTargetIncentiveCurrencyId;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
