/*
 * Gson wrapper for a payload whose "rains" key holds a list of BlitzRain entries; the list is null
 * when the key is missing.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlitzRainAPIMessage {

    @Expose
    @SerializedName("rains")
    private List<BlitzRain> rains;

    public List<BlitzRain> getRains() {
        return rains;
    }

    public void setRains(List<BlitzRain> rains) {
        this.rains = rains;
    }
}
