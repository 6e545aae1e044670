/*
 * Describes a game request in its JSON shape, with snake_case keys bound to camelCase fields
 * through @SerializedName. It is a plain bean: Gson or callers fill it, and readers use the
 * getters with no checks or conversions in between. GameRequestResponse reaches it through its
 * gameRequest field, and it keeps the invited players as a list.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameRequestV2 implements Serializable{

    /**
     * Timestamps stay as the raw strings received, and nothing here parses or checks their format.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("game_type")
    private String gameType;
    @Expose
    @SerializedName("initiated_by")
    private String initiatedBy;
    @Expose
    @SerializedName("invite_expiary")
    private String inviteExpiary;
    /**
     * The counts use Integer rather than int, so a field that is never set stays null instead of
     * reading as 0, and unboxing one without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("max_players")
    private Integer maxPlayers;
    @Expose
    @SerializedName("min_players")
    private Integer minPlayers;
    @Expose
    @SerializedName("modified_at")
    private String modifiedAt;
    /**
     * Starts as null rather than empty, so getPlayers returns null until a list is set or parsed.
     * Because the class is Serializable, Java serialization also writes the InvitedPlayer
     * elements.
     */
    @Expose
    @SerializedName("players")
    private List<InvitedPlayer> players = null;
    /**
     * The stake amount is a String while the win amount is an Integer, so the two must be
     * converted before any arithmetic between them.
     */
    @Expose
    @SerializedName("stake_amount")
    private String stakeAmount;
    @Expose
    @SerializedName("stake_type")
    private String stakeType;
    @Expose
    @SerializedName("status")
    private String status;
    @SerializedName("win_amount")
    @Expose
    private Integer winAmount;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getInitiatedBy() {
        return initiatedBy;
    }

    public void setInitiatedBy(String initiatedBy) {
        this.initiatedBy = initiatedBy;
    }

    public String getInviteExpiary() {
        return inviteExpiary;
    }

    public void setInviteExpiary(String inviteExpiary) {
        this.inviteExpiary = inviteExpiary;
    }

    public Integer getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(Integer maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public Integer getMinPlayers() {
        return minPlayers;
    }

    public void setMinPlayers(Integer minPlayers) {
        this.minPlayers = minPlayers;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public List<InvitedPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(List<InvitedPlayer> players) {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public Integer getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Integer winAmount) {
        this.winAmount = winAmount;
    }

}
