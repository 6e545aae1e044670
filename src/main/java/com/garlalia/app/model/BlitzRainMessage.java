/*
 * Gson model that pairs a BlitzRain entry with a numeric value and wallet data. Each part can be
 * null on its own when its key is missing.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlitzRainMessage {

    @Expose
    @SerializedName("blitz_rain_data")
    private BlitzRain blitzRainData;
    /**
     * Boxed Double, so it is null rather than 0.0 when absent. Its relation to the rain multiplier
     * is not computed here.
     */
    @Expose
    @SerializedName("value")
    private Double value;
    @Expose
    @SerializedName("wallet_data")
    private Wallet walletData;

    public BlitzRain getBlitzRainData() {
        return blitzRainData;
    }

    public Double getValue() {
        return value;
    }

    public Wallet getWalletData() {
        return walletData;
    }

    public void setBlitzRainData(BlitzRain blitzRainData) {
        this.blitzRainData = blitzRainData;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setWalletData(Wallet walletData) {
        this.walletData = walletData;
    }
}
