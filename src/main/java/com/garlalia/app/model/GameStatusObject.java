package com.garlalia.app.model;

import java.io.Serializable;

/**
 * gameStatus reads "idle" until something sets it, and gameInvite and timestamp stay null.
 */
public class GameStatusObject implements Serializable {

    @pe.a_2
    @pe.c_2("gameStatusData")
    private GameInvite gameInvite;
    @pe.a_2
    @pe.c_2("gameStatus")
    private String gameStatus = "idle";
    @pe.a_2
    @pe.c_2("timestamp")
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
