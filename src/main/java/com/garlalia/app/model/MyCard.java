package com.garlalia.app.model;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Card model whose fields start with defaults. A key missing from the JSON keeps its default, but
 * an explicit JSON null replaces it with null. Gson applies these initializers only because it can
 * call the public no-args constructor. Without that constructor the object would be allocated
 * without running them.
 */
public class MyCard implements Serializable {

    @SerializedName("uid")
    @Expose
    private String uid = "";
    @SerializedName("index")
    @Expose
    private Integer index = 0;
    /**
     * suit and rank start at 1 and index at 0, so a card made here with no setters called already
     * holds these values.
     */
    @SerializedName("suit")
    @Expose
    private Integer suit = 1;
    @SerializedName("rank")
    @Expose
    private Integer rank = 1;
    @SerializedName("frontFace")
    @Expose
    private Boolean frontFace = false;
    @SerializedName("cardActionMetadata")
    @Expose
    private String cardActionMetadata = "";
    @SerializedName("cardAction")
    @Expose
    private String cardAction = "";

    /**
     * No args constructor for use in serialization
     *
     */
    public MyCard() {
    }

    /**
     *
     * @return
     * The cardAction
     */
    public String getCardAction() {
        return cardAction;
    }

    /**
     *
     * @return
     * The cardActionMetadata
     */
    public String getCardActionMetadata() {
        return cardActionMetadata;
    }

    /**
     *
     * @return
     * The frontFace
     */
    public Boolean getFrontFace() {
        return frontFace;
    }

    /**
     *
     * @return
     * The index
     */
    public Integer getIndex() {
        return index;
    }

    /**
     *
     * @return
     * The rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     *
     * @return
     * The suit
     */
    public Integer getSuit() {
        return suit;
    }

    /**
     *
     * @return
     * The uid
     */
    public String getUid() {
        return uid;
    }

    /**
     *
     * @param cardAction
     * The cardAction
     */
    public void setCardAction(String cardAction) {
        this.cardAction = cardAction;
    }

    /**
     *
     * @param cardActionMetadata
     * The cardActionMetadata
     */
    public void setCardActionMetadata(String cardActionMetadata) {
        this.cardActionMetadata = cardActionMetadata;
    }

    /**
     *
     * @param frontFace
     * The frontFace
     */
    public void setFrontFace(Boolean frontFace) {
        this.frontFace = frontFace;
    }

    /**
     *
     * @param index
     * The index
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     *
     * @param rank
     * The rank
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     *
     * @param suit
     * The suit
     */
    public void setSuit(Integer suit) {
        this.suit = suit;
    }

    /**
     *
     * @param uid
     * The uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }


}
