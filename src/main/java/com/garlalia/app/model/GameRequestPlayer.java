/*
 * Gson model written into game request bodies, serialized as a single "userId" key.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One invitee in a GameRequest body, identified by user id only.
 */
public class GameRequestPlayer implements Serializable {

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Empty constructor for reflective creation; the userId form is for building a request.
     */
    public GameRequestPlayer() {
    }

    public GameRequestPlayer(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
