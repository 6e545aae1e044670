/*
 * Holds the reply to a game request, with the nested gameRequest object parsed into GameRequestV2
 * next to an ID and a status string. It has no logic: each getter returns the stored field as it
 * is, so a field that was never set or parsed reads as null.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRequestResponse implements Serializable {

    @SerializedName("gameRequest")
    @Expose
    private GameRequestV2 gameRequest;
    @SerializedName("gameRequestID")
    @Expose
    private String gameRequestID;
    @SerializedName("status")
    @Expose
    private String status;

    public GameRequestV2 getGameRequest() {
        return gameRequest;
    }

    public void setGameRequest(GameRequestV2 gameRequest) {
        this.gameRequest = gameRequest;
    }

    public String getGameRequestID() {
        return gameRequestID;
    }

    public void setGameRequestID(String gameRequestID) {
        this.gameRequestID = gameRequestID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
