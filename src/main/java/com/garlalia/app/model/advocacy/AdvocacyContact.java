/*
 * Gson model of an offered contact, read only through getters; its fields are protected so that
 * PendingAdvocacyContact inherits and extends the same JSON mapping.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A contact offered in a referral or gift section. messageUuid names the ReferralMessage to send
 * to them.
 */
public class AdvocacyContact implements Serializable {
    @Expose
    @SerializedName("uuid")
    protected String uuid;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("phone")
    protected String phone;

    /**
     * Image reference under "profile_image", null if absent.
     */
    @Expose
    @SerializedName("profile_image")
    protected String profileImage;

    /**
     * A reference by uuid to a ReferralMessage; resolving it to the text is left to the caller.
     */
    @Expose
    @SerializedName("message_uuid")
    protected String messageUuid;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getMessageUuid() {
        return messageUuid;
    }
}
