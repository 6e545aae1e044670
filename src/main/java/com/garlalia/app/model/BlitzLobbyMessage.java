/*
 * Gson model for one message pushed to a blitz lobby. It carries the message text and type, timing
 * strings, the next game reference, and two flags. The two flag getters turn a missing value into
 * false. The class implements Serializable, and every field is a String, Boolean or Integer, so an
 * instance can be passed through Java serialization as it stands.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlitzLobbyMessage implements Serializable {

    /**
     * The JSON key is the single letter "m", not a descriptive name, so it must be kept exactly in
     * sync with the payload.
     */
    @Expose
    @SerializedName("m")
    private Boolean gameStarted;
    @Expose
    @SerializedName("interval")
    private Integer interval;
    @Expose
    @SerializedName("join_time")
    private String joinTime;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("message_type")
    private String messageType;
    @Expose
    @SerializedName("next_blitz_game")
    private String nextBlitzGame;
    @Expose
    @SerializedName("play_locked")
    private Boolean playLocked;
    @Expose
    @SerializedName("server_time")
    private String serverTime;

    /**
     * Returns false when the key was absent, because null && ... short-circuits, so callers never
     * receive null from this getter.
     */
    public Boolean getGameStarted() {
        return gameStarted != null && gameStarted;
    }

    /**
     * Returns a primitive int by unboxing the Integer field, so interval must have been set: a
     * null value throws NullPointerException here.
     */
    public int getInterval() {
        return interval;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getNextBlitzGame() {
        return nextBlitzGame;
    }

    /**
     * Has the same null-to-false rule as getGameStarted.
     */
    public Boolean getPlayLocked() {
        return playLocked != null && playLocked;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setGameStarted(Boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNextBlitzGame(String nextBlitzGame) {
        this.nextBlitzGame = nextBlitzGame;
    }

    public void setPlayLocked(Boolean playLocked) {
        this.playLocked = playLocked;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
