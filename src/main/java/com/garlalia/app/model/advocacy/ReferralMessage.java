/*
 * Gson model pairing a template uuid with its raw text; no placeholder is replaced here, so the
 * text comes back exactly as the server sent it.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A referral message template, looked up by uuid. The text may hold placeholders such as
 * "{name}" and "{url-base}".
 */
public class ReferralMessage implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("message")
    private String message;

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
