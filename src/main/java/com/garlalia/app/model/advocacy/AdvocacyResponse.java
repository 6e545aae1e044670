/*
 * Holds the JSON object carrying a referral_data block and a uuid string; Gson fills both fields
 * by their serialized key names.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvocacyResponse implements Serializable {

    /**
     * Has no initializer, so it stays null when the payload lacks referral_data, unlike
     * ReferralData's own pre-built members.
     */
    @Expose
    @SerializedName("referral_data")
    private ReferralData referralData;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    public ReferralData getReferralData() {
        return referralData;
    }

    public void setReferralData(ReferralData referralData) {
        this.referralData = referralData;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
