/*
 * Gson wrapper for the "timestamp" key, kept as the raw string with no parsing here; it is null
 * when the key is absent.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of API.getUTCTime: the server's current UTC time as a date string.
 */
public class TimeStampPOJO implements Serializable {

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }
}
