/*
 * Holds one contact record that Gson fills from snake_case JSON keys. The raw last-online text
 * stays a string, and getLastOnlineDate parses it on demand into a Date, giving null when parsing
 * fails. Instances sort by contact name in descending order, and getPlayerInvite copies the
 * display fields into a new PlayerInvite.
 */
package com.garlalia.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import timber.log.Timber;

public class NonePlaymate implements Serializable, Comparable<NonePlaymate> {

    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("contact_name")
    @Expose
    private String contactName;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("last_online_on")
    @Expose
    private String lastOnlineOn;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("profile_name")
    @Expose
    private String profileName;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("version_code")
    @Expose
    private Integer versionCode;
    /**
     * Starts as "", so the getter returns an empty string rather than null when the JSON has no
     * "online_status" key.
     */
    @SerializedName("online_status")
    @Expose
    private String onlineStatus = "";

    /**
     * Has no Gson annotations and no setter here, so it stays false unless something outside the
     * shown methods changes it.
     */
    private boolean isSelected = false;


    public NonePlaymate() {
    }

    /**
     * @return The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }


    /**
     * @return The contactName
     */
    public String getContactName() {
        return contactName;
    }


    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }


    /**
     * @return The lastOnlineOn
     */
    public java.util.Date getLastOnlineDate() {

        // A new SimpleDateFormat is built on each call because that class is not thread-safe. Its
        // pattern has no zone, so the text is read in the device's default time zone.
        try {
            // DateFormat.parse reads from the start of the string and ignores any trailing text,
            // so a suffix after the milliseconds, such as a zone letter, does not cause a failure.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(lastOnlineOn);
        } catch (Exception e) {
            Timber.e("The date is null");
            System.out.println(e);
            return null;
        }
    }


    /**
     * @return The lastOnlineOn
     */
    public String getLastOnlineOn() {

        // Returns the unparsed server text; getLastOnlineDate is the parsed form.
        return lastOnlineOn;
    }

    /**
     * @return The onlineStatus
     */
    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return phone;
    }


    /**
     * @return The profileImage
     */
    public String getProfileImage() {
        return profileImage;
    }


    /**
     * @return The profileName
     */
    public String getProfileName() {
        return profileName;
    }


    /**
     * @return The uuid
     */
    public String getUuid() {
        return uuid;
    }


    /**
     * @return The versionCode
     */
    public Integer getVersionCode() {
        return versionCode;
    }


    /**
     * @param appVersion The app_version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * @param contactName The contact_name
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }


    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    /**
     * @param lastOnlineOn The last_online_on
     */
    public void setLastOnlineOn(String lastOnlineOn) {
        this.lastOnlineOn = lastOnlineOn;
    }


    /**
     * @param onlineStatus The online_status
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }


    /**
     * @param phone The phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * @param profileImage The profile_image
     */
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }


    /**
     * @param profileName The profile_name
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }


    /**
     * @param uuid The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * @param versionCode The version_code
     */
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int compareTo(NonePlaymate o) {

        // When either side has a null contact name, the pair compares as equal, so the sort does
        // not order those two entries against each other.
        if (this.getContactName() == null || o.getContactName() == null) {
            return 0;
        }

        // The arguments are reversed to give descending order: when this is "Adam" and o is "Zed",
        // the result is positive, so "Zed" comes first. The comparison is case-sensitive, so with
        // this as "Carl" and o as "bob", 'b' (98) minus 'C' (67) gives 31, and "bob" sorts ahead.
        return o.getContactName().compareTo(this.getContactName());
    }

    /**
     * Builds a new PlayerInvite on each call, passing profile name, contact name, phone and
     * profile image in that order; uuid and the status fields are not passed.
     */
    public PlayerInvite getPlayerInvite() {
        return new PlayerInvite(this.getProfileName(), this.getContactName(), this.getPhone(), this.getProfileImage());

    }
}
