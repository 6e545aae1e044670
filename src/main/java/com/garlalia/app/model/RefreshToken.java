/*
 * Gson model of the refresh response: the new token and the next refresh token, each null if its
 * key is missing.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The new auth token pair returned when the refresh token is exchanged.
 */
public class RefreshToken implements Serializable {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("refreshToken")
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
