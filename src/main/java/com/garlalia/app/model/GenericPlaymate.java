package com.garlalia.app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import timber.log.Timber;

/**
 * Gson model of a playmate entry. Its natural order puts the newest last game first, using the
 * parsed "last_game" timestamp.
 */
public class GenericPlaymate implements Serializable, Comparable<GenericPlaymate> {

    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("games_lost")
    @Expose
    private Integer gamesLost;
    @SerializedName("games_played")
    @Expose
    private Integer gamesPlayed;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("last_game")
    @Expose
    private String lastGame;
    @SerializedName("last_online_on")
    @Expose
    private String lastOnlineOn;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("online")
    @Expose
    private String online;
    /**
     * Kept as Object, so Gson fills it with whatever JSON type arrives, such as a Double for a
     * number or a String for text.
     */
    @SerializedName("stake")
    @Expose
    private Object stake;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    public GenericPlaymate() {
    }

    /**
     * @return The appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return The gamesLost
     */
    public Integer getGamesLost() {
        return gamesLost;
    }


    /**
     * @return The gamesPlayed
     */
    public Integer getGamesPlayed() {
        return gamesPlayed;
    }

    /**
     * @return The img
     */
    public String getImg() {
        return img;
    }

    /**
     * @return The lastGame parsed as a date, or null if it can't be parsed
     */
    public Date getLastGameDate() {
        // A new SimpleDateFormat is made on every call because instances are not thread-safe. The
        // pattern has no zone, so the text is read in the device's default time zone. A null or
        // malformed value is caught and yields null.
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(lastGame);
        } catch (Exception e) {
            Timber.e("%s Date is invalid", lastGame);
            System.out.println(e);
            return null;
        }
    }

    /**
     * @return The lastOnlineOn
     */
    public Date getLastOnlineOn() {
        // Parses the same way as getLastGameDate. Gson writes the String field directly, so this
        // getter's Date type does not change the JSON.
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(lastOnlineOn);
        } catch (Exception e) {
            Timber.e("%s Date is invalid", lastOnlineOn);
            System.out.println(e);
            return null;
        }
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The online
     */
    public String getOnline() {
        return online;
    }

    /**
     * @return The stake
     */
    public Object getStake() {
        return stake;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param appVersion The app_version
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @param gamesLost The games_lost
     */
    public void setGamesLost(Integer gamesLost) {
        this.gamesLost = gamesLost;
    }

    /**
     * @param gamesPlayed The games_played
     */
    public void setGamesPlayed(Integer gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    /**
     * @param img The img
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * @param lastGame The last_game
     */
    public void setLastGame(String lastGame) {
        this.lastGame = lastGame;
    }

    /**
     * @param lastOnlineOn The last_online_on
     */
    public void setLastOnlineOn(String lastOnlineOn) {
        this.lastOnlineOn = lastOnlineOn;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param online The online
     */
    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * @param stake The stake
     */
    public void setStake(Object stake) {
        this.stake = stake;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param uuid The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    @Override
    public int compareTo(GenericPlaymate o) {

        // An entry with a missing or unparseable date sorts after every entry that has one. Every
        // call parses both dates again, since nothing is cached.
        Date mine = this.getLastGameDate();
        Date theirs = o.getLastGameDate();
        if (mine == null || theirs == null) {
            return mine == null ? (theirs == null ? 0 : 1) : -1;
        }

        // The arguments are reversed for descending order, so a later last game sorts before an
        // earlier one.
        return theirs.compareTo(mine);
    }
}
