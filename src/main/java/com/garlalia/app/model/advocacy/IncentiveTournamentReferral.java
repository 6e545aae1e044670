/*
 * Holds a tournament-linked referral offer read from JSON: headings, an optional message, a bullet
 * list with a bullet type, a footer, a pick limit, media and message lists, a nested contacts
 * block and a tournament value. Gson fills the fields by their serialized names. No field gets a
 * non-null default, so each reference may be null after parsing and readers must check before use.
 * The class holds data only; it does not use maxPicks to cap anything itself.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IncentiveTournamentReferral implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The JSON key here is camelCase subTitle, unlike the snake_case keys on the other fields, so
     * renaming it to match them would stop it reading the existing payload.
     */
    @Expose
    @SerializedName("subTitle")
    private String subTitle;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * The explicit null matches Java's default for reference fields; it leaves the value null when
     * the key is missing.
     */
    @Expose
    @SerializedName("message")
    private String message = null;

    /**
     * Declared as the concrete ArrayList type, so callers and setters must supply an ArrayList,
     * not any List.
     */
    @Expose
    @SerializedName("bullets")
    private ArrayList<String> bullets = null;

    @Expose
    @SerializedName("bullet_type")
    private String bulletType = null;

    @Expose
    @SerializedName("footer")
    private String footer = null;

    /**
     * Boxed Integer, so it is null when max_picks is absent; unboxing it into an int without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName("max_picks")
    private Integer maxPicks;

    @Expose
    @SerializedName("referral_media")
    private ArrayList<ReferralMedia> referralMedia;

    @Expose
    @SerializedName("referral_messages")
    private ArrayList<ReferralMessage> referralMessages;

    /**
     * The JSON key is referral_contacts, whereas ReferralData reads the same type from
     * referral_to_contacts; the two are separate keys in separate objects.
     */
    @Expose
    @SerializedName("referral_contacts")
    private ReferralToContacts referralToContacts;

    /**
     * Kept as a string as received; nothing here parses it as a number.
     */
    @Expose
    @SerializedName("tournament_value")
    private String tournamentValue;

    public String getBulletType() {
        return bulletType;
    }

    public void setBulletType(String bulletType) {
        this.bulletType = bulletType;
    }

    public ArrayList<String> getBullets() {
        return bullets;
    }

    public void setBullets(ArrayList<String> bullets) {
        this.bullets = bullets;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public Integer getMaxPicks() {
        return maxPicks;
    }

    public void setMaxPicks(Integer maxPicks) {
        this.maxPicks = maxPicks;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<ReferralMedia> getReferralMedia() {
        return referralMedia;
    }

    public void setReferralMedia(ArrayList<ReferralMedia> referralMedia) {
        this.referralMedia = referralMedia;
    }

    public ArrayList<ReferralMessage> getReferralMessages() {
        return referralMessages;
    }

    public void setReferralMessages(ArrayList<ReferralMessage> referralMessages) {
        this.referralMessages = referralMessages;
    }

    /**
     * The accessor names follow the key referral_contacts rather than the field name
     * referralToContacts.
     */
    public ReferralToContacts getReferralContacts() {
        return referralToContacts;
    }

    public void setReferralContacts(ReferralToContacts referralToContacts) {
        this.referralToContacts = referralToContacts;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTournamentValue() {
        return tournamentValue;
    }

    public void setTournamentValue(String tournamentValue) {
        this.tournamentValue = tournamentValue;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
