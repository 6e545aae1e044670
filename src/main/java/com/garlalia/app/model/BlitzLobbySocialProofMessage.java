/*
 * Gson model that ties a player UUID to a game reference and records whether that player joined.
 * The class is Serializable, and its fields are plain boxed values and strings.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlitzLobbySocialProofMessage implements Serializable {

    @Expose
    @SerializedName("game_ref")
    private String gameRef;
    /**
     * Boxed Boolean with no default, so getJoined returns null when the key is missing, unlike the
     * flag getters in BlitzLobbyMessage.
     */
    @Expose
    @SerializedName("joined")
    private Boolean joined;
    @Expose
    @SerializedName("player_uuid")
    private String playerUuid;

    public String getGameRef() {
        return gameRef;
    }

    public Boolean getJoined() {
        return joined;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public void setGameRef(String gameRef) {
        this.gameRef = gameRef;
    }

    public void setJoined(Boolean joined) {
        this.joined = joined;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }
}
