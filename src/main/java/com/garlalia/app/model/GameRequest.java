/*
 * Holds a game request as a Gson-mapped bean, where the JSON keys come from @SerializedName:
 * renaming a Java field leaves the wire format unchanged, but editing an annotation changes it.
 * Callers fill it through setters and read it through getters, and only the rematch getter adds
 * logic.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameRequest implements Serializable{

    @Expose
    @SerializedName("gameType")
    private String gameType;
    @Expose
    @SerializedName("is_rematch")
    private Boolean isRematch = false;
    /**
     * Starts as null rather than empty, so getPlayers returns null until a list is set or parsed.
     */
    @Expose
    @SerializedName("players")
    private List<GameRequestPlayer> players = null;
    @Expose
    @SerializedName("stakeAmount")
    private String stakeAmount;
    @Expose
    @SerializedName("stakeType")
    private String stakeType;

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    /**
     * A null value, as after setIsRematch(null), is replaced by false and stored back, so this
     * getter never returns null.
     */
    public Boolean getIsRematch() {
        if (isRematch == null)
            isRematch = false;
        return isRematch;
    }

    public void setIsRematch(Boolean isRematch) {
        this.isRematch = isRematch;
    }

    public List<GameRequestPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(List<GameRequestPlayer> players) {
        this.players = players;
    }

    public String getStakeAmount() {
        return stakeAmount;
    }

    public void setStakeAmount(String stakeAmount) {
        this.stakeAmount = stakeAmount;
    }

    public String getStakeType() {
        return stakeType;
    }

    public void setStakeType(String stakeType) {
        this.stakeType = stakeType;
    }

}
