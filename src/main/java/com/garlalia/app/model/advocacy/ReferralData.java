/*
 * Aggregates the whole referral screen payload: title, last-viewed date, terms text, and one
 * nested object per section (stats, contacts, gift offers, gifters, referrers, earnings, pending
 * items, social proof) plus a list of referral messages. Every nested section and the message list
 * are created up front, and Gson builds the object through the no-argument constructor, so a
 * payload missing any section still gives a non-null object from its getter. A section becomes
 * null only if the JSON holds an explicit null for it or a setter is passed null. AdvocacyResponse
 * carries this object under referral_data.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferralData implements Serializable {
    @Expose
    @SerializedName("title")
    private String title = "";

    /**
     * A raw string as sent; nothing here parses it as a date.
     */
    @Expose
    @SerializedName("referral_history_last_view_date")
    private String referralHistoryLastViewDate = "";

    @Expose
    @SerializedName("terms_and_conditions")
    private String termsAndConditions  = "";

    @Expose
    @SerializedName("referral_stats")
    private ReferralStats referralStats = new ReferralStats();

    @Expose
    @SerializedName("referral_to_contacts")
    private ReferralToContacts referralToContacts = new ReferralToContacts();

    /**
     * Pre-built with the empty-string defaults of GenericAdvocacyObject, so its text getters
     * return empty strings until JSON fills them.
     */
    @Expose
    @SerializedName("gift_to_get_gifted")
    private GiftToGetGifted giftToGetGifted  = new GiftToGetGifted();

    @Expose
    @SerializedName("gifters")
    private Gifters gifters = new Gifters();

    @Expose
    @SerializedName("referrers")
    private Referrers referrers = new Referrers();

    @Expose
    @SerializedName("referral_earned")
    private ReferralEarned referralEarned = new ReferralEarned();

    /**
     * The JSON key pending_advocacy_items differs from the field name; renaming the key would stop
     * this section being read.
     */
    @Expose
    @SerializedName("pending_advocacy_items")
    private PendingAdvocacy pendingAdvocacy = new PendingAdvocacy();

    @Expose
    @SerializedName("referral_social_proof")
    private ReferralSocialProof referralSocialProof = new ReferralSocialProof();

    /**
     * Initialized in the constructor rather than at the declaration; since Gson invokes that
     * constructor, the list is empty when the key is absent.
     */
    @Expose
    @SerializedName("referral_messages")
    private List<ReferralMessage> referralMessages;

    /**
     * Explicit no-argument constructor that Gson uses when building the object, which is why the
     * initial empty list is in place before parsing.
     */
    public ReferralData() {
        referralMessages = new ArrayList<>();
    }

    public GiftToGetGifted getGiftToGetGifted() {
        return giftToGetGifted;
    }

    public void setGiftToGetGifted(GiftToGetGifted giftToGetGifted) {
        this.giftToGetGifted = giftToGetGifted;
    }

    public Gifters getGifters() {
        return gifters;
    }

    public void setGifters(Gifters gifters) {
        this.gifters = gifters;
    }

    public PendingAdvocacy getPendingAdvocacy() {
        return pendingAdvocacy;
    }

    public void setPendingAdvocacy(PendingAdvocacy pendingAdvocacy) {
        this.pendingAdvocacy = pendingAdvocacy;
    }

    public ReferralEarned getReferralEarned() {
        return referralEarned;
    }

    public void setReferralEarned(ReferralEarned referralEarned) {
        this.referralEarned = referralEarned;
    }

    public String getReferralHistoryLastViewDate() {
        return referralHistoryLastViewDate;
    }

    public void setReferralHistoryLastViewDate(String referralHistoryLastViewDate) {
        this.referralHistoryLastViewDate = referralHistoryLastViewDate;
    }

    public List<ReferralMessage> getReferralMessages() {
        return referralMessages;
    }

    public void setReferralMessages(List<ReferralMessage> referralMessages) {
        this.referralMessages = referralMessages;
    }

    public ReferralSocialProof getReferralSocialProof() {
        return referralSocialProof;
    }

    public void setReferralSocialProof(ReferralSocialProof referralSocialProof) {
        this.referralSocialProof = referralSocialProof;
    }

    public ReferralStats getReferralStats() {
        return referralStats;
    }

    public void setReferralStats(ReferralStats referralStats) {
        this.referralStats = referralStats;
    }

    public ReferralToContacts getReferralToContacts() {
        return referralToContacts;
    }

    public void setReferralToContacts(ReferralToContacts referralToContacts) {
        this.referralToContacts = referralToContacts;
    }

    public Referrers getReferrers() {
        return referrers;
    }

    public void setReferrers(Referrers referrers) {
        this.referrers = referrers;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
