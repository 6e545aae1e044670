/*
 * Gson reads the inherited AdvocacyContact fields from the same object, so one JSON entry fills
 * both the contact and the pending type and date.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A referral or gift still waiting on a contact. type matches a PendingAdvocacyType (for example
 * "re-gift"), and createdAt is the UTC date string the request was made.
 */
public class PendingAdvocacyContact extends AdvocacyContact {
    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Kept as the raw string; nothing here parses it.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
