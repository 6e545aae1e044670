/*
 * Extends GenericAdvocacyObject with one Gson-mapped referral_boost_data object.
 */
package com.garlalia.app.model.advocacy;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralToContacts extends GenericAdvocacyObject implements Serializable {

    /**
     * Initialised to a fresh instance so the getter returns non-null when the key is absent; an
     * explicit JSON null or setReferralBoostData(null) still makes it null.
     */
    @SerializedName("referral_boost_data")
    @Expose
    private ReferralBoostData referralBoostData = new ReferralBoostData();

    /**
     * @return The referralBoostData
     */
    public ReferralBoostData getReferralBoostData() {
        return referralBoostData;
    }

    /**
     * @param referralBoostData The referral_boost_data
     */
    public void setReferralBoostData(ReferralBoostData referralBoostData) {
        this.referralBoostData = referralBoostData;
    }


}
