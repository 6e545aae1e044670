/*
 * Holds user and session values that Gson maps to and from JSON. SerializedName gives each field
 * its JSON key, and every key is snake_case except refreshToken. Expose marks every field. All
 * accessors but one are plain gets and sets that store and return references without copying.
 * getReferralData alone filters, returning the referral block only when all its sections are
 * present. As a Serializable type, its non-null nested objects must also be serializable to write
 * it out with Java serialization.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garlalia.app.model.advocacy.ReferralData;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {

    @SerializedName("app_region")
    @Expose
    private String appRegion;
    @SerializedName("app_update")
    @Expose
    private AppUpdate appUpdate;
    @SerializedName("deposit_nudge_data")
    @Expose
    private DepositNudgeData depositNudgeData;
    /**
     * A primitive, so it reads false whenever it was never set.
     */
    @SerializedName("first_login")
    @Expose
    private boolean firstLogin;
    @SerializedName("game_status")
    @Expose
    private GameStatusObject gameStatus;
    @SerializedName("message_access_token")
    @Expose
    private String messageAccessToken;
    /**
     * name, phone, uuid and token start as empty strings rather than null. Gson fills this class
     * through its implicit no-argument constructor, so those defaults survive when a key is absent
     * from the JSON. The setters still accept null.
     */
    @SerializedName("name")
    @Expose
    private String name="";
    @SerializedName("phone")
    @Expose
    private String phone="";
    @SerializedName("uuid")
    @Expose
    private String uuid="";
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    @Expose
    @SerializedName("referral_code")
    private String referralCode;
    /**
     * Starts as a fresh ReferralData, but callers only reach it through getReferralData, which can
     * still hide this default by returning null.
     */
    @Expose
    @SerializedName("referral_data")
    private ReferralData referralData=new ReferralData();
    @Expose
    @SerializedName("promo_data")
    private PromoData promoData;
    @Expose
    @SerializedName("play_store_package_name")
    private String playStorePackageName;
    @SerializedName("segment")
    @Expose
    private String segment;
    @SerializedName("token")
    @Expose
    private String token="";
    /**
     * The only camelCase JSON key in this class; renaming it to match the others would stop it
     * binding.
     */
    @SerializedName("refreshToken")
    @Expose
    private String refreshToken;
    /**
     * Null until set or parsed. The getter hands back this same list, so a caller's edits change
     * this object.
     */
    @SerializedName("tutorials")
    @Expose
    private List<Tutorial> tutorials = null;
    @SerializedName("type")
    @Expose
    private String type;

    public String getAppRegion() {
        return appRegion;
    }

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }

    public DepositNudgeData getDepositNudgeData() {
        return depositNudgeData;
    }

    public GameStatusObject getGameStatus() {
        return gameStatus;
    }

    public String getMessageAccessToken() {
        return messageAccessToken;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlayStorePackageName() {
        return playStorePackageName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public PromoData getPromoData() {
        return promoData;
    }

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * Returns the block only when each of the four sections, and the description inside each
     * section, is non-null. Otherwise it returns null, so callers never see a partly filled block.
     * For example, a referral_data that has referralToContacts with a description but no
     * giftToGetGifted yields null. A null field also falls through to return null.
     */
    public ReferralData getReferralData() {
        if (referralData!=null && (
          referralData.getReferralToContacts()==null ||
          referralData.getReferralToContacts().getDescription()==null ||
          referralData.getGiftToGetGifted()==null ||
          referralData.getGiftToGetGifted().getDescription()==null ||
          referralData.getPendingAdvocacy()==null ||
          referralData.getPendingAdvocacy().getDescription()==null ||
          referralData.getReferralEarned()==null ||
          referralData.getReferralEarned().getDescription()==null)) {
                return null;
        }
        return referralData;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSegment() {
        return segment;
    }

    public String getToken() {
        return token;
    }

    public List<Tutorial> getTutorials() {
        return tutorials;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public void setAppUpdate(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }

    public void setDepositNudgeData(DepositNudgeData depositNudgeData) {
        this.depositNudgeData = depositNudgeData;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGameStatus(GameStatusObject gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setMessageAccessToken(String messageAccessToken) {
        this.messageAccessToken = messageAccessToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlayStorePackageName(String playStorePackageName) {
        this.playStorePackageName = playStorePackageName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setPromoData(PromoData promoData) {
        this.promoData = promoData;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * Stored as given; completeness is checked only later, when getReferralData reads it.
     */
    public void setReferralData(ReferralData referralData) {
        this.referralData = referralData;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTutorials(List<Tutorial> tutorials) {
        this.tutorials = tutorials;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
