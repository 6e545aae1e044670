/*
 * Serializable Gson model for per-turn flags about the current player, picked and played, together
 * with the card picked from the play stack. Both flags are boxed Booleans with no default, so
 * their getters return null, not false, when a key is missing.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentPlayerMetaData implements Serializable {

    @Expose
    @SerializedName("picked")
    private Boolean picked;
    /**
     * Unlike the other keys in these models, the JSON key is camelCase ("pickedPlayStackCard"), so
     * the payload must use that exact spelling.
     */
    @Expose
    @SerializedName("pickedPlayStackCard")
    private MyCard pickedPlayStackCard;
    @Expose
    @SerializedName("played")
    private Boolean played;

    public Boolean getPicked() {
        return picked;
    }

    public MyCard getPickedPlayStackCard() {
        return pickedPlayStackCard;
    }

    public Boolean getPlayed() {
        return played;
    }

    public void setPicked(Boolean picked) {
        this.picked = picked;
    }

    public void setPickedPlayStackCard(MyCard pickedPlayStackCard) {
        this.pickedPlayStackCard = pickedPlayStackCard;
    }

    public void setPlayed(Boolean played) {
        this.played = played;
    }
}
