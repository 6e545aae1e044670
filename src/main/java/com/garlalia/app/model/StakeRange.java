/*
 * Describes the allowed stake for one game and currency pair: the game and currency IDs with their
 * titles, and a minimum, maximum and optimal stake, all parsed from JSON. The class is
 * Serializable.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StakeRange implements Serializable {

    /**
     * The IDs are primitive ints too, so an absent ID reads as 0.
     */
    @Expose
    @SerializedName( "currency_id" )
    private int currencyId;

    @Expose
    @SerializedName( "currency_title" )
    private String currencyTitle;

    @Expose
    @SerializedName("game_id" )
    private int gameId;

    @Expose
    @SerializedName( "game_title" )
    private String gameTitle;

    /**
     * Stakes are primitive ints that read 0 when absent. The class stores them as given and never
     * checks that minStake ≤ optimalStake ≤ maxStake, so a caller clamping a chosen stake must
     * handle a range where the minimum exceeds the maximum.
     */
    @Expose
    @SerializedName("max_stake" )
    private int maxStake;

    @Expose
    @SerializedName("min_stake" )
    private int minStake;

    @Expose
    @SerializedName("optimal_stake" )
    private int optimalStake;

    public int getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyTitle() {
        return currencyTitle;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public int getMaxStake() {
        return maxStake;
    }

    public int getMinStake() {
        return minStake;
    }

    public int getOptimalStake() {
        return optimalStake;
    }

    public void setCurrencyId( int currencyId ) {
        this.currencyId = currencyId;
    }

    public void setCurrencyTitle( String currencyTitle ) {
        this.currencyTitle = currencyTitle;
    }

    public void setGameId( int gameId ) {
        this.gameId = gameId;
    }

    public void setGameTitle( String gameTitle ) {
        this.gameTitle = gameTitle;
    }

    public void setMaxStake( int maxStake ) {
        this.maxStake = maxStake;
    }

    public void setMinStake( int minStake ) {
        this.minStake = minStake;
    }

    public void setOptimalStake( int optimalStake ) {
        this.optimalStake = optimalStake;
    }

}
