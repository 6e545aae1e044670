/*
 * Holds one game's state as Gson maps it from JSON, and adds helpers that work out names, turn
 * order, Kadi flags and validity from that data. The constructor fills most fields with empty
 * strings, zeros, false, immutable empty lists and a new ShuffleMetaData, and several getters put
 * a default in place of a null field. Name lookups ask the MyApplication playmate registry before
 * they search the players list. amIKadi and wonGame compare against the signed-in user's uuid from
 * MyApplication. alignCurrentPlayers reorders players in place and rewrites their indexes, so
 * every later read of players sees the rotated order.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import com.google.gson.Gson;
import com.garlalia.app.model.advocacy.IncentiveTournamentReferral;

import com.app.resources.MyApplication;

import app.util.FormatUtils;

import logging.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameState implements Serializable {

    @Expose
    @SerializedName("activeBalance")
    private ActiveBalance activeBalance;
    @Expose
    @SerializedName("created_at")
    private TimePOJO createdAt;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("currentPlayerId")
    private String currentPlayerId;
    @Expose
    @SerializedName("currentPlayer")
    private Integer currentPlayer;
    @Expose
    @SerializedName("currentPlayerMetaData")
    private CurrentPlayerMetaData currentPlayerMetaData;
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;
    @Expose
    @SerializedName("fullGameTimeLimit")
    private Integer fullGameTimeLimit;
    @Expose
    @SerializedName("gameOver")
    private Boolean gameOver;
    @Expose
    @SerializedName("game_request_id")
    private String gameRequestId;
    @Expose
    @SerializedName("game_state_id")
    private String gameStateId;
    @Expose
    @SerializedName("game_type_id")
    private Integer gameTypeId;
    @Expose
    @SerializedName("game_type")
    private String gameType;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("invite_id")
    private String inviteId;
    @Expose
    @SerializedName("is_rematch")
    private Boolean isRematch;
    @Expose
    @SerializedName("kickback")
    private Boolean kickback;
    @Expose
    @SerializedName("modified_at")
    private TimePOJO modifiedAt;
    @Expose
    @SerializedName("myCards")
    private List<MyCard> myCards;
    @Expose
    @SerializedName("nextPlayerId")
    private String nextPlayerId;
    @Expose
    @SerializedName("paid")
    private Boolean paid;
    @Expose
    @SerializedName("pickedCards")
    private List<PickedCard> pickedCards;
    @Expose
    @SerializedName("play_count")
    private Integer playCount;
    @Expose
    @SerializedName("playedCards")
    private List<PlayedCard> playedCards;
    @Expose
    @SerializedName("playerIndex")
    private Integer playerIndex;
    @Expose
    @SerializedName("playTurnTimeLimit")
    private Integer playTurnTimeLimit;
    @Expose
    @SerializedName("players")
    private List<GamePlayer> players;
    @Expose
    @SerializedName("previousPlayerId")
    private String previousPlayerId;
    @Expose
    @SerializedName("sharedGameStateId")
    private String sharedStateId;
    @Expose
    @SerializedName("shuffleMetaData")
    private ShuffleMetaData shuffleMetaData;
    @Expose
    @SerializedName("skipPlayerMetaData")
    private SkipPlayerMetaData skipPlayerMetaData;
    @Expose
    @SerializedName("stake")
    private String stake;
    @Expose
    @SerializedName("timeOutTournament")
    private Boolean timeOutTournament;
    @Expose
    @SerializedName("topUnpickedIndex")
    private Integer topUnpickedIndex;
    @Expose
    @SerializedName("tournament")
    private Tournament tournament;
    @Expose
    @SerializedName("blitzGame")
    private BlitzGame blitzGame;
    @Expose
    @SerializedName("nextTournament")
    private Tournament nextTournament;
    @Expose
    @SerializedName("unPickedCardAction")
    private String unPickedCardAction;
    @Expose
    @SerializedName("unPickedCardActionMetadata")
    private String unPickedCardActionMetadata;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("winnerId")
    private String winnerId;
    @Expose
    @SerializedName("won_amount")
    private Number wonAmount;
    @Expose
    @SerializedName("hasDuplicatePlayerScores")
    private Boolean hasDuplicatePlayerScores;
    @Expose
    @SerializedName("blitzMode")
    private Boolean blitzMode;
    @Expose
    @SerializedName("incentive_deposit")
    private IncentiveDeposit incentiveDeposit;
    @Expose
    @SerializedName("incentive_tournament_referral")
    private IncentiveTournamentReferral incentiveTournamentReferral;

    /**
     * Gson uses this no-argument constructor before it fills fields, so keys missing from the JSON
     * keep these defaults. Collections.emptyList cannot be changed in place, so any code that adds
     * to or rotates these lists needs a list from JSON or from a setter. Fields not set here, such
     * as currentPlayerId, winnerId, nextPlayerId and playTurnTimeLimit, start as null.
     */
    public GameState() {
        this.userId = 0;
        this.sharedStateId = "";
        this.gameRequestId = "";
        this.gameStateId = "";
        this.gameTypeId = 0;
        this.inviteId = "";
        this.playedCards = Collections.emptyList();
        this.myCards = Collections.emptyList();
        this.kickback = false;
        this.players = Collections.emptyList();
        this.id = "";
        this.playCount = 0;
        this.pickedCards = Collections.emptyList();
        this.gameOver = false;
        this.isRematch = false;
        this.unPickedCardAction = "";
        this.unPickedCardActionMetadata = "";
        this.currency = "";
        this.stake = "";
        this.gameType = "";
        this.shuffleMetaData = new ShuffleMetaData();
        // Because tournament starts as null, isValid asks for at least two players until a
        // tournament is set.
        this.tournament = null;
        this.blitzGame = null;
        this.nextTournament = null;
        this.timeOutTournament = false;
        this.hasDuplicatePlayerScores = false;
        this.blitzMode = false;
    }


    /**
     * Looks for a display name in three steps: the playmate registry first, then the first entry
     * in players with a matching userId, and "" if neither finds one. Unlike getPlaymateName, it
     * asks the registry even for ids that are not in players, and it returns "" on a miss rather
     * than "opponent".
     */
    private String getPlayerName(String playerId) {
        Playmate palymate = MyApplication.getPlaymate(playerId);
        if (palymate != null)
            return palymate.getName();
        //if it does not exist, try pull from the game object
        for (GamePlayer p: players) {
            if (p.getUserId().equals(playerId)) {
                return p.getName();
            }
        }
        return "";
    }
    /**
     * @param myUuid this is what the index has to be for my state
     * @param indexes are the current indexes for the players
     */
    public HashMap<String, Integer> alignCurrentPlayers(String myUuid, List<Integer> indexes) {

        // Each pass moves the last player to the front, until myUuid is the last entry. players
        // must be non-empty and must allow set, because Collections.rotate works in place.
        // Example: with [A, B, C] and myUuid A, the list becomes [C, A, B], then [B, C, A], and
        // the loop stops after two rotations.
        int i = 0;
        //rotate until you find yourself
        while (!players.get(players.size() - 1).getUserId().equals(myUuid)) {
            Collections.rotate(players, 1);
            i++;
            // The counter ends the loop when myUuid is not in players. With three players it
            // breaks after the fourth rotation, which leaves the list shifted by one place, and
            // alignment then runs on that order.
            if (i > players.size()) {
                Logger.info("alignCurrentPlayers failsafe activated, you are screwed now");
                break;
            }
        }

        HashMap<String, Integer> playerMap = new HashMap<>();
        //then align with the indexes I should have
        for (int j = 0; j < players.size(); j++) {

            // Only positions that exist in both lists get an index. If indexes is shorter, the
            // trailing players keep their old index and are left out of the returned map, and
            // extra indexes are ignored. Example: indexes [0, 2] with three players sets the first
            // two players and maps two ids.
            if (players.size() > j && indexes.size() > j) {
                int index = indexes.get(j);
                players.get(j).setIndex(index);
                // The map is keyed by user id, so if an id appears twice in players, only the
                // later index is kept.
                playerMap.put(players.get(j).getUserId(), index);
            }

        }
        return playerMap;
    }

    public ActiveBalance getActiveBalance() {
        return activeBalance;
    }

    public BlitzGame getBlitzGame() {
        return blitzGame;
    }

    public void setBlitzGame(BlitzGame blitzGame) {
        this.blitzGame = blitzGame;
    }

    public Boolean getBlitzMode() {
        return blitzMode;
    }

    public void setBlitzMode(Boolean blitzMode) {
        this.blitzMode = blitzMode;
    }

    public TimePOJO getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(Integer currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    //handle when it is empty
    public String getCurrentPlayerId() {
        // A null currentPlayerId falls back to the first player's id, or to "" when there are no
        // players. getNextPlayerId, getPreviousPlayerId and all three name getters rely on this
        // fallback.
        if (currentPlayerId == null) {
            if (players != null && players.size() > 0) {
                return players.get(0).getUserId();
            } else {
                return "";
            }
        }
        return currentPlayerId;
    }

    public CurrentPlayerMetaData getCurrentPlayerMetaData() {
        return currentPlayerMetaData;
    }

    public void setCurrentPlayerMetaData(CurrentPlayerMetaData currentPlayerMetaData) {
        this.currentPlayerMetaData = currentPlayerMetaData;
    }

    public String getCurrentPlayerName() {
        return getPlayerName(getCurrentPlayerId());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getFullGameTimeLimit() {
        return fullGameTimeLimit;
    }

    public Boolean getGameOver() {
        // The first read of a null stores false into the field, so the null is gone for good.
        // getIsRematch does the same, while getKickback returns false and leaves the field null.
        if (gameOver == null) {
            gameOver = false;
        }
        return gameOver;
    }

    public void setGameOver(Boolean gameOver) {
        this.gameOver = gameOver;
    }

    public String getGameRequestId() {
        return gameRequestId;
    }

    public String getGameStateId() {
        return gameStateId;
    }

    public String getGameType() {
        return gameType;
    }

    public Integer getGameTypeId() {
        return gameTypeId;
    }

    public Boolean getHasDuplicatePlayerScores() {
        return hasDuplicatePlayerScores;
    }

    public void setHasDuplicatePlayerScores(Boolean hasDuplicatePlayerScores) {
        this.hasDuplicatePlayerScores = hasDuplicatePlayerScores;
    }

    public String getId() {
        return id;
    }

    public IncentiveDeposit getIncentiveDeposit() {
        return incentiveDeposit;
    }

    public IncentiveTournamentReferral getIncentiveTournamentReferral() {
        return incentiveTournamentReferral;
    }

    public String getInviteId() {
        return inviteId;
    }

    public Boolean getIsRematch() {
        if (isRematch == null) {
            isRematch = false;
        }
        return isRematch;
    }

    public Boolean getKickback() {
        if (kickback == null) {
            return false;
        }
        return kickback;
    }

    public TimePOJO getModifiedAt() {
        return modifiedAt;
    }

    public List<MyCard> getMyCards() {
        return myCards;
    }

    public String getNextPlayerId() {
        // A null nextPlayerId falls back to the current player, so with no next id set,
        // getNextPlayerName and getCurrentPlayerName give the same name.
        if (nextPlayerId == null) {
            return getCurrentPlayerId();
        }
        return nextPlayerId;
    }

    public String getNextPlayerName() {
        return getPlayerName(getNextPlayerId());
    }

    public Tournament getNextTournament() {
        return nextTournament;
    }

    public Boolean getPaid() {
        return paid;
    }

    public List<PickedCard> getPickedCards() {
        return pickedCards;
    }

    public Integer getPlayCount() {
        return playCount;
    }

    public Integer getPlayTurnTimeLimit() {
        // The result is 10000 whenever no limit arrived, the JSON held null, or null was passed to
        // the setter.
        if (playTurnTimeLimit == null) {
            return 10000;
        }
        return playTurnTimeLimit;
    }

    public List<PlayedCard> getPlayedCards() {
        return playedCards;
    }

    public Integer getPlayerIndex() {
        return playerIndex;
    }

    public List<GamePlayer> getPlayers() {
        return players;
    }

    public String getPlaymateName(String uuid) {
        // Only ids found in players are resolved, first through the registry and then through the
        // player's own name. An id that is not in players gives the fixed text "opponent".
        for (GamePlayer gp : players) {
            if (gp.getUserId().equals(uuid)) {
                Playmate p = MyApplication.getPlaymate(gp.getUserId());
                if (p != null) {
                    return p.getName();
                } else {
                    return gp.getName();
                }
            }
        }
        return "opponent";
    }

    public String getPreviousPlayerId() {
        // Uses the same fallback to the current player as getNextPlayerId.
        if (previousPlayerId == null) {
            return getCurrentPlayerId();
        }
        return previousPlayerId;
    }

    public String getPreviousPlayerName() {
        return getPlayerName(getPreviousPlayerId());
    }

    public String getSharedStateId() {
        return sharedStateId;
    }

    public int getShuffleCount() {
        // Returns the size of the shuffle history only while the shuffle flag is on. A null
        // metadata object, a false flag, or any exception while reading the flag or the history
        // gives 0.
        if (shuffleMetaData == null) return 0;
        try {
            if (shuffleMetaData.getShuffle()) {
                return shuffleMetaData.getShuffleHistory().size();
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    public ShuffleMetaData getShuffleMetaData() {
        return shuffleMetaData;
    }

    public void setShuffleMetaData(ShuffleMetaData shuffleMetaData) {
        this.shuffleMetaData = shuffleMetaData;
    }

    public void setShuffleNow() {
        // Does nothing when shuffleMetaData is null, so the request is dropped. A fresh state
        // avoids this because the constructor creates the metadata object.
        if (shuffleMetaData != null)
            this.shuffleMetaData.setShuffle(true);
    }

    public boolean getShuffleNow() {
        if (shuffleMetaData == null) return false;
        return shuffleMetaData.getShuffle();
    }

    public SkipPlayerMetaData getSkipPlayerMetaData() {
        return skipPlayerMetaData;
    }

    public void setSkipPlayerMetaData(SkipPlayerMetaData skipPlayerMetaData) {
        this.skipPlayerMetaData = skipPlayerMetaData;
    }

    public String getStake() {
        return stake;
    }

    public int getStakeValue() {
        return FormatUtils.parseIntSafe(stake);
    }


    public Boolean getTimeOutTournament() {
        return timeOutTournament;
    }

    public void setTimeOutTournament(Boolean timeOutTournament) {
        this.timeOutTournament = timeOutTournament;
    }

    public Integer getTopUnpickedIndex() {
        return topUnpickedIndex;
    }

    public Tournament getTournament() {
        return tournament;
    }

    public String getUnPickedCardAction() {

        // Unlike getUnPickedCardActionMetadata, this getter never returns null.
        if (unPickedCardAction == null) {
            return "";
        } else {
            return unPickedCardAction;
        }
    }

    public String getUnPickedCardActionMetadata() {
        return unPickedCardActionMetadata;
    }

    public int getUnPickedCardActionMetadataInt() {
        // Reads the metadata as a decimal int. "3" gives 3, while null, "", " 3" and "x" all give
        // 0, because Integer.parseInt rejects surrounding spaces. Callers therefore cannot tell a
        // stored 0 from a missing or bad value.
        if (unPickedCardActionMetadata != null && !unPickedCardActionMetadata.equals("")) {
            try {
                return Integer.parseInt(unPickedCardActionMetadata);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public Number getWonAmount() {
        return wonAmount;
    }

    public boolean hasSkipPlayerCard() {
        // Checks only this user's myCards and returns true at the first card of rank 11. An empty
        // hand gives false.
        for (MyCard card : myCards) {
            switch (card.getRank()) {
                case 11: {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAnyoneKadi() {
        for (GamePlayer gp : this.getPlayers()) {
            if (gp.getKadi()) {
                return true;
            }
        }
        return false;
    }

    public boolean amIKadi() {
        for (GamePlayer gp : this.getPlayers()) {
            // Both conditions must hold: the Kadi flag is set and the userId equals the signed-in
            // user's uuid from MyApplication. A Kadi opponent alone does not count.
            if (gp.getKadi() && gp.getUserId().equals(MyApplication.getUserData().getUuid())) {
                return true;
            }
        }
        return false;
    }

    public int countKadiPlayers() {
        // This local counter hides the players field, which is why the loop reads the list through
        // getPlayers().
        int players = 0;
        for (GamePlayer gp : this.getPlayers()) {
            if (gp.getKadi()) {
                players++;
            }
        }
        return players;
    }

    public int countEmojiCapablePlayers() {
        int players = 0;
        for (GamePlayer gp : this.getPlayers()) {
            // A player counts only with a versionCode strictly above 61 and playing set, so 61
            // itself is left out. Example: three playing players with codes 61, 62 and 70 give 2.
            if (gp.getVersionCode() > 61 && gp.getPlaying()) {
                players++;
            }
        }
        return players;
    }

    public boolean isValid() {
        //without a tournament at least two players are needed, with a tournament at least one
        if ((tournament == null && players.size() > 1) || (tournament != null && players.size() > 0)) {
            // The player count alone is not enough; at least one played card is also required.
            // Example: one player and no tournament fails, while a tournament with one player and
            // one played card passes.
            if (playedCards.size() > 0) {
                return true;
            }
        }
        // Any failure logs the whole state as JSON. A plain Gson instance serializes every
        // non-transient field, not only those marked @Expose.
        Logger.error(new Gson().toJson(this));
        return false;
    }

    public void setActiveBalance(ActiveBalance activeBalance) {
        this.activeBalance = activeBalance;
    }

    public void setCreatedAt(TimePOJO createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrentPlayerId(String previousPlayerId) {
        this.currentPlayerId = previousPlayerId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFullGameTimeLimit(Integer fullGameTimeLimit) {
        this.fullGameTimeLimit = fullGameTimeLimit;
    }

    public void setGameRequestId(String gameRequestId) {
        this.gameRequestId = gameRequestId;
    }

    public void setGameStateId(String gameStateId) {
        this.gameStateId = gameStateId;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameTypeId(Integer gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncentiveDeposit(IncentiveDeposit incentiveDeposit) {
        this.incentiveDeposit = incentiveDeposit;
    }

    public void setIncentiveTournamentReferral(IncentiveTournamentReferral incentiveTournamentReferral) {
        this.incentiveTournamentReferral = incentiveTournamentReferral;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setIsRematch(Boolean isRematch) {
        this.isRematch = isRematch;
    }

    public void setKickback(Boolean kickback) {
        this.kickback = kickback;
    }

    public void setModifiedAt(TimePOJO modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setMyCards(List<MyCard> myCards) {
        this.myCards = myCards;
    }

    public void setNextPlayerId(String nextPlayerId) {
        this.nextPlayerId = nextPlayerId;
    }

    public void setNextTournament(Tournament nextTournament) {
        this.nextTournament = nextTournament;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setPickedCards(List<PickedCard> pickedCards) {
        this.pickedCards = pickedCards;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public void setPlayTurnTimeLimit(Integer playTurnTimeLimit) {
        this.playTurnTimeLimit = playTurnTimeLimit;
    }

    public void setPlayedCards(List<PlayedCard> playedCards) {
        this.playedCards = playedCards;
    }

    public void setPlayerIndex(Integer playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void setPlayers(List<GamePlayer> players) {
        this.players = players;
    }

    public void setPreviousPlayerId(String previousPlayerId) {
        this.previousPlayerId = previousPlayerId;
    }

    public void setSharedStateId(String sharedStateId) {
        this.sharedStateId = sharedStateId;
    }

    public void setStake(String stake) {
        this.stake = stake;
    }

    public void setTopUnpickedIndex(Integer topUnpickedIndex) {
        this.topUnpickedIndex = topUnpickedIndex;
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    public void setUnPickedCardAction(String unPickedCardAction) {
        this.unPickedCardAction = unPickedCardAction;
    }

    public void setUnPickedCardActionMetadata(String unPickedCardActionMetadata) {
        this.unPickedCardActionMetadata = unPickedCardActionMetadata;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWinnerId(String winnerId) {
        this.winnerId = winnerId;
    }

    public void setWonAmount(Number wonAmount) {
        this.wonAmount = wonAmount;
    }

    public boolean wonGame() {
        // Compares the signed-in user's uuid with winnerId. A null winnerId gives false rather
        // than an exception, because String.equals(null) returns false.
        return MyApplication.getUserData().getUuid().equals(getWinnerId());
    }

}
