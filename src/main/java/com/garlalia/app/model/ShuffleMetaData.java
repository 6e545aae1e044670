/*
 * Pairs a shuffle flag with a list of ShuffleHistory entries, both parsed from JSON and serialized
 * together.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShuffleMetaData implements Serializable {

    /**
     * Defaulting to FALSE and to an empty list keeps both getters non-null when the keys are
     * absent, unless a setter or the JSON stores null.
     */
    @Expose
    @SerializedName("shuffle")
    private Boolean shuffle = Boolean.FALSE;

    @Expose
    @SerializedName("shuffleHistory")
    private List<ShuffleHistory> shuffleHistory = new ArrayList<>();

    public Boolean getShuffle() {
        return shuffle;
    }

    /**
     * Returns the live list, so additions made through it change this object.
     */
    public List<ShuffleHistory> getShuffleHistory() {
        return shuffleHistory;
    }

    public void setShuffle(Boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setShuffleHistory(List<ShuffleHistory> shuffleHistory) {
        this.shuffleHistory = shuffleHistory;
    }

}
