/*
 * Describes one entry in the referral history: the referred person's identity and contact details,
 * status text, creation and update times, a boosted flag, and a list of earned user bonuses. Gson
 * fills each field by its key; no field has a non-null default, so absent keys leave nulls. It
 * shares most fields with ReferralDone but has no reward fields, adding boostedContact, updatedAt
 * and the bonus list instead.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReferralHistory implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("profile_image")
    private String profileImage;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("text_status")
    private String textStatus;

    /**
     * Numeric flag as in ReferralDone; null when the key is absent, so check before unboxing.
     */
    @Expose
    @SerializedName("is_contact")
    private Integer isContact;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Also an Integer flag rather than a boolean, with the same null caveat.
     */
    @Expose
    @SerializedName("boosted_contact")
    private Integer boostedContact;

    /**
     * Raw string from the payload, not compared with createdAt here.
     */
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * The explicit null differs from the empty-list defaults in PendingAdvocacy and
     * ReferralEarned, so callers iterating it need a null check.
     */
    @Expose
    @SerializedName("referral_earned_user_bonuses")
    private List<ReferralEarnedUserBonuse> referralEarnedUserBonuses = null;

    public Integer getBoostedContact() {
        return boostedContact;
    }

    public void setBoostedContact(Integer boostedContact) {
        this.boostedContact = boostedContact;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getIsContact() {
        return isContact;
    }

    public void setIsContact(Integer isContact) {
        this.isContact = isContact;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public List<ReferralEarnedUserBonuse> getReferralEarnedUserBonuses() {
        return referralEarnedUserBonuses;
    }

    public void setReferralEarnedUserBonuses(List<ReferralEarnedUserBonuse> referralEarnedUserBonuses) {
        this.referralEarnedUserBonuses = referralEarnedUserBonuses;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
