package com.garlalia.app.model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a card on the table with its position. playCount, suit, rank and rotation are
 * primitives, so a missing key or a JSON null leaves them at 0, never null.
 */
public class PlayedCard implements Serializable{

    @SerializedName("cardAction")
    @Expose
    private String cardAction = "";
    /**
     * Has no default, unlike cardAction and playerUuid. It is null when the key is absent, while
     * those two are "".
     */
    @SerializedName("cardActionMetadata")
    @Expose
    private String cardActionMetadata;
    @SerializedName("frontFace")
    @Expose
    private Boolean frontFace;
    /**
     * The key is "timeplayed" with no underscore, and the accessors are named getTimeplayed and
     * setTimeplayed to match.
     */
    @SerializedName("timeplayed")
    @Expose
    private TimePOJO timePlayed;
    /**
     * Starts as "", but an explicit JSON null replaces it with null.
     */
    @SerializedName("player_uuid")
    @Expose
    private String playerUuid = "";
    @SerializedName("play_count")
    @Expose
    private int playCount = 0;
    @SerializedName("suit")
    @Expose
    private int suit;
    @SerializedName("rank")
    @Expose
    private int rank;
    @SerializedName("rotation")
    @Expose
    private int rotation;
    /**
     * Boxed, so x and y are null when absent, and unboxing them then throws NullPointerException.
     */
    @SerializedName("x")
    @Expose
    private Double x;
    @SerializedName("y")
    @Expose
    private Double y;

    public PlayedCard() {}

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
     * @param cardActionMetadata the cardActionMetadata to set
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
     * @return The playCount
     */
    public int getPlayCount() {
        return playCount;
    }

    /**
     * @param playCount The playCount
     */
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * @return The playerUuid
     */
    public String getPlayerUuid() {
        return playerUuid;
    }

    /**
     * @param playerUuid The playerUuid
     */
    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * @return The rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * @param rank The rank
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * @return The rotation
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * @param rotation The rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * @return The suit
     */
    public int getSuit() {
        return suit;
    }

    /**
     * @param suit The suit
     */
    public void setSuit(int suit) {
        this.suit = suit;
    }

    /**
     * @return The timePlayed
     */
    public TimePOJO getTimeplayed() {
        return timePlayed;
    }

    /**
     * @param timePlayed The timeplayed
     */
    public void setTimeplayed(TimePOJO timePlayed) {
        this.timePlayed = timePlayed;
    }



    /**
     * @return The x
     */
    public Double getX() {
        return x;
    }

    /**
     * @param x The x
     */
    public void setX(Double x) {
        this.x = x;
    }

    /**
     * @return The y
     */
    public Double getY() {
        return y;
    }

    /**
     * @param y The y
     */
    public void setY(Double y) {
        this.y = y;
    }

}
