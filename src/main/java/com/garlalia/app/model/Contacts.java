/*
 * Gson model of one contact; both fields carry @Expose, so they are written and read even when
 * Gson is set to skip unexposed fields.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A phone-book contact (name and number) as MyApplication stores it in preferences.
 */
public class Contacts implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The number, read and written under the JSON key "msisdn".
     */
    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
