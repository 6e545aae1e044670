/*
 * Holds one invite candidate whose profile name, contact name, phone and profile image map to JSON
 * keys through Gson annotations, plus a selection flag. Instances sort by contact name in
 * descending order, and a null contact name counts as empty.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerInvite implements Serializable, Comparable<PlayerInvite> {
    @Expose
    @SerializedName("profile_name")
    private String profileName;
    @Expose
    @SerializedName("contact_name")
    private String contactName;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * Has no Expose or SerializedName annotation, so it has no JSON key mapping; it starts false
     * until setSelected changes it.
     */
    private boolean isSelected = false;

    public PlayerInvite(String profileName, String contactName, String phone, String profileImage) {
        this.profileImage = profileImage;
        this.contactName = contactName;
        this.phone = phone;
        this.profileName = profileName;
    }

    public String getContactName() {
        // A null name is replaced by an empty string and stored back, so this getter never returns
        // null and the null checks in compareTo always pass.
        if (contactName == null) {
            contactName = "";
        }
        return contactName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileName() {
        return profileName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(PlayerInvite o) {
        if (getContactName() != null && o.getContactName() != null) {
            // The operands are reversed, so larger strings sort first. Under String.compareTo's
            // case-sensitive code-unit order, "bob" sorts before "Bob" and "Bob" before "Alice".
            return o.getContactName().compareTo(getContactName());
        } else return 0;
    }
}
