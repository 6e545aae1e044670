/*
 * Gson-mapped status record that pairs a status string and a timestamp with the invite data found
 * under the JSON key gameStatusData, which lands in the gameInvite field.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class GameStatusObject implements Serializable {

    @Expose
    @SerializedName("gameStatusData")
    private GameInvite gameInvite;
    /**
     * The field initializer runs in the implicit no-argument constructor that Gson uses, so a
     * payload without gameStatus still reads as "idle".
     */
    @Expose
    @SerializedName("gameStatus")
    private String gameStatus = "idle";
    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public GameInvite getGameInvite() {
        return gameInvite;
    }

    public void setGameInvite(GameInvite gameInvite) {
        this.gameInvite = gameInvite;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
