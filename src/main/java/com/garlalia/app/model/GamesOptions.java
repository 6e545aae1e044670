/*
 * Gson-mapped set of options: game models, blitz games, tournaments, currencies, country, share
 * options and server time. gameModels and currency start as empty ArrayLists, while blitzGames and
 * tournaments start null. So when their keys are missing from the JSON, only the first two are
 * non-null. getPendingTournament reads the application-wide options from MyApplication instead of
 * this instance.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import com.app.resources.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GamesOptions implements Serializable {

    @Expose
    @SerializedName("games")
    private List<GameModel> gameModels = new ArrayList<>();
    @Expose
    @SerializedName("server_time")
    private String serverTime;
    @Expose
    @SerializedName("sports")
    private Boolean sports;
    @Expose
    @SerializedName("blitz_games")
    private List<BlitzGame> blitzGames;
    @Expose
    private ShareOptions shareOptions;
    @Expose
    @SerializedName("Country")
    private String country;
    @Expose
    @SerializedName("Currency")
    private List<String> currency = new ArrayList<>();
    @Expose
    @SerializedName("tournaments")
    private List<Tournament> tournaments = null;

    public List<BlitzGame> getBlitzGames() {
        return blitzGames;
    }

    public void setBlitzGames(List<BlitzGame> blitzGames) {
        this.blitzGames = blitzGames;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<String> getCurrency() {
        return currency;
    }

    public void setCurrency(List<String> currency) {
        this.currency = currency;
    }

    public List<GameModel> getGameModels() {
        return gameModels;
    }

    public void setGameModels(List<GameModel> gameModels) {
        this.gameModels = gameModels;
    }

    public Tournament getPendingTournament() {
        // Scans the tournaments held by MyApplication.getGamesOptions(), not this object's list.
        // It returns the first tournament with a purchased ticket and a countdown above zero, or
        // null if none matches. That list must be non-null, because its size is read directly.
        List<Tournament> playerHistory = MyApplication.getGamesOptions().getTournaments();
        for (int i = 0; i < playerHistory.size(); i++) {
            if (playerHistory.get(i).getPurchasedTicket() && playerHistory.get(i).getCountDownMilliseconds() > 0) {
                return playerHistory.get(i);
            }
        }
        return null;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public ShareOptions getShareOptions() {
        return shareOptions;
    }

    public void setShareOptions(ShareOptions shareOptions) {
        this.shareOptions = shareOptions;
    }

    public Boolean getSports() {
        return sports;
    }

    public void setSports(Boolean sports) {
        this.sports = sports;
    }

    public List<Tournament> getTournaments() {
        return tournaments;
    }

    public void setTournaments(List<Tournament> tournaments) {
        this.tournaments = tournaments;
    }

}
