/*
 * Gson model for a daily leaderboard payload. It holds two top-10 lists, one for today and one for
 * yesterday, along with the player's own rank and the window timing fields. Each field maps to a
 * snake_case JSON key through @SerializedName. The getters and setters only read and write the raw
 * fields. isEmpty lets a caller tell a payload that carried no usable data apart from a real
 * leaderboard, since Gson leaves any missing key null.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlitzLeaderboard {

    @Expose
    @SerializedName("leaderboard_time_today")
    private String leaderboardTimeToday;
    @Expose
    @SerializedName("leaderboard_time_yesterday")
    private String leaderboardTimeYesterday;
    @Expose
    @SerializedName("leaderboard_window_in_hours")
    private Integer leaderboardWindowInHours;
    @Expose
    @SerializedName("my_rank_today")
    private String myRankToday;
    @Expose
    @SerializedName("my_rank_yesterday")
    private String myRankYesterday;
    @Expose
    @SerializedName("query_time")
    private String queryTime;
    @Expose
    @SerializedName("todays_top_10")
    private List<TodaysTop10> todaysTop10;
    @Expose
    @SerializedName("utc_start_hour")
    private Integer utcStartHour;
    @Expose
    @SerializedName("yesterdays_top_10")
    private List<YesterdaysTop10> yesterdaysTop10;

    public String getLeaderboardTimeToday() {
        return leaderboardTimeToday;
    }

    public String getLeaderboardTimeYesterday() {
        return leaderboardTimeYesterday;
    }

    public Integer getLeaderboardWindowInHours() {
        return leaderboardWindowInHours;
    }

    public String getMyRankToday() {
        return myRankToday;
    }

    public String getMyRankYesterday() {
        return myRankYesterday;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public List<TodaysTop10> getTodaysTop10() {
        return todaysTop10;
    }

    public Integer getUtcStartHour() {
        return utcStartHour;
    }

    public List<YesterdaysTop10> getYesterdaysTop10() {
        return yesterdaysTop10;
    }

    /**
     * Returns true only when every field is absent. Both Integers must be null, each list must be
     * null or have no elements, and each string must be null or all whitespace, so a value of "  "
     * counts as empty. A single non-blank rank, for example myRankToday = "7" with everything else
     * null, makes the result false.
     */
    public boolean isEmpty() {
        return utcStartHour == null && leaderboardWindowInHours == null
                && (queryTime == null || queryTime.trim().isEmpty())
                && (todaysTop10 == null || todaysTop10.isEmpty())
                && (yesterdaysTop10 == null || yesterdaysTop10.isEmpty())
                && (myRankToday == null || myRankToday.trim().isEmpty())
                && (myRankYesterday == null || myRankYesterday.trim().isEmpty())
                && (leaderboardTimeToday == null || leaderboardTimeToday.trim().isEmpty())
                && (leaderboardTimeYesterday == null || leaderboardTimeYesterday.trim().isEmpty());
    }

    public void setLeaderboardTimeToday(String leaderboardTimeToday) {
        this.leaderboardTimeToday = leaderboardTimeToday;
    }

    public void setLeaderboardTimeYesterday(String leaderboardTimeYesterday) {
        this.leaderboardTimeYesterday = leaderboardTimeYesterday;
    }

    public void setMyRankToday(String myRankToday) {
        this.myRankToday = myRankToday;
    }

    public void setMyRankYesterday(String myRankYesterday) {
        this.myRankYesterday = myRankYesterday;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setTodaysTop10(List<TodaysTop10> todaysTop10) {
        this.todaysTop10 = todaysTop10;
    }

    public void setUtcStartHour(Integer utcStartHour) {
        this.utcStartHour = utcStartHour;
    }

    public void setYesterdaysTop10(List<YesterdaysTop10> yesterdaysTop10) {
        this.yesterdaysTop10 = yesterdaysTop10;
    }
}
