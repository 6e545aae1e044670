/*
 * Carries a game's configuration as read from JSON: stake limits and the stake array, level and
 * grace timings, win percentages before and after the time limit, player limits, display flags,
 * texts, artwork, currency and a nested RainsConfig. Most members are plain accessors.
 * getChipLabels and getDefaultFixedStakeValue both take the same three-entry window centred on the
 * stake array; the first labels that window and the second returns its middle value. getShowHelp,
 * getShowLeaderboard and getShowRains turn a missing flag into false.
 */
package com.garlalia.app.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlitzGame implements Serializable {

    /**
     * Numeric and flag fields are boxed, so an absent key leaves null; only the three show flags
     * with a defaulting getter convert that null to false.
     */
    @Expose
    @SerializedName("maximum_minimum")
    private Integer maximumMinimum;
    @Expose
    @SerializedName("show_leaderboard")
    private Boolean showLeaderboard;
    @Expose
    @SerializedName("lock_setting_change_time")
    private Integer lockSettingChangeTime;
    @Expose
    @SerializedName("show_help")
    private Boolean showHelp;
    @Expose
    @SerializedName("game_icon")
    private String gameIcon;
    @Expose
    @SerializedName("default_maximum")
    private Integer defaultMaximum;
    /**
     * Stays null when the JSON has no stake_array key; getChipLabels checks for this itself.
     */
    @Expose
    @SerializedName("stake_array")
    private List<Integer> stakeArray = null;
    @Expose
    @SerializedName("post_times_up_win_percentage")
    private Double postTimesUpWinPercentage;
    @Expose
    @SerializedName("max_level_play_duration")
    private Integer maxLevelPlayDuration;
    @Expose
    @SerializedName("show_rains")
    private Boolean showRains;
    @Expose
    @SerializedName("game_description")
    private String gameDescription;
    @Expose
    @SerializedName("level_duration")
    private Integer levelDuration;
    @Expose
    @SerializedName("level_start_grace_period")
    private Integer levelStartGracePeriod;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("count_down_text")
    private String countDownText;
    @Expose
    @SerializedName("rains_config")
    private RainsConfig rainsConfig;
    @Expose
    @SerializedName("show_balance_after_loss")
    private Boolean showBalanceAfterLoss;
    @Expose
    @SerializedName("game_ref")
    private String gameRef;
    @Expose
    @SerializedName("game_title")
    private String gameTitle;
    @Expose
    @SerializedName("game_how_to_play")
    private String gameHowToPlay;
    @Expose
    @SerializedName("game_art")
    private String gameArt;
    @Expose
    @SerializedName("minimum_maximum")
    private Integer minimumMaximum;
    @Expose
    @SerializedName("default_minimum")
    private Integer defaultMinimum;
    @Expose
    @SerializedName("pre_times_up_win_percentage")
    private Double preTimesUpWinPercentage;
    @Expose
    @SerializedName("min_players_to_start")
    private Integer minPlayersToStart;
    @Expose
    @SerializedName("max_players_to_start")
    private Integer maxPlayersToStart;


    /**
     * Returns an empty array when the stake array is missing or has fewer than three entries;
     * otherwise it returns three labels, each an entry followed by Kash.
     */
    public String[] getChipLabels() {
        List<Integer> list = getStakeArray();
        if (list == null || list.size() < 3) {
            return new String[0];
        }
        int count = list.size();
        // An even size is reduced by one so that mid = count / 2 picks a true middle, and
        // subList(mid - 1, mid + 2) takes the three entries around it. For size 5 or 6, count is
        // 5, mid is 2 and entries 1 to 3 are used; for size 3 or 4, count is 3, mid is 1 and
        // entries 0 to 2 are used.
        count = count % 2 == 0 ? count - 1 : count;
        int mid = count / 2;
        List<Integer> list2 = list.subList(mid - 1, mid + 2);
        String[] labels = new String[3];
        // The loop always fills all three slots, since the selected window always has three
        // entries.
        for (int i = 0; i < list2.size(); i++) {
            labels[i] = list2.get(i) + " Kash";

        }
        return labels;
    }

    public String getCountDownText() {
        return countDownText;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Expects a non-null stake array with at least three entries, the case getChipLabels checks
     * for; with two entries, mid is 0 and subList(-1, 2) throws IndexOutOfBoundsException.
     */
    public int getDefaultFixedStakeValue() {
        List<Integer> list = getStakeArray();
        int count = list.size();
        count = count % 2 == 0 ? count - 1 : count;
        int mid = count / 2;
        // subList returns a view of stakeArray, so the value read is the list's current entry.
        List<Integer> list2 = list.subList(mid - 1, mid + 2);
        String[] labels = new String[3];
        for (int i = 0; i < list2.size(); i++) {
            labels[i] = list2.get(i) + " Kash";

        }
        // Returns the middle of the three selected entries, the same value getChipLabels shows
        // second; for [10, 20, 50, 100, 200] the window is [20, 50, 100] and the result is 50.
        return list2.get(1);
    }

    public Integer getDefaultMaximum() {
        return defaultMaximum;
    }

    public Integer getDefaultMinimum() {
        return defaultMinimum;
    }

    public String getGameArt() {
        return gameArt;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public String getGameHowToPlay() {
        return gameHowToPlay;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameRef() {
        return gameRef;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public Integer getLevelDuration() {
        return levelDuration;
    }

    public Integer getLevelStartGracePeriod() {
        return levelStartGracePeriod;
    }

    public Integer getLockSettingChangeTime() {
        return lockSettingChangeTime;
    }

    public Integer getMaxLevelPlayDuration() {
        return maxLevelPlayDuration;
    }

    public Integer getMaxPlayersToStart() {
        return maxPlayersToStart;
    }

    public Integer getMaximumMinimum() {
        return maximumMinimum;
    }

    public Integer getMinPlayersToStart() {
        return minPlayersToStart;
    }

    public Integer getMinimumMaximum() {
        return minimumMaximum;
    }

    public Double getPostTimesUpWinPercentage() {
        return postTimesUpWinPercentage;
    }

    public Double getPreTimesUpWinPercentage() {
        return preTimesUpWinPercentage;
    }

    public RainsConfig getRainsConfig() {
        return rainsConfig;
    }

    public Boolean getShowBalanceAfterLoss() {
        return showBalanceAfterLoss;
    }

    /**
     * A missing value gives false rather than null, as in getShowLeaderboard and getShowRains;
     * other Boolean getters, such as getShowBalanceAfterLoss, can still return null.
     */
    public Boolean getShowHelp() {
        return showHelp !=null ? showHelp : false;
    }

    public Boolean getShowLeaderboard() {
        return showLeaderboard !=null?showLeaderboard:false;
    }

    public Boolean getShowRains() {
        return showRains !=null ? showRains : false;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it affect later chip labels and
     * the default stake.
     */
    public List<Integer> getStakeArray() {
        return stakeArray;
    }

    public void setCountDownText(String countDownText) {
        this.countDownText = countDownText;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDefaultMaximum(Integer defaultMaximum) {
        this.defaultMaximum = defaultMaximum;
    }

    public void setDefaultMinimum(Integer defaultMinimum) {
        this.defaultMinimum = defaultMinimum;
    }

    public void setGameArt(String gameArt) {
        this.gameArt = gameArt;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public void setGameHowToPlay(String gameHowToPlay) {
        this.gameHowToPlay = gameHowToPlay;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameRef(String gameRef) {
        this.gameRef = gameRef;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public void setLevelDuration(Integer levelDuration) {
        this.levelDuration = levelDuration;
    }

    public void setLevelStartGracePeriod(Integer levelStartGracePeriod) {
        this.levelStartGracePeriod = levelStartGracePeriod;
    }

    public void setLockSettingChangeTime(Integer lockSettingChangeTime) {
        this.lockSettingChangeTime = lockSettingChangeTime;
    }

    public void setMaxLevelPlayDuration(Integer maxLevelPlayDuration) {
        this.maxLevelPlayDuration = maxLevelPlayDuration;
    }

    public void setMaxPlayersToStart(Integer maxPlayersToStart) {
        this.maxPlayersToStart = maxPlayersToStart;
    }

    public void setMaximumMinimum(Integer maximumMinimum) {
        this.maximumMinimum = maximumMinimum;
    }

    public void setMinPlayersToStart(Integer minPlayersToStart) {
        this.minPlayersToStart = minPlayersToStart;
    }

    public void setMinimumMaximum(Integer minimumMaximum) {
        this.minimumMaximum = minimumMaximum;
    }

    public void setPostTimesUpWinPercentage(Double postTimesUpWinPercentage) {
        this.postTimesUpWinPercentage = postTimesUpWinPercentage;
    }

    public void setPreTimesUpWinPercentage(Double preTimesUpWinPercentage) {
        this.preTimesUpWinPercentage = preTimesUpWinPercentage;
    }

    public void setRainsConfig(RainsConfig rainsConfig) {
        this.rainsConfig = rainsConfig;
    }

    public void setShowBalanceAfterLoss(Boolean showBalanceAfterLoss) {
        this.showBalanceAfterLoss = showBalanceAfterLoss;
    }

    public void setShowHelp(Boolean showHelp) {
        this.showHelp = showHelp;
    }

    public void setShowLeaderboard(Boolean showLeaderboard) {
        this.showLeaderboard = showLeaderboard;
    }

    public void setShowRains(Boolean showRains) {
        this.showRains = showRains;
    }

    /**
     * Replaces the list that getChipLabels and getDefaultFixedStakeValue read on each call, so a
     * change shows up in their next result.
     */
    public void setStakeArray(List<Integer> stakeArray) {
        this.stakeArray = stakeArray;
    }
}
