package com.garlalia.app.model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a picked card with player and play details. Only pickStack has a default, and
 * every other field is null when its key is absent.
 */
public class PickedCard implements Serializable {

    @SerializedName("cardAction")
    @Expose
    private String cardAction;
    @SerializedName("cardActionMetadata")
    @Expose
    private String cardActionMetadata;
    @SerializedName("frontFace")
    @Expose
    private Boolean frontFace;
    @SerializedName("index")
    @Expose
    private Integer index;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    /**
     * Starts true, so JSON without "pick_stack" yields true, while an explicit JSON null sets
     * null. The default applies because Gson builds the object through the no-args constructor.
     */
    @SerializedName("pick_stack")
    @Expose
    private Boolean pickStack = true;
    /**
     * Boxed, as are index, rank and suit. Unboxing any of them into an int throws
     * NullPointerException when its key was absent.
     */
    @SerializedName("play_count")
    @Expose
    private Integer playCount;
    @SerializedName("player_name")
    @Expose
    private String playerName;
    @SerializedName("player_uuid")
    @Expose
    private String playerUuid;
    @SerializedName("suit")
    @Expose
    private Integer suit;
    /**
     * The key here is "time_played", while PlayedCard uses "timeplayed", so copying JSON between
     * the two must map the key.
     */
    @SerializedName("time_played")
    @Expose
    private TimePOJO timePlayed;
    @SerializedName("uid")
    @Expose
    private String uid;


    /**
     * No args constructor for use in serialization
     */
    public PickedCard() {
    }

    /**
     * @return The cardAction
     */
    public String getCardAction() {
        return cardAction;
    }

    /**
     * @param cardAction The cardAction
     */
    public void setCardAction(String cardAction) {
        this.cardAction = cardAction;
    }

    /**
     * @return The cardActionMetadata
     */
    public String getCardActionMetadata() {
        return cardActionMetadata;
    }

    /**
     * @param cardActionMetadata The cardActionMetadata
     */
    public void setCardActionMetadata(String cardActionMetadata) {
        this.cardActionMetadata = cardActionMetadata;
    }

    /**
     * @return The frontFace
     */
    public Boolean getFrontFace() {
        return frontFace;
    }

    /**
     * @param frontFace The frontFace
     */
    public void setFrontFace(Boolean frontFace) {
        this.frontFace = frontFace;
    }

    /**
     * @return The index
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * @param index The index
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * @return The rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     * @param rank The rank
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * @return The pickStack
     */
    public Boolean getPickStack() {
        return pickStack;
    }

    /**
     * @param pickStack The pickStack
     */
    public void setPickStack(Boolean pickStack) {
        this.pickStack = pickStack;
    }

    /**
     * @return The playCount
     */
    public Integer getPlayCount() {
        return playCount;
    }

    /**
     * @param playCount The play_count
     */
    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    /**
     * @return The playerName
     */
    public String getPlayerName() {
        return playerName;
    }

    /**
     * @param playerName The player_name
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * @return The playerUuid
     */
    public String getPlayerUuid() {
        return playerUuid;
    }

    /**
     * @param playerUuid The player_uuid
     */
    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * @return The suit
     */
    public Integer getSuit() {
        return suit;
    }

    /**
     * @param suit The suit
     */
    public void setSuit(Integer suit) {
        this.suit = suit;
    }

    /**
     * @return The timePlayed
     */
    public TimePOJO getTimePlayed() {
        return timePlayed;
    }

    /**
     * @param timePlayed The time_played
     */
    public void setTimePlayed(TimePOJO timePlayed) {
        this.timePlayed = timePlayed;
    }


    /**
     * @return The uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid The uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

}
