/*
 * Gson model for a stake range and its player mode. The getters and setters keep the two mode
 * strings within their two allowed values each. Both paths are needed: Gson writes the fields
 * directly and bypasses the setters, so the getters repeat the same check. The numeric getters
 * return -1 as a sentinel for a missing value.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlitzStakeRange implements Serializable {

    /**
     * These four constants are the only mode values that getPlayerMode and getStakeMode pass
     * through unchanged.
     */
    public static final String PLAYERS_TWO_ONLY = "two_players_only";
    public static final String PLAYERS_TWO_OR_MORE = "two_or_more_players";
    public static final String STAKE_TYPE_FIXED = "fixed";
    public static final String STAKE_TYPE_FLEXIBLE = "flexible";

    @Expose
    @SerializedName("fixed_stake")
    private Integer fixedStake;
    @Expose
    @SerializedName("maximum_stake")
    private Integer maximumStake;
    @Expose
    @SerializedName("minimum_stake")
    private Integer minimumStake;
    @Expose
    @SerializedName("player_mode")
    private String playerMode;
    @Expose
    @SerializedName("stake_mode")
    private String stakeMode;

    /**
     * Returns -1 when the key was absent. A caller must treat -1 as "not set" and not as a real
     * stake.
     */
    public int getFixedStake() {
        return fixedStake != null ? fixedStake : -1;
    }

    public int getMaximumStake() {
        return maximumStake != null ? maximumStake : -1;
    }

    public int getMinimumStake() {
        return minimumStake != null ? minimumStake : -1;
    }

    /**
     * Falls back to PLAYERS_TWO_OR_MORE for null or unknown values, for example "three" gives
     * "two_or_more_players".
     */
    public String getPlayerMode() {
        return PLAYERS_TWO_ONLY.equals(playerMode) || PLAYERS_TWO_OR_MORE.equals(playerMode) ?
                playerMode : PLAYERS_TWO_OR_MORE;
    }

    /**
     * Falls back to STAKE_TYPE_FLEXIBLE for null or unknown values, so a payload that has no
     * stake_mode reads as flexible.
     */
    public String getStakeMode() {
        return STAKE_TYPE_FIXED.equals(stakeMode) || STAKE_TYPE_FLEXIBLE.equals(stakeMode) ?
                stakeMode : STAKE_TYPE_FLEXIBLE;
    }

    public void setFixedStake(Integer fixedStake) {
        this.fixedStake = fixedStake;
    }

    public void setMaximumStake(Integer maximumStake) {
        this.maximumStake = maximumStake;
    }

    public void setMinimumStake(Integer minimumStake) {
        this.minimumStake = minimumStake;
    }

    /**
     * Normalises on write in the same way the getter normalises on read, so the stored field never
     * holds an unknown mode after a setter call.
     */
    public void setPlayerMode(String playerMode) {
        if(PLAYERS_TWO_ONLY.equals(playerMode) || PLAYERS_TWO_OR_MORE.equals(playerMode)) {
            this.playerMode = playerMode;
        } else {
            this.playerMode = PLAYERS_TWO_OR_MORE;
        }
    }

    public void setStakeMode(String stakeMode) {
        if(STAKE_TYPE_FIXED.equals(stakeMode) || STAKE_TYPE_FLEXIBLE.equals(stakeMode)) {
            this.stakeMode = stakeMode;
        } else {
            this.stakeMode = STAKE_TYPE_FLEXIBLE;
        }
    }
}
