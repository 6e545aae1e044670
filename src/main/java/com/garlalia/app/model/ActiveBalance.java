/*
 * Holds a balance read from JSON: three Double amounts under the keys bonus, coins and kash, and a
 * Boolean under swapCoinsForKash, each with a plain getter and setter.
 */
package com.garlalia.app.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveBalance implements Serializable {
    /**
     * All fields are boxed, so a key missing from the JSON leaves its getter returning null, and
     * callers must check for null before unboxing.
     */
    @Expose
    @SerializedName("bonus")
    private Double bonus;
    @Expose
    @SerializedName("coins")
    private Double coins;
    @Expose
    @SerializedName("kash")
    private Double kash;
    @Expose
    @SerializedName("swapCoinsForKash")
    private Boolean swapCoinsForKash;

    public Double getBonus() {
        return bonus;
    }

    public Double getCoins() {
        return coins;
    }

    public Double getKash() {
        return kash;
    }

    public Boolean getSwapCoinsForKash() {
        return swapCoinsForKash;
    }

    public void setBonus(Double bonus) {
        this.bonus = bonus;
    }

    public void setCoins(Double coins) {
        this.coins = coins;
    }

    public void setKash(Double kash) {
        this.kash = kash;
    }

    public void setSwapCoinsForKash(Boolean swapCoinsForKash) {
        this.swapCoinsForKash = swapCoinsForKash;
    }
}
