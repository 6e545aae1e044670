/*
 * Gson model for one blitz rain entry: a timestamp, a game reference, a multiplier, a type and a
 * UUID. Besides the raw getters, it offers two display helpers. getCreatedAtFormattedString turns
 * the ISO instant into a relative label based on the device's local day. getDisplayText builds a
 * one-line summary from the multiplier and the type.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class BlitzRain {

    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("game_ref")
    private String gameRef;
    @Expose
    @SerializedName("multiplier")
    private Double multiplier;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("uuid")
    private String uuid;

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * The local dates are compared in ZoneId.systemDefault(), so the day boundaries depend on the
     * device time zone, not UTC. If the local time is now 09:00 and the post falls at 23:30 local
     * time on the previous day, the result is "Yesterday 11:30 PM". Entries older than that use
     * the month, day and time pattern. A null createdAt returns "". Any other value must be an
     * ISO-8601 instant, or Instant.parse throws DateTimeParseException.
     */
    public String getCreatedAtFormattedString() {
        if(createdAt == null) {
            return "";
        }

        Instant postInstant = Instant.parse(createdAt);
        ZoneId zoneId = ZoneId.systemDefault();
        ZonedDateTime postDateTime = postInstant.atZone(zoneId);
        ZonedDateTime now = ZonedDateTime.now(zoneId);

        // Define formatters
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("h:mm a");
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, h:mm a");

        if(postDateTime.toLocalDate().isEqual(now.toLocalDate())) {
            return "Today " + postDateTime.format(timeFormatter);
        } else if(postDateTime.toLocalDate().isEqual(now.minusDays(1).toLocalDate())) {
            return "Yesterday " + postDateTime.format(timeFormatter);
        } else {
            return postDateTime.format(dateTimeFormatter);
        }
    }

    /**
     * multiplier 1.5 with type "abc" gives "1.50x of ABC Stake". String.format uses the default
     * locale, so the decimal separator can differ. type must not be null, because toUpperCase is
     * called on it.
     */
    public String getDisplayText() {
        return String.format("%.2fx of %s Stake", multiplier, type.toUpperCase());
    }

    public String getGameRef() {
        return gameRef;
    }

    public Double getMultiplier() {
        return multiplier;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGameRef(String gameRef) {
        this.gameRef = gameRef;
    }

    public void setMultiplier(Double multiplier) {
        this.multiplier = multiplier;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
