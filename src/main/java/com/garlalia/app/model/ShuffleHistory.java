/*
 * Records one shuffle entry as three counts: a play count and the numbers of shuffled and
 * unshuffled cards. The fields are bound to JSON by Gson, and the class is Serializable for Java
 * serialization.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShuffleHistory implements Serializable{

    /**
     * The counts are boxed Integers, so a missing key gives null, and unboxing one for int
     * arithmetic throws NullPointerException.
     */
    @Expose
    @SerializedName("playCount")
    private Integer playCount;

    @Expose
    @SerializedName("shuffledCards")
    private Integer shuffledCards;

    @Expose
    @SerializedName("unshuffledCards")
    private Integer unshuffledCards;

    public Integer getPlayCount() {
        return playCount;
    }

    public Integer getShuffledCards() {
        return shuffledCards;
    }

    public Integer getUnshuffledCards() {
        return unshuffledCards;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public void setShuffledCards(Integer shuffledCards) {
        this.shuffledCards = shuffledCards;
    }

    public void setUnshuffledCards(Integer unshuffledCards) {
        this.unshuffledCards = unshuffledCards;
    }

}
