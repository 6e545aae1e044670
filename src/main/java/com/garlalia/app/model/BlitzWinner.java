/*
 * Gson model for one blitz winner entry: amount, currency, multiplier, player identity, image and
 * a raw created_at string. It also carries a ScrollState that the JSON does not supply, which
 * starts at NOT_YET_VISIBLE and changes only through setScrollState. getCreatedAtDate hands the
 * raw timestamp to FormatUtils.parseUtcDate and parses it again on every call, because the result
 * is not cached.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.FormatUtils;

import java.util.Date;

public class BlitzWinner {

    /**
     * Three states that describe where an entry stands relative to a visible area. This class
     * never advances them on its own.
     */
    public enum ScrollState {
        NOT_YET_VISIBLE,
        VISIBLE,
        SCROLLED_PAST
    }

    @Expose
    @SerializedName("amount")
    private Integer amount;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("game_ref")
    private String gameRef;
    @Expose
    @SerializedName("multiplier")
    private Double multiplier;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("player_uuid")
    private String playerUuid;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;

    private ScrollState scrollState = ScrollState.NOT_YET_VISIBLE;

    public Integer getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Delegates the parsing and its handling of null or malformed input to
     * FormatUtils.parseUtcDate, and returns a new Date on each call.
     */
    public Date getCreatedAtDate() {
        return FormatUtils.parseUtcDate(createdAt);
    }

    public String getCurrency() {
        return currency;
    }

    public String getGameRef() {
        return gameRef;
    }

    public Double getMultiplier() {
        return multiplier;
    }

    public String getName() {
        return name;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public ScrollState getScrollState() {
        return scrollState;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGameRef(String gameRef) {
        this.gameRef = gameRef;
    }

    public void setMultiplier(Double multiplier) {
        this.multiplier = multiplier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setScrollState(ScrollState scrollState) {
        this.scrollState = scrollState;
    }
}
