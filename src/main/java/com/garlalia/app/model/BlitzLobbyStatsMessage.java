/*
 * Gson model for lobby counters (active game, online and playing) tied to a game reference. Every
 * count is a boxed Integer, so a key missing from the JSON leaves that count null rather than
 * zero.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlitzLobbyStatsMessage implements Serializable {

    @Expose
    @SerializedName("active_game")
    private Integer activeGame;
    @Expose
    @SerializedName("game_ref")
    private String gameRef;
    @Expose
    @SerializedName("online")
    private Integer online;
    @Expose
    @SerializedName("playing")
    private Integer playing;

    /**
     * May return null. Callers that unbox the value into an int must check for null first.
     */
    public Integer getActiveGame() {
        return activeGame;
    }

    public String getGameRef() {
        return gameRef;
    }

    public Integer getOnline() {
        return online;
    }

    /**
     * Has the same null rule as getOnline and getActiveGame, because no getter in this class
     * supplies a default.
     */
    public Integer getPlaying() {
        return playing;
    }

    public void setActiveGame(Integer activeGame) {
        this.activeGame = activeGame;
    }

    public void setGameRef(String gameRef) {
        this.gameRef = gameRef;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public void setPlaying(Integer playing) {
        this.playing = playing;
    }
}
