/*
 * Models another player as Gson maps it from JSON: profile text, integer status flags, kash and
 * coin scores, per-currency stake ranges and game counts, plus local fields with no JSON key. Its
 * natural order and LastInteractionDateComparator put the most recent lastInteractionAt first.
 * KashScoreComparator and CoinScoreComparator rank by a score that adds a bonus depending on where
 * the static chosenStake falls within each playmate's stake range. That stake is shared by every
 * instance, so setChosenStake must be called before sorting with those comparators. Stake bounds
 * are recomputed from stakeArray by setStakeValues each time a range-dependent method runs.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import logging.Logger;
import app.util.FormatUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class Playmate implements Serializable, Comparable<Playmate> {
    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("profile_image")
    private String profileImage;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("last_interaction_at")
    private String lastInteractionAt;

    @Expose
    @SerializedName("is_contact")
    private int isContact;

    @Expose
    @SerializedName("is_verified")
    private int isVerified;


    @Expose
    @SerializedName("is_profile_verified")
    private String isProfileVerified;


    @Expose
    @SerializedName("is_in_service")
    private int isInService;


    @Expose
    @SerializedName("is_busy")
    private int isBusy;


    @Expose
    @SerializedName("phone")
    private String phone;


    @Expose
    @SerializedName("app_version")
    private String appVersion;


    @Expose
    @SerializedName("kash_score")
    private float kashScore;


    @Expose
    @SerializedName("coin_score")
    private float coinScore;


    @Expose
    @SerializedName("version_code")
    private int versionCode;


    @Expose
    @SerializedName("is_playmate")
    private int isPlaymate;


    @Expose
    @SerializedName("created_at")
    private String createdAt;


    @Expose
    @SerializedName("is_on_foreground")
    private int isOnForeground;


    @Expose
    @SerializedName("is_playing")
    private int isPlaying = 0;


    @Expose
    @SerializedName("is_active")
    private int isActive = 1;

    /**
     * Each entry is matched to a currency by getCurrencyId. The list stays null unless it is set
     * or present in the JSON, and while it is null setStakeValues leaves the cached bounds
     * untouched.
     */
    @Expose
    @SerializedName("stake_array")
    private ArrayList<StakeRange> stakeArray = null;

    @Expose
    @SerializedName("last_online_on")
    private String lastOnlineOn;

    @Expose
    @SerializedName("one_on_one_games_won")
    private int oneOnOneGamesWon;

    @Expose
    @SerializedName("one_on_one_games_lost")
    private int oneOnOneGamesLost;

    @Expose
    @SerializedName("one_on_one_games")
    private int oneOnOneGames;


    /**
     * These fields and the ones below carry no Expose or SerializedName annotation, so they have
     * no JSON key mapping.
     */
    private boolean isAdvocacyRewardContact = false;
    private boolean hasOpenedGift = false;
    private boolean showLastInteraction = false;
    private boolean showSelectionAnimation = true;

    private String advocacyAward = "";

    private boolean isSelected = false;
    /**
     * Cached bounds filled by setStakeValues. They stay 0 until a matching range with a positive
     * optimal stake is seen, and each max is set to the optimal value rather than a separate
     * maximum.
     */
    int minKashStake = 0;
    int maxKashStake = 0;
    int optimalKashStake = 0;
    int minCoinsStake = 0;
    int maxCoinsStake = 0;
    int optimalCoinsStake = 0;

    public void setIsWinWin(boolean isWinWin) {
        this.isWinWin = isWinWin;
    }

    boolean isWinWin = false;


    public boolean getIsWinWin() {
        return isWinWin;
    }

    public boolean isAdvocacyRewardContact() {
        return isAdvocacyRewardContact;
    }


    /**
     * Static, so one value is shared by all Playmate instances. It starts at 0 and is read by
     * getRelativeKashScore and getRelativeCoinsScore.
     */
    static int chosenStake;
    /**
     * Currency ids that setStakeValues compares with StakeRange.getCurrencyId.
     */
    static int COINS_ID = 1;
    static int KASH_ID = 4;

    public Playmate() {
    }


    /**
     * Changing this value affects the score comparators for every instance. Set it before sorting
     * and keep it unchanged during a sort to get a consistent order.
     */
    public static void setChosenStake(int chosenStake) {
        Playmate.chosenStake = chosenStake;
        Logger.error("chosenStake %s", chosenStake);

    }

    public String getAbout() {
        return about;
    }

    public String getAdvocacyAward() {
        return advocacyAward;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public float getCoinScore() {
        return coinScore;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean getHasOpenedGift() {
        return hasOpenedGift;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsBusy() {
        return isBusy;
    }

    public int getIsContact() {
        return isContact;
    }

    public int getIsInService() {
        return isInService;
    }

    public int getIsOnForeground() {
        return isOnForeground;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public int getIsPlaymate() {
        return isPlaymate;
    }

    public String getIsProfileVerified() {
        return isProfileVerified;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public float getKashScore() {
        return kashScore;
    }

    public String getLastInteractionAt() {
        return lastInteractionAt;
    }

    /**
     * Parses lastInteractionAt with a new SimpleDateFormat on each call, in the JVM default time
     * zone. A null or unparsable string is caught, logged and turned into null. DateFormat.parse
     * need not consume the whole string, so trailing text such as a zone suffix is ignored rather
     * than rejected.
     */
    public Date getLastInteractionDate() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            return simpleDateFormat.parse(lastInteractionAt);
        } catch (Exception e) {
            Logger.error("%s Date is invalid", lastInteractionAt);
            System.out.println(e);
            return null;
        }
    }

    /**
     * Reads the same field with the same pattern as getLastInteractionDate, so both return equal
     * dates or both return null.
     */
    public Date getLastInteractionOnDate() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            return simpleDateFormat.parse(lastInteractionAt);
        } catch (Exception e) {
            Logger.error("%s Date is invalid", lastInteractionAt);
            System.out.println(e);
            return null;
        }
    }


    public String getLastOnlineOn() {
        return lastOnlineOn;
    }

    /**
     * Newest interaction first. A missing or unparsable date sorts after every valid date, and two
     * such playmates compare as equal.
     */
    public static Comparator<Playmate> LastInteractionDateComparator = new Comparator<Playmate>() {
        public int compare(Playmate o1, Playmate o2) {
            Date d1 = o1.getLastInteractionDate();
            Date d2 = o2.getLastInteractionDate();
            if (d1 != null && d2 != null) {
                return d2.compareTo(d1);
            } else if (d1 == null && d2 == null) return 0;
            else return d1 == null ? 1 : -1;

        }
    };

    /**
     * Sorts by getRelativeKashScore, highest first, and logs both names and scores on every
     * comparison; each call reruns setStakeValues for both playmates.
     */
    public static Comparator<Playmate> KashScoreComparator = new Comparator<Playmate>() {

        public int compare(Playmate o1, Playmate o2) {
            float score1 = o1.getRelativeKashScore();
            float score2 = o2.getRelativeKashScore();

            String name1 = o1.getName();
            String name2 = o2.getName();
            int result = 0;

            Logger.error("name1 %s, name2 %s score score1: %s, o1.getCoinScore(): %s, score2: %s, o2.getCoinScore(): %s", name1, name2, score1, o1.getKashScore(), score2, o2.getKashScore());

            // A lower o1 score returns 1 and a higher one returns -1, so scores of 15 and 12 put
            // o1 first. Equal scores, or a NaN on either side, return 0.
            if (score1 < score2)
                result = 1;
            if (score1 > score2)
                result = -1;

            return result;
        }
    };

    /**
     * Same descending order as KashScoreComparator, but on getRelativeCoinsScore and without
     * logging.
     */
    public static Comparator<Playmate> CoinScoreComparator = new Comparator<Playmate>() {

        public int compare(Playmate o1, Playmate o2) {
            float score1 = o1.getRelativeCoinsScore();
            float score2 = o2.getRelativeCoinsScore();
            int result = 0;

            if (score1 < score2)
                result = 1;
            if (score1 > score2)
                result = -1;

            return result;


        }
    };

    // Boosts the score most when the chosen stake lies within this playmate's preferred range.
    private float getRelativeCoinsScore() {
        // Refreshes the coin bounds from stakeArray before they are read.
        setStakeValues();
        int multiplier = 10;
        float score = 0;
        int optimalStake = optimalCoinsStake;
        // Without a coin range of positive optimal stake the score is 0, whatever coinScore holds.
        if (optimalStake == 0)
            return 0;
        // The multiplier is added, not multiplied: +10 when chosenStake lies in [minCoinsStake,
        // optimal], +7 below the minimum and +4 above the optimal. For coinScore 3.5, min 100 and
        // optimal 500, a chosenStake of 50 gives 10.5 and a chosenStake of 600 gives 7.5.
        if (Playmate.chosenStake >= minCoinsStake && Playmate.chosenStake <= optimalStake)
        {
            multiplier = 10;
            score = coinScore + multiplier;
        } else if (Playmate.chosenStake < minCoinsStake)
        {
            multiplier = 7;
            score = coinScore + multiplier;
        } else
        {
            multiplier = 4;
            score = coinScore + multiplier;
        }
        return score;
    }

    /**
     * Same rule as getRelativeCoinsScore applied to the kash bounds: the result is 0 without a
     * kash range of positive optimal stake, otherwise kashScore plus 10, 7 or 4.
     */
    private float getRelativeKashScore() {
        setStakeValues();
        int multiplier = 10;
        float score = 0;

        int optimalStake = optimalKashStake;
        if (optimalStake == 0)
            return 0;
        if (Playmate.chosenStake >= minKashStake && Playmate.chosenStake <= optimalStake)
        {
            multiplier = 10;
            score = kashScore + multiplier;
        } else if (Playmate.chosenStake < minKashStake)
        {
            multiplier = 7;
            score = kashScore + multiplier;
        } else
        {
            multiplier = 4;
            score = kashScore + multiplier;
        }

        return score;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public boolean getShowLastInteraction() {
        return showLastInteraction;
    }

    public boolean getShowSelectionAnimation() {
        return showSelectionAnimation;
    }

    public ArrayList<StakeRange> getStakeArray() {
        return stakeArray;
    }


    /**
     * Walks stakeArray and copies the min and optimal stake of each COINS_ID or KASH_ID range
     * whose optimal stake is positive, so a later matching range overwrites an earlier one. The
     * fields are never reset here, so with a null array or no match they keep the values from the
     * previous call, or their initial 0.
     */
    private void setStakeValues() {

        if (stakeArray != null)
            for (StakeRange currentRange : stakeArray) {
                if (currentRange.getCurrencyId() == COINS_ID && currentRange.getOptimalStake() > 0) {
                    minCoinsStake = currentRange.getMinStake();
                    maxCoinsStake = currentRange.getOptimalStake();
                    optimalCoinsStake = currentRange.getOptimalStake();
                }
                if (currentRange.getCurrencyId() == KASH_ID && currentRange.getOptimalStake() > 0) {
                    minKashStake = currentRange.getMinStake();
                    maxKashStake = currentRange.getOptimalStake();
                    optimalKashStake = currentRange.getOptimalStake();
                }
            }
    }


    /**
     * Builds the kash part, then the coin part joined by " or ". A currency appears only when its
     * min stake is above 0, showing one amount when min equals max and a min-max range otherwise.
     * Amounts come from FormatUtils.formatWithCommas, and the result is an empty string when
     * neither min is positive.
     */
    public String getStakeRangeString() {
        setStakeValues();

        String stakeString = "";
        String tempString = "";
        if (minKashStake > 0) {
            // The two empty arguments leave two leading spaces before Kash. For example, min 100
            // and max 500 give two spaces then Kash 100-500, if formatWithCommas renders those
            // amounts unchanged.
            if (minKashStake == maxKashStake)
                stakeString +=
                        String.format("%s %s %s Kash",
                                "",
                                tempString,
                                FormatUtils.formatWithCommas(minKashStake));
            else
                stakeString +=
                        String.format("%s %s Kash %s-%s",
                                "",
                                tempString,
                                FormatUtils.formatWithCommas(minKashStake),
                                FormatUtils.formatWithCommas(maxKashStake));
            // Set only after a kash part is added, so the coin part gets the separator only when a
            // kash part precedes it; otherwise the separator stays empty.
            tempString = " or ";
        }
        if (minCoinsStake > 0) {
            if (minCoinsStake == maxCoinsStake)
                stakeString = String.format("%s %s %s Coins",
                        stakeString,
                        tempString,
                        FormatUtils.formatWithCommas(minCoinsStake));
            else
                stakeString = String.format("%s %s Coins %s-%s",
                        stakeString,
                        tempString,
                        FormatUtils.formatWithCommas(minCoinsStake),
                        FormatUtils.formatWithCommas(maxCoinsStake));
        }
        // trim drops only leading and trailing spaces, so a combined result keeps doubled spaces
        // around or, as in Kash 100-500, two spaces, or, two spaces, 50 Coins.
        return stakeString.trim();
    }

    public String getUuid() {
        return uuid;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setAdvocacyAward(String advocacyAward) {
        this.advocacyAward = advocacyAward;
    }

    public void setAdvocacyRewardContact(boolean advocacyRewardContact) {
        isAdvocacyRewardContact = advocacyRewardContact;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCoinScore(float coinScore) {
        this.coinScore = coinScore;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHasOpenedGift(boolean hasOpenedGift) {
        this.hasOpenedGift = hasOpenedGift;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsBusy(int isBusy) {
        this.isBusy = isBusy;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public void setIsInService(int isInService) {
        this.isInService = isInService;
    }

    public void setIsOnForeground(int isOnForeground) {
        this.isOnForeground = isOnForeground;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setIsPlaymate(int isPlaymate) {
        this.isPlaymate = isPlaymate;
    }

    public void setIsProfileVerified(String isProfileVerified) {
        this.isProfileVerified = isProfileVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public void setKashScore(float kashScore) {
        this.kashScore = kashScore;
    }

    public void setLastInteractionAt(String lastInteractionAt) {
        this.lastInteractionAt = lastInteractionAt;
    }

    public void setLastOnlineOn(String lastOnlineOn) {
        this.lastOnlineOn = lastOnlineOn;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowLastInteraction(boolean showLastInteraction) {
        this.showLastInteraction = showLastInteraction;
    }

    public void setShowSelectionAnimation(boolean showSelectionAnimation) {
        this.showSelectionAnimation = showSelectionAnimation;
    }

    public void setStakeArray(ArrayList<StakeRange> stakeArray) {
        this.stakeArray = stakeArray;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Same ordering as LastInteractionDateComparator.
     */
    @Override
    public int compareTo(Playmate o) {
        return LastInteractionDateComparator.compare(this, o);
    }


    public int getOneOnOneGamesWon() {
        return oneOnOneGamesWon;
    }

    public void setOneOnOneGamesWon(int oneOnOneGamesWon) {
        this.oneOnOneGamesWon = oneOnOneGamesWon;
    }

    public int getOneOnOneGamesLost() {
        return oneOnOneGamesLost;
    }

    public void setOneOnOneGamesLost(int oneOnOneGamesLost) {
        this.oneOnOneGamesLost = oneOnOneGamesLost;
    }

    public int getOneOnOneGames() {
        return oneOnOneGames;
    }

    public void setOneOnOneGames(int oneOnOneGames) {
        this.oneOnOneGames = oneOnOneGames;
    }

    /**
     * Refreshes the bounds first, and returns 0 when no kash range with a positive optimal stake
     * has been seen.
     */
    public int getOptimalKashStake() {
        setStakeValues();
        return optimalKashStake;
    }

    /**
     * Like getOptimalKashStake, but for the coin range.
     */
    public int getOptimalCoinStake() {
        setStakeValues();
        return optimalCoinsStake;
    }

}
