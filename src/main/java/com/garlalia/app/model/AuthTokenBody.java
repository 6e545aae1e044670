/*
 * Holds three int values read from the JSON keys exp, iat and uid, each with a plain getter and
 * setter.
 */
package com.garlalia.app.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthTokenBody implements Serializable {

    /**
     * The fields are primitive ints, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("exp")
    private int exp;
    @Expose
    @SerializedName("iat")
    private int iat;
    @Expose
    @SerializedName("uid")
    private int uid;

    public int getExp() {
        return exp;
    }

    public int getIat() {
        return iat;
    }

    public int getUid() {
        return uid;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setIat(int iat) {
        this.iat = iat;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
