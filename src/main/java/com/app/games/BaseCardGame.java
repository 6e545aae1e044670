/*
 * Abstract base for a networked card game board on Android. It keeps the last server GameState and
 * a fixed set of stacks in the shared GameHelper.cardViews array, with stack ids derived from
 * playerCount. Socket callbacks arrive through MyApplication.AppSocketListener, and most are
 * forwarded to SocketEventDispatcher. Game-state updates go through onGameStateReceived, which
 * replays picked and played cards play count by play count as animations, fills in the faces of
 * the own hand, reconciles stack sizes with the server and then notifies the GameStateListener.
 * setPlayData must run before any state is processed, and createStacks must run before layout or
 * dealing. Three Handlers drive turn pings and delayed disconnect notices; stopGameSync cancels
 * them and unsubscribes the game's topics, and subclasses supply layout, move rules and play
 * results.
 */
package com.app.games;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.ApplicationHelper;
import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GamePlayer;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.MyCard;
import com.garlalia.app.model.PickedCard;
import com.garlalia.app.model.PlayedCard;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.network.SocketClient;
import com.garlalia.app.network.SocketEventDispatcher;

import app.util.ActionType;
import app.util.FormatUtils;
import app.util.Pile;

import game.cards.Card;
import game.cards.CardSlot;
import game.cards.CardStack;
import game.cards.CardView;

import app.system.AppConstants;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the app's socket listener by onResumeListener and detached by
 * clearActivityListener, so callbacks below only reach this game while it is registered.
 */
public abstract class BaseCardGame implements MyApplication.AppSocketListener {

    /**
     * Called after every change to pendingMoves in addPendingMove, removePendingMove and
     * resetExtraTime, which use it without a null check, so it must be assigned before any of them
     * runs.
     */
    public interface CardsChangeListener {
        void onCardsChanged();
    }
    /**
     * Rules that isValidSequence applies to each neighbouring pair of cards; every rule also needs
     * the lower card to be exactly one rank above the card on top of it.
     */
    public enum SequenceRule {SAME_COLOR, ALTERNATING_COLOR, DOESNT_MATTER, SAME_FAMILY}
    /**
     * UI side of the game, fed by onGameStateReceived, showGameOver, the timer tasks and some
     * socket callbacks. Most of these call it directly, so setGameStateListener has to be called
     * before any state, timer or socket event arrives.
     */
    public interface GameStateListener {
        void showMessage(String message, int delay);
        void onTurnEnd();
        void onTurnStart(Date date);
        void onGameOver(GameState gameState, long delay);
        void onStateChanged(GameState gameState, String flowState);
        void onPlayerExited(GameState gameState, String type);
        void onConnectionChanged(boolean connected);
        void onReceiveGameMessage(GameMessage receivedGameMessage);
        void onReceiveBlitzLobbyRains(BlitzRainMessage blitzRainMessage);
        void onHideNotice();
        /**
         * Default body lets implementers skip this callback.
         */
        default void onPlayCardResult(boolean success) {}
    }
    public CardsChangeListener changeListener;
    protected GameStateListener gameStateListener;
    protected GameState gameState;
    /**
     * Seat stack id for each aligned player position, built in the constructor.
     * onGameStateReceived passes it to alignCurrentPlayers, indexes it with a player's index to
     * find the seat a played card comes from, and uses its size to reject out-of-range player
     * indexes.
     */
    protected List destinationStacks;
    public CardStack.Rect[] stackRects;
    protected ImageView boardImage;
    public int[] stackIds;
    public int[] destinationIds = {1, 2, 3, 4};
    protected int cardWidth;
    protected int cardHeight;
    protected int playerCount;
    protected int pickStackId;
    protected int discardStackId;
    protected int myStackId;
    protected int playPileId;
    protected int lastStackIndex;
    protected int spareCount;
    protected int stackCount;
    protected double scaleFactor;
    /**
     * Reset to 0 after each newer or same-count state has been applied.
     */
    protected int pendingCount = 0;
    public CardStack dragStack;
    private int firstStackIndex = -1;
    private int[] discardStackIds = new int[]{-1};
    private int[] mainStackIds = new int[]{-1};
    private boolean turnActive = false;
    private boolean extraTimeEnabled = false;
    private boolean hasMainStacks = false;
    private boolean hasDiscardStack = false;
    /**
     * Set to the first main stack id by setMainStacks; it is the lower bound in isExtraTimeFor and
     * the exclusive upper bound in isInRange.
     */
    private int lastTableauFloor = -1;
    /**
     * -1 means no discard stack: getDiscardStack then throws and isInRange compares against -1.
     */
    private int discardStackIndex = -1;
    private int topStackIndex = -1;
    /**
     * Last id given to setDestinationStacks; while it is -1 getLastTableauIndex and getLastTableau
     * throw ArrayIndexOutOfBoundsException.
     */
    private int lastTableauIndex = -1;
    /**
     * Raised by addPendingMove and lowered by removePendingMove; getRemainingCards subtracts it
     * from totalCards and resetExtraTime zeroes it.
     */
    private int pendingMoves = 0;
    private int totalCards = 0;
    private int textColor = 0;
    private boolean hasDealt = false;
    private boolean allowWalkover = false;
    private boolean autoPlay = true;
    private boolean locked = false;
    private boolean paused = false;
    protected int dealCount;
    private int maxStackSize = 25;
    private int maxCards = 25;
    protected Context context;
    protected int rowCount;
    public int columnCount;
    protected int topStackLevel;
    /**
     * Every entry is cast to TextView by setTextColorAll and mirrorTextViews, so only TextViews
     * may be added.
     */
    private ArrayList textViews = new ArrayList();
    private SequenceRule pairingRule = SequenceRule.DOESNT_MATTER;
    protected boolean serverDataLoaded = false;
    public int layoutWidth;
    protected int layoutHeight;
    protected int moveTotal;
    protected Handler mainHandler;
    /**
     * Cleared when a state without an error message is processed; error states leave it as it was.
     */
    protected Boolean pickInProgress = false;
    protected boolean flagSet = false;
    /**
     * Handler() binds to the Looper of the constructing thread, so this object must be built on a
     * thread that has one. playTimeoutTask is posted here by schedulePlayTimeout and removed by
     * cancelPlayTimeout, which every received state triggers.
     */
    protected Handler playTimeoutHandler = new Handler();
    /**
     * Runs turnTimeoutTask, which pings the game-state channel once the turn limit or an adjusted
     * extra-time delay has passed.
     */
    protected Handler turnTimerHandler = new Handler();
    /**
     * notifyConnectionState(false) posts playTimeoutTask here with a two second delay and
     * notifyConnectionState(true) removes it, so a quick reconnect hides the disconnect notice.
     */
    protected Handler pingHandler = new Handler();
    protected int extraTurnCount = 0;
    protected Boolean pendingFlag = false;
    /**
     * Start of the current turn; restartTurnTimer sets it to now, and addExtraTime moves it
     * forward or resets it.
     */
    protected Date turnStartTime = Calendar.getInstance().getTime();
    protected int pickCardPlayerIndex;
    /**
     * Index of the player whose card is being replayed, taken from GamePlayer.getIndex, or 0 when
     * no player matches the card's uuid.
     */
    protected int playCardPlayerIndex;
    /**
     * Play counts that were already given extra time; isOwnExtraTime and isOpponentExtraTime
     * return false for any count stored here, so extra time is granted at most once per play
     * count.
     */
    protected HashMap extraTimeByPlayCount = new HashMap();
    protected HashSet trackedStackIds = new HashSet();
    /**
     * Keys of the form "<gameType>_<playCount>", added by onCardPlayed.
     */
    protected HashSet shownErrorKeys = new HashSet();
    /**
     * Starts at -1; onCardPlayed adds a key to shownErrorKeys only when its play count equals this
     * value.
     */
    protected int watchedPlayCount = -1;
    protected boolean isReady = false;
    /**
     * getButtonState compares it with "Kadi" to decide whether the Kadi follow state can apply.
     */
    protected String gameType = "";
    protected String gameName = "";
    /** Suit of each 13-card block of a deck, in view suits (1 clubs, 2 hearts, 3 spades, 4 diamonds). */
    public int[] suitOrder = {1, 2, 3, 4};
    /** The own hand: picked cards go there. */
    protected int playStackId;
    protected int dealtCardCount = 4;
    protected int lastMyStackWidth = -1;
    protected int lastOpponentStackWidth = -1;

    /**
     * Stack ids follow from playerCount. With 4 players, stacks 0-2 are player seats, 3 is the
     * play pile (playPileId and lastStackIndex), 4 is the local hand, 5 the pick stack and
     * discardStackId is 6. cardViews gets playerCount + 2 entries, so valid indexes run from 0 to
     * pickStackId.
     */
    protected BaseCardGame(Context context, int playerCount ) {
        this.context = context;
        this.gameState = null;
        this.playerCount = playerCount;
        discardStackId = playerCount + 2;
        pickStackId = playerCount + 1;
        // playPileId and lastStackIndex hold the same id, so getOpponentStackId and getPlayStackId
        // return the same stack, and rotatePlayers aligns the player list on that position.
        playPileId = lastStackIndex = playerCount - 1;
        myStackId = playerCount;
        playStackId = myStackId;
        stackCount = 4;
        scaleFactor = 0.8D;
        this.mainHandler = new Handler();
        // One 52-card deck, with the animator's buffer sized to match; the array holds nulls until
        // createStacks fills it.
        initCards(1);
        // initStacks must run before anything indexes GameHelper.cardViews. It assigns a new
        // shared array, so a new game drops the previous game's stacks.
        initStacks(this.discardStackId);
        // The pick stack becomes the only main stack, so getMainStack, getFirstStack and
        // lastTableauFloor all refer to pickStackId, and createStacks puts every new card on it.
        setMainStacks(this.pickStackId);
        setPairingRule(SequenceRule.SAME_FAMILY);
        // Each list holds the opponent seats 0 to playerCount-2 followed by the own hand
        // myStackId, leaving out the play pile. For 3 players the play pile is 2 and the own hand
        // 3, giving [0, 1, 3].
        switch (this.playerCount) {
            case 2:
                destinationStacks = new ArrayList<Integer>() {
                    {
                        add(0);
                        add(2);
                    }
                };
                // Only the last argument is kept, as lastTableauIndex, which here becomes 2; the
                // return ends the constructor so the default list below is not built.
                setDestinationStacks(0, 1, 2);
                return;

            case 3:
                destinationStacks = new ArrayList<Integer>() {
                    {
                        add(0);
                        add(1);
                        add(3);
                    }
                };
                setDestinationStacks(0, 1, 2, 3);
                return;

            case 4:
                destinationStacks = new ArrayList<Integer>() {
                    {
                        add(0);
                        add(1);
                        add(2);
                        add(4); //my cards stack
                    }
                };

                setDestinationStacks(0, 1, 2, 3, 4);
                return;
        }

        // Any other playerCount ends up here. The list follows the same pattern as the cases above
        // only for five players, where seats 0-3 are opponents, 4 is the play pile and 5 the own
        // hand.
        destinationStacks = new ArrayList<Integer>() {
            {
                add(0);
                add(1);
                add(2);
                add(3);
                add(5);
            }
        };

        // Sets lastTableauIndex to 5.
        setDestinationStacks(0, 1, 2, 3, 4, 5);
    }

    /**
     * Each join and leave acknowledgement below only hands this game to SocketEventDispatcher;
     * none of them reads or changes the game state or the stacks.
     */
    @Override
    public void onJoinACKAppInForeground() {
            SocketEventDispatcher.onUnauthenticated(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKAppInForeground() {
            SocketEventDispatcher.onBalanceUpdated(BaseCardGame.this);
    }

    @Override
    public void onJoinACKAppService() {
            SocketEventDispatcher.onJoinedTopic(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKAppService() {
            SocketEventDispatcher.onNotificationReceived(BaseCardGame.this);
    }

    @Override
    public void onJoinACKBlitzLobby() {
            SocketEventDispatcher.onLeftTopic(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKBlitzLobby() {
            SocketEventDispatcher.onFriendOnline(BaseCardGame.this);
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
            SocketEventDispatcher.onMessageSent(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
            SocketEventDispatcher.onFriendOffline(BaseCardGame.this);
    }

    @Override
    public void onJoinACKBlitzLobbySocialProof() {
            SocketEventDispatcher.onMessageReceived(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
            SocketEventDispatcher.onTournamentUpdated(BaseCardGame.this);
    }

    @Override
    public void onJoinACKBlitzLobbyStats() {
            SocketEventDispatcher.onPingSent(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
            SocketEventDispatcher.onChatMessage(BaseCardGame.this);
    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
            SocketEventDispatcher.onPongReceived(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
            SocketEventDispatcher.onTyping(BaseCardGame.this);
    }

    @Override
    public void onJoinACKGameMessage() {
            SocketEventDispatcher.onWaitingForNetwork(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKGameMessage() {
            SocketEventDispatcher.onStopTyping(BaseCardGame.this);
    }

    @Override
    public void onJoinACKGameRequest() {
            SocketEventDispatcher.onNetworkAvailable(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKGameRequest() {
            SocketEventDispatcher.onConnecting(BaseCardGame.this);
    }

    @Override
    public void onJoinACKPresence() {
            SocketEventDispatcher.onGameExited(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKPresence() {
            SocketEventDispatcher.onSubscribed(BaseCardGame.this);
    }

    @Override
    public void onJoinACKRearrangeOwnCards() {
            SocketEventDispatcher.onGameRequested(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKRearrangeOwnCards() {
            SocketEventDispatcher.onUnsubscribed(BaseCardGame.this);
    }

    @Override
    public void onJoinACKSelfExitGame() {
            SocketEventDispatcher.onGameAccepted(BaseCardGame.this);
    }

    @Override
    public void onLeaveACKSelfExitGame() {
            SocketEventDispatcher.onStarted(BaseCardGame.this);

    }

    /**
     * Connection state changes are handed to ApplicationHelper.configure with this game rather
     * than to the dispatcher.
     */
    @Override
    public void onSocketStateChanged() {
        ApplicationHelper.configure(BaseCardGame.this);
    }

    @Override
    public void onGetMpesaDepositedEvent() {
        SocketEventDispatcher.onGetMpesaDepositedEvent(BaseCardGame.this);
    }

    /**
     * Incoming invites go to the dispatcher together with their payload; the current game is left
     * untouched.
     */
    @Override
    public void onReceiveGameRequestData(GameInvite data) {
             SocketEventDispatcher.onGameInvite(BaseCardGame.this, data);
    }

    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage) {
            SocketEventDispatcher.onBlitzLobbyMessage(BaseCardGame.this, blitzLobbyMessage);

    }

    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner blitzWinner) {
            SocketEventDispatcher.onBlitzWinner(BaseCardGame.this, blitzWinner);

    }

    /**
     * Rain messages and game messages go straight to gameStateListener, so both fail with a
     * NullPointerException if they arrive before a listener is set.
     */
    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzRainMessage) {
        gameStateListener.onReceiveBlitzLobbyRains(blitzRainMessage);
    }

    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage data) {
            SocketEventDispatcher.onServiceMessage(BaseCardGame.this, data);
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbySocialProofMessage) {
        SocketEventDispatcher.onBlitzLobbySocialProofMessage(BaseCardGame.this, blitzLobbySocialProofMessage);
    }

    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyStatsMessage) {
        SocketEventDispatcher.onBlitzLobbyStatsMessage(BaseCardGame.this, blitzLobbyStatsMessage);
    }

    @Override
    public void onReceiveGameMessage(GameMessage gameMessage) {
        gameStateListener.onReceiveGameMessage(gameMessage);
    }

    /**
     * Copies rank and suit of the server's own card at index onto the hand card at the same index
     * and shows its face. When either the server list or the hand has no entry at index it returns
     * without changing anything, so a count mismatch skips that card instead of throwing.
     */
    private void syncCardFromState(GameState gameState, int index) {
        if (gameState.getMyCards().size() <= index || GameHelper.cardViews[myStackId].getCardCount() <= index) {
            return;
        }
        if (!GameHelper.cardViews[myStackId].getCard(index).isFaceUp()) {
            GameHelper.cardViews[myStackId].getCard(index).flip();
        }

        MyCard card = gameState.getMyCards().get(index);
        long rank = card.getRank();
        long suit = card.getSuit();
        int mySuit = (int) suit;
        int myRank = (int) rank;

        // Server suits are turned into view suits first; for example server suit 0 becomes view
        // suit 3.
        mySuit = toViewSuit(mySuit);
        GameHelper.cardViews[myStackId].getCard(index).turnFaceUp();
        GameHelper.cardViews[myStackId].getCard(index).setRank(myRank);
        GameHelper.cardViews[myStackId].getCard(index).setSuit(mySuit);
        GameHelper.cardViews[myStackId].getCard(index).showFace();
    }

    /**
     * Looks only at the last played card, so an empty played list makes get(-1) throw. It returns
     * true when that card belongs to the current player, who is not the local user, was played in
     * the current play count, the game is still running and this count has no extra time recorded
     * yet.
     */
    private boolean isOpponentExtraTime(GameState gameState) {
        int lastIndex = gameState.getPlayedCards().size() - 1;

        PlayedCard playedCard = gameState.getPlayedCards().get(lastIndex);

        if (playedCard.getPlayerUuid() == null) {
            return false;
        } else {
            return playedCard.getPlayerUuid().equals(gameState.getCurrentPlayerId()) && playedCard.getPlayCount() == gameState.getPlayCount() && !gameState.getGameOver() && !MyApplication.getUserData().getUuid().equals(playedCard.getPlayerUuid()) && !this.extraTimeByPlayCount.containsKey(gameState.getPlayCount());
        }
    }

    /**
     * Same checks as isOpponentExtraTime, but for the local user, and the card's rank must be 2 to
     * 13 with another card of that rank still in the own hand. For example a 7 played at play
     * count 12 while a second 7 is held returns true, and onGameStateReceived then stores 12 so
     * the grant happens only once.
     */
    private boolean isOwnExtraTime(GameState gameState) {
        int lastIndex = gameState.getPlayedCards().size() - 1;

        PlayedCard playedCard = gameState.getPlayedCards().get(lastIndex);

        if (playedCard.getPlayerUuid() == null) {
            return false;
        } else {

            List extraTimeRanks = Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
            return playedCard.getPlayerUuid().equals(gameState.getCurrentPlayerId()) &&
                    playedCard.getPlayCount() == gameState.getPlayCount() &&
                    !gameState.getGameOver() &&
                    extraTimeRanks.contains(playedCard.getRank()) &&
                    hasRankInHand(playedCard.getRank()) &&
                    MyApplication.getUserData().getUuid().equals(playedCard.getPlayerUuid()) &&
                    !this.extraTimeByPlayCount.containsKey(gameState.getPlayCount());
        }
    }

    /**
     * Compares three view counts with the server: own hand against myCards, pick stack against
     * topUnpickedIndex + 1, and play pile against playedCards. When the hand is short and the pick
     * stack or the play pile has a surplus, that stack's bottom card moves into the hand, gets its
     * face from the state and the method recurses. Each pass removes one card from the surplus
     * stack, so the recursion ends when that surplus is used up. Example: hand 4 against 5 and
     * pick stack 10 against 9 moves one card, after which all counts match.
     */
    private void fixStackDeficits(GameState gameState) {
        int myCardsDelta = GameHelper.cardViews[myStackId].getCardCount() - gameState.getMyCards().size();
        int mainPickingStackDeficit = GameHelper.cardViews[pickStackId].getCardCount() - (gameState.getTopUnpickedIndex()+1);
        int playStackDeficit = GameHelper.cardViews[playPileId].getCardCount() - gameState.getPlayedCards().size();
        if (myCardsDelta == 0 && mainPickingStackDeficit == 0 && playStackDeficit == 0) {
            Logger.error("No Problem myCardsDelta:%s, mainPickingStackDeficit:%s, playStackDeficitDeficit:%s", myCardsDelta, mainPickingStackDeficit, playStackDeficit);
        } else if (myCardsDelta < 0 && mainPickingStackDeficit > 0) {
            Logger.error("There was a problem myCardsDelta:%s, mainPickingStackDeficit:%s, playStackDeficitDeficit:%s", myCardsDelta, mainPickingStackDeficit, playStackDeficit);
            // Index 0 is the bottom of the pick stack; the moved card takes the last hand slot,
            // and syncCardFromState fills that slot from the server's list.
            GameHelper.animateSingle(GameHelper.cardViews[pickStackId].removeCardAt(0), GameHelper.cardViews[myStackId]);
            syncCardFromState(gameState, GameHelper.cardViews[myStackId].getCardCount() - 1);
            fixStackDeficits(gameState);
            return;
        } else if (myCardsDelta < 0 && playStackDeficit > 0) {
            Logger.error("There was a problem myCardsDelta:%s, mainPickingStackDeficit:%s, playStackDeficitDeficit:%s", myCardsDelta, mainPickingStackDeficit, playStackDeficit);
            GameHelper.animateSingle(GameHelper.cardViews[playPileId].removeCardAt(0), GameHelper.cardViews[myStackId]);
            syncCardFromState(gameState, GameHelper.cardViews[myStackId].getCardCount() - 1);
            fixStackDeficits(gameState);
            return;
        }

        // Reached when no hand shortfall can be covered, including when every count already
        // matches; every hand card is refreshed from the server's list.
        for (int i = 0; i < GameHelper.cardViews[myStackId].getCardCount(); i++) {
            syncCardFromState(gameState, i);
        }

        // Seats 0 to playerCount-2 are opponent hands, and any face-up card on them is flipped so
        // opponents' cards stay hidden.
        for (int i = 0; i < playerCount - 1; i++) {
            for (int j = 0; j < GameHelper.cardViews[i].getCardCount(); j++) {
                if (GameHelper.cardViews[i].getCard(j).isFaceUp()) {
                    GameHelper.cardViews[i].getCard(j).flip();
                }
            }
        }
    }

    /**
     * The base rule allows play whatever time is left.
     */
    public boolean canPlayNow(long secondsLeft) {
        return true;
    }

    /**
     * Finds an empty stack among indexes 0-9, keeping the last empty one, then the longest valid
     * run, in any non-empty stack that is not an allowed destination, whose base card canStackOn
     * accepts for that empty stack. It indexes stacks 0-9, so GameHelper.cardViews must hold at
     * least ten stacks.
     */
    protected CardSlot getMove(SequenceRule ruleSet) {
        CardStack openStack = null;
        for (int i = 0; i < 10; i++) {
            if (GameHelper.cardViews[i].isEmpty()) {
                openStack = GameHelper.cardViews[i];
            }
        }
        if (openStack == null)
            return null;                                        // no possible move
        Card baseCard = null;                                   // the bottom card of the longest sequence
        int longestRun = 0;
        // The run from j to the top card counts as its length; for example a valid run starting at
        // index 3 of a six-card stack has length 3 and wins unless a longer run was already found.
        for (int i = 0; i < 10; i++) {
            CardStack stack = GameHelper.cardViews[i];
            if (!stack.isEmpty() && !isAllowedDestination(i)) {
                for (int j = stack.getStartIndex(); j < stack.getCardCount(); j++) {
                    if (isValidSequence(stack, j, ruleSet)) {
                        Card card = stack.getCard(j);
                        // A run that starts at the stack's bottom card is skipped, as is a run the
                        // subclass's canStackOn rejects for the empty stack.
                        if (j != 0 && canStackOn(openStack, card)) {
                            int count = stack.getCardCount() - j;
                            if (count > longestRun) {           // bigger sequence
                                longestRun = count;
                                baseCard = card;
                            }
                        }
                        // Only the lowest valid start in each stack is tried: any run starting
                        // higher up is part of this one and therefore shorter.
                        break;
                    }
                }
            }
        }
        // A move that matches one of the recent moves checked by wasRecentlyPlayed is dropped, and
        // null is returned instead.
        if (baseCard != null && !wasRecentlyPlayed(baseCard, openStack)) {
            return new CardSlot(baseCard, openStack);
        }
        return null;
    }

    /**
     * The extra-time flag is tested first, so getLastTableauIndex, which throws when unset, is
     * only reached when extra time is enabled. The accepted range runs from just above
     * lastTableauIndex up to and including topStackIndex.
     */
    public boolean isAllowedDestination(int stackIndex) {
        return extraTimeEnabled && stackIndex > getLastTableauIndex() && stackIndex <= getTopStackIndex();
    }

    /**
     * The base game offers no automatic move and always returns null.
     */
    public CardSlot getAutoMove() {
        CardSlot move = null;

        return move;
    }

    /**
     * Only an actual change of level is logged and hides the stacks through the subclass's
     * setStackVisibility(false).
     */
    public void setTopStackLevel(int topLevel ) {
        if (topStackLevel != topLevel) {
            topStackLevel = topLevel;
            Logger.debug("LayoutDebug: topStackLevel " + String.valueOf(topLevel));
            setStackVisibility(false);
        }
    }

    protected void incrementExtraTurns() {
        extraTurnCount += 1;
    }

    protected int getExtraTurnCount() {
        return extraTurnCount;
    }

    /**
     * True only when a discard stack is set and discardStackIndex <= index < lastTableauFloor.
     */
    public boolean isInRange(int index) {
        return hasDiscardStackSet() && index >= discardStackIndex && index < lastTableauFloor;
    }
    public boolean canWalkover() {
        return this.allowWalkover && GameHelper.gameFlowPresenter.isWaitingForPlay();
    }

    /**
     * Maps server suits 0-3 to the view suits listed for suitOrder: 0 to 3, 1 to 2, 2 to 1 and 3
     * to 4. Any other value yields 0.
     */
    protected int toViewSuit(int serverSuit) {
        switch (serverSuit) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 4;
        }
        return 0;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean isInLobby() {
        return false;
    }

    /**
     * While the presenter reports a pending discard any card may be moved; otherwise the
     * subclass's isValidMove decides.
     */
    public boolean canMoveCard(Card card) {
        return GameHelper.gameFlowPresenter.isDiscardPending() || isValidMove(card);
    }

    public CardSlot findMove(Card card) {
        CardStack stack = findStackFor(card);
        if (stack != null) {
            return new CardSlot(card, stack);
        }
        return null;
    }

    public boolean isDealt() {
        return hasDealt;
    }

    public boolean isTurnActive() {
        return turnActive;
    }

    /**
     * The base game computes nothing and returns 0.
     */
    public int calculateMove(ArrayList cards, int[] first, int[] second, boolean flag) {
        return 0;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public GameState getGameState() {
        return gameState;
    }

    /**
     * Must run before onGameStateReceived, which returns early while gameState is null, and before
     * unsubscribeTopics, which needs serverDataLoaded. A null argument is only logged and leaves
     * the previous state and flag as they were.
     */
    public void setPlayData(GameState gameStateReceived) {
        if (gameStateReceived != null) {
            Logger.debug("Listener setPlayData");
            gameState = gameStateReceived;
            serverDataLoaded = true;
            onPlayStart();
            return;
        }
        Logger.error("gameState = null");
    }

    public void setBoardImage(ImageView boardImage) {
        this.boardImage = boardImage;
    }

    public int getOpponentStackId() {
        return lastStackIndex;
    }

    public int getPlayStackId() {
        return playPileId;
    }

    public int getMyStackId() {
        return myStackId;
    }

    /**
     * Sends a switch for the current game id and play count. A failed send goes through
     * notifyConnectionState(false), so the listener hears of the disconnect two seconds later
     * unless a later success cancels it.
     */
    public void switchPlayer() {

        if (gameState == null)
            return;

        if (SocketClient.getInstance().switchPlay(gameState.getId(), gameState.getPlayCount(), gameState.getGameType())) {
            Logger.debug("game-state switch-player success");
            notifyConnectionState(true);
        } else {
            Logger.error("game-state switch-player fail");
            notifyConnectionState(false);
        }

    }

    /**
     * Reads gameState without a null check, so it needs setPlayData first. A successful send shows
     * whose time ran out by comparing the current player with the local user; a failed one tells
     * the listener at once, without the delay notifyConnectionState uses.
     */
    public void sendPlayTimeout(boolean timedOut) {
        if (SocketClient.getInstance().playTimeOut(gameState.getId(), gameState.getPlayCount(), timedOut, gameState.getGameType())) {
            String message = gameState.getCurrentPlayerId().equals(MyApplication.getUserData().getUuid()) ? "Your time is up!"
                    : gameState.getCurrentPlayerName() + "s time is Up!";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            Logger.verbose("Socket Play timeout true");
            return;
        }
        Logger.verbose("Socket Play timeout false");
        gameStateListener.onConnectionChanged(false);
    }

    /**
     * Stays -1 unless a discard stack index is set, and then this getter throws.
     */
    public CardStack getDiscardStack() {
        if (discardStackIndex == -1) {
            throw new ArrayIndexOutOfBoundsException("No discard stack specified");
        } else {
            return GameHelper.cardViews[discardStackIndex];
        }
    }

    /**
     * Returns -1 before setMainStacks runs; the constructor sets it to pickStackId.
     */
    public int getMainStackId() {
        return mainStackIds[0];
    }

    public CardStack getMainStack() {
        if (mainStackIds[0] == -1) {
            throw new ArrayIndexOutOfBoundsException("No main stack specified");
        } else {
            return GameHelper.cardViews[mainStackIds[0]];
        }
    }

    public boolean hasMainStackSet() {
        return hasMainStacks;
    }

    public boolean hasDiscardStackSet() {
        return hasDiscardStack;
    }

    /**
     * Builds the list from discardStackIds in order and throws at the first -1; with the initial
     * {-1} it throws at once. hasAnyCards relies on this list.
     */
    public ArrayList getDiscardStacks() {
        ArrayList discardStacks = new ArrayList();

        for (int stackId : discardStackIds) {
            if (stackId == -1) {
                throw new ArrayIndexOutOfBoundsException("No discard stack specified");
            }

            discardStacks.add(GameHelper.cardViews[stackId]);
        }

        return discardStacks;
    }

    public int getLastTableauIndex() {
        if (lastTableauIndex == -1) {
            throw new ArrayIndexOutOfBoundsException("No last tableau stack specified");
        } else {
            return lastTableauIndex;
        }
    }

    public CardStack getLastTableau() {
        if (lastTableauIndex == -1) {
            throw new ArrayIndexOutOfBoundsException("No last tableau stack specified");
        } else {
            return GameHelper.cardViews[lastTableauIndex];
        }
    }

    public int getTopStackIndex() {
        return this.topStackIndex;
    }

    /**
     * firstStackIndex is -1 until setMainStacks runs, and the constructor sets it to pickStackId,
     * so this returns the pick stack.
     */
    public CardStack getFirstStack() {
        return GameHelper.cardViews[firstStackIndex];
    }

    public boolean isExtraTimeEnabled() {
        return extraTimeEnabled;
    }

    /**
     * Only the last id is stored, as lastTableauIndex; the other ids are not kept.
     */
    protected void setDestinationStacks(int... stackList) {
        lastTableauIndex = stackList[(stackList.length - 1)];
    }

    /**
     * The array is kept as given, and its first id also becomes firstStackIndex and
     * lastTableauFloor, which the extra-time and range checks use.
     */
    protected void setMainStacks(int... stackList) {
        hasMainStacks = true;
        mainStackIds = stackList;
        firstStackIndex = stackList[0];
        lastTableauFloor = stackList[0];
    }

    /**
     * Allocates a new array of nulls, replacing any previous game's stacks; createStacks fills the
     * slots.
     */
    protected void initStacks(int count) {
        GameHelper.cardViews = new CardStack[count];
    }

    protected void setPairingRule( SequenceRule rule ) {
        pairingRule = rule;
    }

    /**
     * Replaces both card arrays with arrays of nulls of 52 cards per deck; resetCards, layoutCards
     * and dealCards need them filled by createStacks first.
     */
    protected void initCards(int numDecks) {
        GameHelper.cards = new Card[52 * numDecks];
        GameHelper.animator.animatedCards = new Card[ GameHelper.cards.length];
    }

    /**
     * True once a main stack is set and the index is at or above the first main stack id.
     */
    public boolean isExtraTimeFor(int stackIndex) {
        return hasMainStackSet() && stackIndex >= lastTableauFloor;
    }

    @SuppressWarnings("ConstantConditions")
    public boolean isPointOnStack(float x, float y) {
        int[] stackList = mainStackIds;
        for (int index : stackList) {
            if (GameHelper.cardViews[index].containsPoint(x, y)) {
                return true;
            }
        }
        return false;
    }

    // Looks through the last few recorded moves for this card and stack pair
    public boolean wasRecentlyPlayed(Card card, CardStack stack) {
        // Walks back from the newest move through at most five entries, and never reaches entry 0.
        // With 8 moves it checks indexes 7 down to 3; with 3 moves only 2 and 1. Card and stack
        // are compared by reference.
        for (int i = GameHelper.deckManager.moves.size() - 1; i >= GameHelper.deckManager.moves.size() - 5 && i > 0; --i) {
            Pile.Entry entry = GameHelper.deckManager.moves.get(i);

            for (int j = 0; j < entry.getCards().size(); ++j) {
                Card c = entry.getCards().get(j);
                CardStack s = entry.getStacks().get(j);
                if (card == c && stack == s) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A result below zero is clamped, so more pending moves than totalCards yields 0.
     */
    public int getRemainingCards() {
        int left = totalCards - pendingMoves;
        return left > 0 ? left : 0;
    }

    /**
     * Also stores the color in textColor.
     */
    public void setTextColorAll(int newTextColor) {
        textColor = newTextColor;
        Iterator iterator = textViews.iterator();

        while (iterator.hasNext()) {
            ((TextView) iterator.next()).setTextColor(newTextColor);
        }

    }

    public void refreshStackView() {
        GameHelper.gameFlowPresenter.updatePendingMoves(this.pendingMoves);
    }

    /**
     * Outside an active turn nothing changes and changeListener is not called.
     */
    public void resetExtraTime() {
        if (turnActive) {
            pendingMoves = 0;
            changeListener.onCardsChanged();
        }

    }

    public void addPendingMove() {
        ++pendingMoves;
        changeListener.onCardsChanged();
    }

    public void removePendingMove() {
        --pendingMoves;
        changeListener.onCardsChanged();
    }

    /**
     * Every entry of GameHelper.cards must already exist, so createStacks has to run first.
     */
    public void resetCards() {
        for (Card card : GameHelper.cards) {
            card.turnFaceUp();
        }

    }

    public abstract void prepareDeal();

    /**
     * Runs prepareDeal, then onPrepare, then deals according to the presenter's deal mode. Modes
     * 1-4 turn all cards face up and then give each 13-card block of the deck, in an order that
     * depends on the mode, to the stack of the same index; with one deck, stacks 0-3 get 13 cards
     * each. Any other mode deals nothing.
     */
    public void dealCards() {
        prepareDeal();
        onPrepare();
        int mode = GameHelper.gameFlowPresenter.getDealMode();
        switch (mode) {
            case 1:
                resetCards();

                // The row count is the number of 13-card blocks, 4 for one deck.
                for (int row = 0; row < GameHelper.cards.length / 13; row++) {
                    for (int col = 0; col < 13; col++) {
                        // Even columns take from block row and odd columns from the block before
                        // it, wrapping from block 0 to the last block, going down through each
                        // block. For row 0, column 0 gives card 12 and column 1 uses block 3,
                        // giving (3+1)*13 - 1 - 1 = 50.
                        int deckRow = col % 2 == 0 ? row : (row == 0 ? GameHelper.cards.length / 13 - 1 : row - 1);
                        int cardIndex = (deckRow + 1) * 13 - col - 1;
                        GameHelper.cards[cardIndex].removeFromPile();
                        GameHelper.animateSingleWithOption(GameHelper.cards[cardIndex], GameHelper.cardViews[row], 2);
                    }
                }
                break;
            case 2:
                resetCards();

                for (int row = 0; row < GameHelper.cards.length / 13; row++) {
                    for (int col = 0; col < 13; col++) {
                        // Each row takes its own block from the top card down; row 0 gets cards
                        // 12, 11 down to 0.
                        int cardIndex = (row + 1) * 13 - col - 1;
                        GameHelper.cards[cardIndex].removeFromPile();
                        GameHelper.animateSingleWithOption(GameHelper.cards[cardIndex], GameHelper.cardViews[row], 2);
                    }
                }
                break;
            case 3:
                resetCards();

                for (int row = 0; row < GameHelper.cards.length / 13; row++) {
                    for (int col = 0; col < 13; col++) {
                        int deckRow = col % 2 == 0 ? row : (row == 0 ? GameHelper.cards.length / 13 - 1 : row - 1);
                        // The same block alternation as mode 1, but in ascending order: row 0,
                        // column 1 uses block 3 and gives card 3*13 + 1 = 40.
                        int cardIndex = deckRow * 13 + col;
                        GameHelper.cards[cardIndex].removeFromPile();
                        GameHelper.animateSingleWithOption(GameHelper.cards[cardIndex], GameHelper.cardViews[row], 2);
                    }
                }
                break;
            case 4:
                resetCards();

                for (int row = 0; row < GameHelper.cards.length / 13; row++) {
                    for (int col = 0; col < 13; col++) {
                        // Plain order: row r gets cards r*13 up to r*13 + 12.
                        int cardIndex = row * 13 + col;
                        GameHelper.cards[cardIndex].removeFromPile();
                        GameHelper.animateSingleWithOption(GameHelper.cards[cardIndex], GameHelper.cardViews[row], 2);
                    }
                }
                break;
        }
    }

    /**
     * During an active turn with an empty first stack and cards left on some discard stack, it
     * returns 0 when no cards remain to count, and otherwise records one pending move. The
     * subclass's play result is then turned into a timer action, 1 for CARD_SET and 2 for
     * DEAL_CARDS, and returned unchanged.
     */
    public int processTurn() {
        if (isTurnActive() && getFirstStack().isEmpty() && hasAnyCards()) {
            if (getRemainingCards() == 0) {
                return 0;
            }

            addPendingMove();
        }

        int result = getPlayResult();
        switch (result) {
            case 1:
                GameHelper.timer.setAction(ActionType.Kind.CARD_SET);
                break;
            case 2:
                GameHelper.timer.setAction(ActionType.Kind.DEAL_CARDS);
                break;
        }

        return result;
    }

    /**
     * Returns true at the first non-empty discard stack and false when all are empty. It goes
     * through GameHelper.currentGame, which createStacks sets to this game.
     */
    private boolean hasAnyCards() {
        Iterator iterator = GameHelper.currentGame.getDiscardStacks().iterator();

        CardStack s;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

          s = (CardStack) iterator.next();
        } while (s.isEmpty());

        return true;
    }

    public abstract int getPlayResult();

    public abstract void layoutBoard(RelativeLayout layout);

    public abstract boolean canStackOn(CardStack stack, Card card);

    public abstract void layoutStacks(RelativeLayout layout, boolean useAlternate, int columns);

    public void setGameStateListener(GameStateListener listener) {
        gameStateListener = listener;
    }

    /**
     * Scans the own hand for any card of the given rank; the isOwnExtraTime and
     * isMultiPlayExtraTime checks call it with the last played card's rank.
     */
    protected Boolean hasRankInHand(int rank) {
        for (int myHandIndex = 0; myHandIndex < GameHelper.cardViews[myStackId].getCardCount(); myHandIndex++) {
            if (GameHelper.cardViews[myStackId].getCard(myHandIndex).getRank() == rank) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs gameState from setPlayData and does nothing while its id is null. The game-message
     * topic uses the shared state id with "sgs:" removed, so "sgs:abc" becomes "game-message:abc";
     * the rains topic uses the local user's uuid.
     */
    public void subscribeToTopics() {
        Logger.debug("SocketClient mServerDataLoaded:%s, mSocketClient:%s", serverDataLoaded, SocketClient.getInstance());

        if (gameState.getId() != null) {
            Logger.debug("SocketClient; mGameStateID:%s", gameState.getId());
            SocketClient.getInstance().subscribeToTopic("game-state:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("play-card:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("pick-card:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("game-time-out:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("rearrange-own-cards:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("self-exit-game:" + gameState.getId());
            SocketClient.getInstance().subscribeToTopic("game-message:" + gameState.getSharedStateId().replace("sgs:", ""));
            SocketClient.getInstance().subscribeToTopic("blitz-lobby-social-rains:" + MyApplication.getUserData().getUuid());
        }
    }

    /**
     * Leaves the same topics that subscribeToTopics joins. Before setPlayData has set
     * serverDataLoaded nothing is sent, which lets stopGameSync run at any point.
     */
    protected void unsubscribeTopics() {
        if (serverDataLoaded && SocketClient.getInstance() != null) {

            Logger.verbose("SocketClient; mGameStateID:%s unSubscribeToTopics", gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("game-state:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("play-card:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("pick-card:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("game-time-out:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("game-message:" + gameState.getSharedStateId().replace("sgs:", ""));
            SocketClient.getInstance().unSubscribeToTopic("rearrange-own-cards:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("self-exit-game:" + gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("blitz-lobby-social-rains:" + MyApplication.getUserData().getUuid());
        }

    }

    /**
     * Maps 2, 3 and 4 to 1, 2 and 3; every other value, 1 included, gives 0.
     */
    protected int toStackIndex(int gameStackIndex) {
        switch (gameStackIndex) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
        }
        return 0;
    }

    // Rotates the player list until the local user sits at the last stack position
    protected void rotatePlayers() {
        int rotations = 0;
        // Each rotation moves the last player to the front. With lastStackIndex 3, [me, a, b, c]
        // becomes [a, b, c, me] after three rotations. The player list needs more than
        // lastStackIndex entries, or get throws.
        while (!gameState.getPlayers().get(lastStackIndex).getUserId().equals(MyApplication.getUserData().getUuid())) {
            Collections.rotate(gameState.getPlayers(), 1);
            rotations++;
            // If the local user is never found, the loop stops after lastStackIndex + 1 rotations,
            // leaving the list in whatever order it has reached.
            if (rotations > lastStackIndex) {
                Logger.error("failsafe activated");
                break;
            }
        }
    }

    /**
     * Returns true when a listener exists and the call did not throw. On connect the listener is
     * told at once and any pending disconnect notice is removed; on disconnect the listener is not
     * told now, because playTimeoutTask tells it two seconds later unless a connect call removes
     * it first.
     */
    protected boolean notifyConnectionState(boolean connected) {
        if (gameStateListener != null) {
            try {
                if (connected) {
                    gameStateListener.onConnectionChanged(true);
                    Logger.error("PsudoSocket: onGameConnectionStateChanged connected %s", MyApplication.isNetworkAvailable());
                    pingHandler.removeCallbacks(playTimeoutTask);
                } else {
                    Logger.error("PsudoSocket: onGameConnectionStateChanged delayed disconnected %s", MyApplication.isNetworkAvailable());
                    pingHandler.postDelayed(playTimeoutTask,  2 * 1000);
                }
                return true;
            } catch (Exception ex) {
                Logger.warning(ex);
                return false;
            }
        }
        return false;
    }

    /**
     * When 8000 ms or more have passed since the turn started, the turn clock restarts through
     * addExtraTime(2); for example a turn that began 9 s ago is reset to now.
     */
    protected void checkExtraTime() {
        Date now = Calendar.getInstance().getTime();
        long timeDiff = now.getTime() - turnStartTime.getTime();
        if (timeDiff >= 4000 * 2L) {
            Logger.error("Award extra time");
            addExtraTime(2);
        }
    }

    /**
     * Type 1 moves the turn start forward 3 s, or to now if the turn began no more than 3 s ago,
     * tells the listener, and reposts the turn ping after now minus the new start. For a turn that
     * began 10 s ago the start moves 3 s forward and the ping fires in about 7 s. Type 2 only
     * resets the start, with no repost and no listener call.
     */
    protected void addExtraTime(int extraTimeType) {
        switch (extraTimeType) {
            case 1:
                Date now = Calendar.getInstance().getTime();
                long diff1 = now.getTime() - turnStartTime.getTime();
                if (diff1 <= 3000) {
                    turnStartTime = Calendar.getInstance().getTime();
                } else {
                    turnStartTime = new Date(turnStartTime.getTime() + 3000);
                }

                long diff2 = now.getTime() - turnStartTime.getTime();
                gameStateListener.onTurnStart(turnStartTime);
                Logger.error("MULTI_PLAY_EXTRA_TIME diff1: %s diff2:%s", diff1, diff2);
                // For a turn started less than 3 s ago the new start is about now, so the delay is
                // near zero and the ping fires almost at once.
                long elapsed = now.getTime() - turnStartTime.getTime();
                turnTimerHandler.removeCallbacks(turnTimeoutTask);
                turnTimerHandler.postDelayed(turnTimeoutTask, elapsed);
                break;
            case 2:
                turnStartTime = Calendar.getInstance().getTime();
                break;
        }
    }

    /**
     * Runs pingGameState, which uses gameState, so this task needs setPlayData to have run before
     * it fires.
     */
    Runnable turnTimeoutTask = this::pingGameState;

    /**
     * A successful ping clears any pending disconnect notice, and a failed one schedules it two
     * seconds later through notifyConnectionState.
     */
    public void pingGameState() {
        if (SocketClient.getInstance().channelPing("game-state:" + gameState.getId())) {
            Logger.debug("game-state ping successs");
            notifyConnectionState(true);
        } else {
            Logger.error("game-state ping fail");
            notifyConnectionState(false);
        }
    }


    /**
     * Posted on both playTimeoutHandler and pingHandler; each handler only removes its own
     * posting. Any exception, such as a NullPointerException from a missing listener, is logged
     * instead of thrown.
     */
    Runnable playTimeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.error("play timeout");
                gameStateListener.onConnectionChanged(false);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    };



    /**
     * Reports a disconnect the same way; cancelTimers and stopGameSync remove it from pingHandler.
     */
    Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.error("PsudoSocket: onGameConnectionStateChanged disconnected %s", MyApplication.isNetworkAvailable());
                gameStateListener.onConnectionChanged(false);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    };

    /**
     * Unless onGameStateReceived or cancelPlayTimeout removes it first, the listener is told of a
     * disconnect after two seconds.
     */
    protected void schedulePlayTimeout() {

        playTimeoutHandler.postDelayed(playTimeoutTask, 2000);

    }

    protected void cancelPlayTimeout() {
        playTimeoutHandler.removeCallbacks(playTimeoutTask);
    }

    /**
     * Reflects each view's x across the board: with width 1000, x 100 and cardWidth 120 the new x
     * is 780. It needs a laid-out board, since getWidth is 0 before layout.
     */
    public void mirrorTextViews( RelativeLayout boardRelLayout) {
        Iterator iterator = textViews.iterator();

        while (iterator.hasNext()) {
            TextView v = (TextView) iterator.next();
            v.setX((float) boardRelLayout.getWidth() - v.getX() - (float) cardWidth);
        }

    }

    /**
     * Smaller of half a card width and the free width divided by unitSize: width 1000, 5 cards of
     * 150 and unit 10 give min(75, 25) = 25. A unitSize of 0 throws ArithmeticException.
     */
    protected int computeStackOffset(RelativeLayout boardRelLayout,  int stackCards,  int unitSize ) {
        return GameHelper.minInt(cardWidth / 2, (boardRelLayout.getWidth() - stackCards * cardWidth) / unitSize);
    }

    /**
     * Card width is the layout width divided by the chosen column count, and height is 1.5 times
     * that: 1080 / 8 gives 135 by 202. All cards and stacks must already exist, since null entries
     * would throw.
     */
    protected void layoutCards(RelativeLayout layout, boolean useAlternate, int columns, int alternateColumns) {
        int levelCount;
        if (useAlternate) {
            levelCount = layout.getWidth() / alternateColumns;
        } else {
            levelCount = layout.getWidth() / columns;
        }

        cardWidth = levelCount;
        cardHeight = (int) ((double) levelCount * 1.5D);
        // One LayoutParams instance is shared by every card and stack view.
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);

        for (Card card : GameHelper.cards) {
            card.view.setLayoutParams(cardLayoutParams);
            card.setHeight(cardHeight);
            card.setWidth(cardWidth);
        }

        for (CardStack stack : GameHelper.cardViews) {
            stack.view.setLayoutParams(cardLayoutParams);
            stack.setHeight(cardHeight);
            stack.setWidth(cardWidth);
            stack.setSpacing(cardWidth);
        }

    }

    /**
     * Scans the stack from its start index and returns the first move onto a non-empty stack.
     * Otherwise it returns the first move found onto an empty stack, or null if no move turns up.
     */
    public CardSlot findMoveInStack(CardStack stack) {
        CardStack destinationStack = null;
        CardSlot possibleMove = null;
        int idx = stack.getStartIndex();

        while (idx < stack.getCardCount()) {
            if (canMoveCard(stack.getCard(idx))) {
                destinationStack = findStackFor(stack.getCard(idx));
            }
            if (destinationStack != null) {
                if (!(destinationStack.isEmpty())) {
                    return new CardSlot(stack.getCard(idx), destinationStack);
                } else {
                    if (possibleMove == null) {
                        possibleMove = new CardSlot(stack.getCard(idx), destinationStack);
                    }
                }
            }
            ++idx;
        }
        return possibleMove;
    }

    public void cancelTimers() {
        turnTimerHandler.removeCallbacks(turnTimeoutTask);
        playTimeoutHandler.removeCallbacks(playTimeoutTask);
        pingHandler.removeCallbacks(pingTask);
    }

    /**
     * Offsets the drag stack two card widths left and two card heights up.
     */
    public void centerStacks() {
        dragStack.setOffsetX(cardWidth * -2);
        dragStack.setOffsetY(cardHeight * -2);
    }

    public abstract CardSlot findMoveFromList(ArrayList cards);

    public CardSlot getHint() {
        return null;
    }

    public CardSlot getHelper() {
        return null;
    }

    public void clearActivityListener() {
        MyApplication.setSocketListener(null);
    }

    public abstract void refreshLayout();
    public abstract void setStackVisibility(boolean flag);
    public void onAttach2() {

    }

    /**
     * dealCards calls this after prepareDeal and before any card is dealt.
     */
    public void onPrepare() {

    }

    public void onRelease() {

    }

    public void onCardPicked() {

    }

    /**
     * The loop count is fixed before any card moves, and each pass takes the card at index 0, so
     * all but the top card go back to the pick stack: five cards on the pile means four move.
     * applyGameState calls this when the shuffle count changes.
     */
    public void returnOpponentCards() {
        int end = GameHelper.cardViews[playPileId].getCardCount() -1;
        int startIndex = 0;
        for (int i = startIndex; i<end; i++){
            Logger.debug("There are %s cards", GameHelper.cardViews[playPileId].getCardCount());
            GameHelper.animateSingleWithOption(GameHelper.cardViews[playPileId].getCard(startIndex), GameHelper.cardViews[pickStackId], 3);
        }
    }

    /**
     * Cards are low when no more than the threshold remain unpicked and fewer than the threshold
     * have been played. The threshold is 3, or the action's metadata plus 3 for
     * "pick-multiple-cards". With metadata "2" the threshold is 5, so 4 unpicked and 3 played
     * counts as low.
     */
    protected boolean isLowOnCards() {
        int playedCards = gameState.getPlayedCards().size();
        int unPickedCards = gameState.getTopUnpickedIndex() + 1;
        int lowPlayingCards;
        if (gameState.getUnPickedCardAction().equals("pick-multiple-cards")) {
            lowPlayingCards = FormatUtils.parseIntOrDefault(gameState.getUnPickedCardActionMetadata()) + 3;
        } else {
            lowPlayingCards = 3;
        }
        Logger.debug("lowPlayingCards unPickedCards: %s, playedCards: %s, lowPlayingCards: %s, (unPickedCards > lowPlayingCards): %s, (playedCards < lowPlayingCards): %s",
                unPickedCards, playedCards, lowPlayingCards, unPickedCards > lowPlayingCards, playedCards < lowPlayingCards);
        if (unPickedCards > lowPlayingCards) {
            return false;
        }
        return playedCards < lowPlayingCards;
    }

    /**
     * Processes one server state: it checks its inputs, handles error states and exits, replays
     * newer play counts, grants extra time, fills in the own hand, applies the state and notifies
     * the listener. It needs setPlayData and createStacks to have run first.
     */
    protected void onGameStateReceived(GameState gameStateReceived) {

        // Stops when either state is missing, the stored players list is null, or the stack array
        // is too short to hold the own hand.
        if (gameStateReceived == null) {
            Logger.error("gameState is null");
            return;
        } else if (gameState == null) {
            Logger.error("mGameState is null");
            return;
        }  else if (gameState.getPlayers() == null) {
            Logger.error("mGameState.getPlayers() == null");
            return;
        }  else if (GameHelper.cardViews.length < (myStackId + 1) ) {
            Logger.error("stacks.length < (mMyStackID+1)");
            return;
        }

        // This checks the stored state, not the received one: once the game is over, timers and
        // topics are stopped before the new state is processed.
        if (gameState.getGameOver()) {
            Logger.info("Its Game Over will be calling to SocketClient");
            stopGameSync();
        }

        Logger.debug("Listener GameState is valid Play count: %s", gameStateReceived.getPlayCount());

        // A change of current player restarts the turn clock and hides any notice.
        if(!gameStateReceived.getCurrentPlayerId().equals(gameState.getCurrentPlayerId())) {
            restartTurnTimer();
        }

        // Any valid state cancels the pending play timeout posted by schedulePlayTimeout.
        cancelPlayTimeout();

        String errorMessage = gameStateReceived.getErrorMessage();

        // The server returned an error: highlighted cards go back from the play pile to the own
        // hand, surplus face-down hand cards go back to the main stack, and the state is applied
        // without replaying any play count.
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            gameState.getPlayedCards();
            for (int i = 0; i< GameHelper.cardViews[playPileId].getCardCount(); i++){
                if (GameHelper.cardViews[playPileId].getCard(i).isHighlighted()){
                    GameHelper.cardViews[playPileId].getCard(i).unhighlight();
                    GameHelper.animateSingleWithOption(GameHelper.cardViews[playPileId].getCard(i), GameHelper.cardViews[myStackId], 3 );
                }
            }

            // When the hand is larger than the server's list, hand cards from the server's last
            // index upward that are face down go back to the main stack; for example a server list
            // of 3 and a hand of 5 checks indexes 2 to 4.
            if (GameHelper.cardViews[myStackId].getCardCount() > gameStateReceived.getMyCards().size()) {
                int myHandIndex = gameStateReceived.getMyCards().size() - 1;
                if (myHandIndex >= 0) {
                    for (int i = myHandIndex; i < GameHelper.cardViews[myStackId].getCardCount(); i++) {
                        if (!GameHelper.cardViews[myStackId].getCard(i).isFaceUp()) {
                            GameHelper.animateSingleWithOption(GameHelper.cardViews[myStackId].getCard(i), getMainStack(), 2);
                        }
                    }
                }
            }

            applyGameState(gameStateReceived);
            updateCounters();
            MyApplication.getUserData().getUuid().equals(gameStateReceived.getCurrentPlayerId());
            gameStateListener.onStateChanged(gameStateReceived, getButtonState(gameStateReceived));

            return;
        }
        // The error branch above returns before this point, so pickInProgress is only cleared for
        // states without an error.
        pickInProgress = false;

        if (gameStateListener == null) {
            Logger.error("mGameStateListener is null");
            return;
        }

        // If the local player is marked as no longer playing, the listener gets the exit reason
        // and nothing else from this state is applied.
        for (GamePlayer player : gameStateReceived.getPlayers()) {
            if ((player.getUserId().equals(MyApplication.getUserData().getUuid())) && !player.getPlaying()) {
                gameStateListener.onPlayerExited(gameStateReceived, player.getExitReason());
                return;
            }
        }

        // Same return of surplus face-down hand cards to the main stack as in the error branch,
        // done before the replay.
        if (GameHelper.cardViews[myStackId].getCardCount() > gameStateReceived.getMyCards().size()) {
            int myHandIndex = gameStateReceived.getMyCards().size() - 1;
            if (myHandIndex >= 0) {
                for (int i = myHandIndex; i < GameHelper.cardViews[myStackId].getCardCount(); i++) {
                    if (!GameHelper.cardViews[myStackId].getCard(i).isFaceUp()) {
                        GameHelper.animateSingleWithOption(GameHelper.cardViews[myStackId].getCard(i), getMainStack(), 2);
                    }
                }
            }
        }

        // Map from player uuid to seat stack id, built from destinationStacks, used to find where
        // picked cards go.
        HashMap uuidIndexes = gameStateReceived.alignCurrentPlayers(MyApplication.getUserData().getUuid(), destinationStacks);


        // Replays each play count between the stored count and the received one, picked cards
        // first and then played cards, and stores each count after its pass. Stored 10 and
        // received 12 replays 11 and then 12. An early return leaves the stored count at the last
        // finished pass.
        if (gameStateReceived.getPlayCount() > gameState.getPlayCount()) {
            int nextPlayCount = gameState.getPlayCount();

            while (gameStateReceived.getPlayCount() > gameState.getPlayCount()) {
                nextPlayCount += 1;

                //handle Picked Cards
                if (gameStateReceived.getPickedCards() != null) {
                    // Each picked card with this play count moves the bottom card of the pick
                    // stack or the play pile, chosen by getPickStack, to the picker's seat.
                    for (PickedCard pickedCard : gameStateReceived.getPickedCards()) {
                        if (pickedCard.getPlayCount() == nextPlayCount) {
                            Logger.debug("pick card %s", pickedCard.getPlayerUuid());
                            ArrayList stacks = new ArrayList();
                            ArrayList dest = new ArrayList();

                            if (pickedCard.getPickStack()) {

                                if (GameHelper.cardViews[pickStackId].getCardCount() > 0) {
                                    try {
                                        stacks.add(GameHelper.cardViews[pickStackId].removeCardAt(0));
                                        Logger.debug("Destination stack is %s", destinationStacks.get(0));
                                        // A uuid missing from uuidIndexes yields null, and
                                        // unboxing it throws a NullPointerException, which is
                                        // logged before the game state is pinged.
                                        dest.add(GameHelper.cardViews[(Integer) uuidIndexes.get(pickedCard.getPlayerUuid())]);
                                        GameHelper.runAnimationWithStates(stacks, dest, 4);
                                    } catch (Exception ex) {
                                        Logger.exception(ex);
                                        pingGameState();

                                    }


                                }
                            } else {
                                if (GameHelper.cardViews[playPileId].getCardCount() > 0) {
                                    try {
                                        stacks.add(GameHelper.cardViews[playPileId].removeCardAt(0));
                                        Logger.debug("Destination stack is %s", destinationStacks.get(0));
                                        dest.add(GameHelper.cardViews[(Integer) uuidIndexes.get(pickedCard.getPlayerUuid())]);
                                        GameHelper.runAnimationWithStates(stacks, dest, 4);
                                    } catch (Exception ex) {
                                        Logger.exception(ex);
                                        pingGameState();

                                    }
                                }
                            }
                        }
                    }
                }
                //handle played cards
                for (PlayedCard playedCard : gameStateReceived.getPlayedCards()) {
                    // Every played card with this play count is animated onto the play pile, from
                    // the own hand or from the playing opponent's seat.
                    if (playedCard.getPlayCount() == nextPlayCount) {
                        long rank = playedCard.getRank();
                        long suit = playedCard.getSuit();
                        int myRank = (int) rank;
                        int mySuit = (int) suit;

                        mySuit = toViewSuit(mySuit);

                        // Starts at 0 so that a card whose uuid matches no player is treated as
                        // coming from position 0.
                        playCardPlayerIndex = 0;

                        for (GamePlayer gamePlayer : gameStateReceived.getPlayers()) {
                            if (gamePlayer.getUserId().equals(playedCard.getPlayerUuid())) {
                                playCardPlayerIndex = gamePlayer.getIndex();
                                Logger.debug("mPlayCardPlayerIndex:%s, MyApplication.getUserData().getUuid():%s, gamePlayer.getUserId():%s,  pickedCard.getPlayerUuid():%s found", playCardPlayerIndex, MyApplication.getUserData().getUuid(), gamePlayer.getUserId(), playedCard.getPlayerUuid());
                                break;
                            } else {
                                Logger.debug("MyApplication.getUserData().getUuid():%s, gamePlayer.getUserId():%s,  pickedCard.getPlayerUuid():%s not found", MyApplication.getUserData().getUuid(), gamePlayer.getUserId(), playedCard.getPlayerUuid());
                            }
                        }
                        // When pickCardPlayerIndex equals the number of seats, stack counts are
                        // reconciled with this state and the rest of the replay is dropped.
                        if (pickCardPlayerIndex == destinationStacks.size()) {
                            fixStackDeficits(gameStateReceived);
                            return;
                        }
                        // A player index above the seat count or below zero ends processing; an
                        // index equal to the count fails in the lookup below, which also returns.
                        if (playCardPlayerIndex > destinationStacks.size() || playCardPlayerIndex < 0) {
                            return;
                        }

                        int opponentStackID = -1;

                        // For the local user's own card, the hand card with the same rank and suit
                        // is animated to the play pile, and the seat lookup below is skipped.
                        if (playedCard.getPlayerUuid().equals(MyApplication.getUserData().getUuid())) {
                            ArrayList stacks = new ArrayList();
                            ArrayList dest = new ArrayList();

                            for (int i = 0; i < GameHelper.cardViews[myStackId].getCardCount(); i++) {
                                if (GameHelper.cardViews[myStackId].getCard(i).getSuit() == mySuit && GameHelper.cardViews[myStackId].getCard(i).getRank() == myRank) {
                                    stacks.add(GameHelper.cardViews[myStackId].getCard(i));
                                    dest.add(GameHelper.cardViews[playPileId]);
                                    GameHelper.runAnimationWithStates(stacks, dest, 4);
                                }
                            }
                            continue;
                        }
                        try {
                            // The raw list holds Integers, so the value is unboxed to the seat
                            // stack id.
                            opponentStackID = (int) destinationStacks.get(playCardPlayerIndex);
                        } catch (Exception ex) {
                            Logger.error("mPickCardPlayerIndex: %s, mDestinationArray.size(): %s, Exception: %s", pickCardPlayerIndex, destinationStacks.size(), ex.toString());
                            return;
                        }

                        Logger.debug("opponentStackID: %s uuidIndexes: %s", opponentStackID, uuidIndexes.get(playedCard.getPlayerUuid()));

                        // A seat id outside the stack array, or an empty seat, skips this card
                        // instead of stopping the replay.
                        if (opponentStackID < 0 || opponentStackID >= GameHelper.cardViews.length || GameHelper.cardViews[opponentStackID].getCardCount() <= 0) {
                            Logger.error("received an array index; %s that was out of bounds", opponentStackID);
                            continue;
                        }

                        // Opponent seats hold face-down cards, so the top one receives the played
                        // card's rank and suit and is shown before it moves; a five-card seat uses
                        // index 4.
                        int opponentHandIndex = GameHelper.cardViews[opponentStackID].getCardCount() - 1;

                        if (GameHelper.cardViews[opponentStackID].getCardCount() > 0) {
                            GameHelper.cardViews[opponentStackID].getCard(opponentHandIndex).turnFaceUp();
                            GameHelper.cardViews[opponentStackID].getCard(opponentHandIndex).setRank(myRank);
                            GameHelper.cardViews[opponentStackID].getCard(opponentHandIndex).setSuit(mySuit);
                            GameHelper.cardViews[opponentStackID].getCard(opponentHandIndex).showFace();

                            ArrayList stacks = new ArrayList();
                            ArrayList dest = new ArrayList();
                            stacks.add(GameHelper.cardViews[opponentStackID].getCard(opponentHandIndex));
                            dest.add(GameHelper.cardViews[playPileId]);
                            GameHelper.runAnimationWithStates(stacks, dest, 4);

                            Logger.debug("play card main thread send to stack id %s.  %s", opponentStackID, opponentHandIndex);

                        }

                    }
                }
                // Updating the stored count is what moves the while condition forward, so this
                // line ends the loop once the received count is reached.
                gameState.setPlayCount(nextPlayCount);
            }
        }

        // Checked after the replay, so the played card and the hand reflect the new state; the
        // count is stored first so a repeated state does not grant extra time again.
        if (isOwnExtraTime(gameStateReceived)) {
            Logger.error("MULTI_PLAY_EXTRA_TIME With extra time");
            extraTimeByPlayCount.put(gameStateReceived.getPlayCount(), true);
            addExtraTime(1);
            cancelPlayTimeout();
        }

        // An older state than the one stored is otherwise ignored, but its game-over flag still
        // shows the end screen.
        if (gameStateReceived.getPlayCount() < gameState.getPlayCount()) {
            Logger.error("Do nothing gameState.getPlayCount(): %s, mGameState.getPlayCount():%s", gameStateReceived.getPlayCount(), gameState.getPlayCount());
            if (gameStateReceived.getGameOver()) {
                showGameOver(gameStateReceived);
            }


        } else {
            if (gameStateReceived.getPlayCount().equals(gameState.getPlayCount())) {
                Logger.debug("continue gameState.getPlayCount(): %s, mGameState.getPlayCount():%s", gameStateReceived.getPlayCount(), gameState.getPlayCount());
            }

            // Fills each face-down hand card from the server's list at the same index. A face-down
            // card beyond that list shows an error toast and returns before the state is applied.
            if (!GameHelper.cardViews[myStackId].isEmpty() && GameHelper.cardViews[myStackId] != null) {
                for (int i = 0; i < GameHelper.cardViews[myStackId].getCardCount(); i++) {
                    if (!GameHelper.cardViews[myStackId].getCard(i).isFaceUp()) {
                        // With i counted from 0, i + 1 is the number of server cards needed to
                        // cover this slot.
                        if (i + 1 > gameStateReceived.getMyCards().size()) {
                            showToast("Ops, something wrong happened");
                            Logger.error("miss match error");
                            return;
                        }
                        MyCard myCard = gameStateReceived.getMyCards().get(i);

                        long rank = myCard.getRank();
                        long suit = myCard.getSuit();
                        int mySuit = (int) suit;
                        int myRank = (int) rank;

                        mySuit = toViewSuit(mySuit);

                        GameHelper.cardViews[myStackId].getCard(i).turnFaceUp();
                        GameHelper.cardViews[myStackId].getCard(i).setRank(myRank);
                        GameHelper.cardViews[myStackId].getCard(i).setSuit(mySuit);
                        GameHelper.cardViews[myStackId].getCard(i).showFace();

                    }
                }
            }
            // Checked against the newly filled hand and before the state is applied; the count is
            // stored so each play count grants opponent extra time once.
            if (isOpponentExtraTime(gameStateReceived)) {
                Logger.error("MULTI_PLAY_EXTRA_TIME With extra time for opponent");

                extraTimeByPlayCount.put(gameStateReceived.getPlayCount(), true);

                addExtraTime(1);

                cancelPlayTimeout();
            }

            // Highlights are cleared on the first getPlayedCards().size() cards of the play pile,
            // bounded by the pile's own count.
            for (int i = 0; i < gameStateReceived.getPlayedCards().size(); i++) {
                if (i < GameHelper.cardViews[playPileId].getCardCount()) {
                    GameHelper.cardViews[playPileId].getCard(i).unhighlight();
                }
            }

            // From here on gameState is the received state, so the checks below read the new
            // values.
            applyGameState(gameStateReceived);

            // Only one notice is given: the low-cards warning on the local user's turn, otherwise
            // the walkover notice for a tournament with a single player, otherwise a plain turn
            // end.
            if (isLowOnCards() && gameState.getCurrentPlayerId().equals(MyApplication.getUserData().getUuid())) {
                gameStateListener.showMessage("<strong>WARNING!</strong> playing Cards running low.<br />You  will loose the game <strong>WHEN</strong> you can't pick or play a card", 2);

            } else if (gameState.getTournament() != null && gameState.getPlayers().size() == 1) {
                gameStateListener.showMessage("<strong>NO OPPONENTS.</strong><br />To claim a walkover, pick a card, play a valid card, or wait for your turn clock to finish,", 1);

            } else {
                gameStateListener.onTurnEnd();
            }

            updateCounters();

            // Runs after applying the state so the hand, pick stack and play pile are compared
            // with the new counts.
            fixStackDeficits(gameStateReceived);

            // Cleared after each applied state.
            pendingCount = 0;

            String flowState = getButtonState(gameStateReceived);

            gameStateListener.onStateChanged(gameStateReceived, flowState);

            if (gameState.getGameOver()) {
                showGameOver(gameStateReceived);
            }
        }
    }

    protected abstract void updateCounters();

    /**
     * Shows a game-over toast and reveals every opponent card, spread over about one second, then
     * tells the listener with a delay that covers the reveal and stops syncing.
     */
    protected void showGameOver(GameState gameStateReceived) {
        String timesUp = "Time's Up! Lowest score wins";
        Logger.info("gameState gameOver:%s, winnerID:%s", gameStateReceived.getGameOver(), gameStateReceived.getWinnerId());
        if (gameState.getTimeOutTournament()) {
            if (gameState.getHasDuplicatePlayerScores()) {
                timesUp = "Time's Up! First to play with Lowest score wins.";
            }
            Toast.makeText(context, timesUp, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Game Over", Toast.LENGTH_SHORT).show();
        }

        // stepDelay is 1000 divided by the stored count of opponent cards, using integer division:
        // 7 cards give 142 ms.
        int stepDelay;
        int totalOpponentCards = 0;

        Logger.debug("stepDelay: player size %s ", gameState.getPlayers().size());

        for (int i = 0; i < gameState.getPlayers().size(); i++) {
            if (!gameState.getPlayers().get(i).getUserId().equals(MyApplication.getUserData().getUuid())) {
                totalOpponentCards += gameState.getPlayers().get(i).getCards();
            }
        }
        // With no opponent cards the step is 0, which avoids dividing by zero and reveals
        // everything at once.
        if (totalOpponentCards != 0) {
            stepDelay = 1000 / totalOpponentCards;
        } else {
            stepDelay = 0;
        }
        Logger.debug("stepDelay: %s totalOpponentCards %s", stepDelay, totalOpponentCards);
        int delay = 0;
        Handler handler = new Handler();
        // Reveal uses the received state's players, and player position i is used directly as the
        // stack index for that player's cards.
        for (int i = 0; i < gameStateReceived.getPlayers().size(); i++) {
            if (!gameStateReceived.getPlayers().get(i).getUserId().equals(MyApplication.getUserData().getUuid())) {
                Logger.debug("Delay: %s MyCards Count %s", delay, gameStateReceived.getPlayers().get(i).getMyCards().size());
                for (int j = 0; j < gameStateReceived.getPlayers().get(i).getMyCards().size(); j++) {
                    long rank = gameStateReceived.getPlayers().get(i).getMyCards().get(j).getRank();
                    long suit = gameStateReceived.getPlayers().get(i).getMyCards().get(j).getSuit();

                    int cardValue = (int) rank;
                    int color = toViewSuit((int) suit);
                    int finalI = i;
                    int finalJ = j;

                    // Rank and suit are set right away, while the face is shown later in the
                    // posted task, which checks the bounds again in case the stacks changed
                    // meanwhile.
                    if (finalI < GameHelper.cardViews.length && finalJ < GameHelper.cardViews[finalI].getCardCount()) {
                        GameHelper.cardViews[finalI].getCard(finalJ).setRank(cardValue);
                        GameHelper.cardViews[finalI].getCard(finalJ).setSuit(color);

                        int finalCardValue = cardValue;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (GameHelper.cardViews.length > finalI && GameHelper.cardViews[finalI].getCardCount() > finalJ) {
                                    GameHelper.cardViews[finalI].getCard(finalJ).turnFaceUp();
                                    GameHelper.cardViews[finalI].getCard(finalJ).showFace();
                                    Logger.debug("Delay in handler: finalI: %s, finalJ: %s, value: %s, color: %s, ", finalI, finalJ, finalCardValue, color);
                                }
                            }
                        }, delay);
                        delay += stepDelay;

                        Logger.debug("Delay: finalI: %s, finalJ: %s, value: %s, color: %s, ", finalI, finalJ, cardValue, color);
                    }
                }
            }
        }
        // Adds 1500 ms after a staggered reveal: 7 cards end at 994 ms, so the listener gets 2494.
        if (delay != 0) {
            delay += 1500;
        }

        // stopGameSync runs after the listener is told, so the game-over screen is shown before
        // topics are left.
        gameStateListener.onGameOver(gameStateReceived, delay);
        Logger.debug("its game over will be calling stop to stop SocketClient");
        stopGameSync();
    }

    /**
     * Needs both gameState and the listener. The turn ping is reposted after the turn time limit,
     * which postDelayed reads as milliseconds.
     */
    protected void restartTurnTimer(){
        turnStartTime = Calendar.getInstance().getTime();
        turnTimerHandler.removeCallbacks(turnTimeoutTask);
        turnTimerHandler.postDelayed(turnTimeoutTask, gameState.getPlayTurnTimeLimit());
        gameStateListener.onHideNotice();
    }

    /**
     * Replaces the stored state. On a shuffle-count change outside game over, the play pile except
     * its top card goes back to the pick stack first, and the state's shuffle metadata is reset
     * afterwards.
     */
    protected void applyGameState(GameState gameStateReceived) {
        Logger.debug("gameState.getShuffleCount(): %s mGameState.getShuffleCount():%s", gameStateReceived.getShuffleCount(), gameState.getShuffleCount());

        // The comparison runs against the stored state, so it must happen before gameState is
        // replaced.
        if (gameStateReceived.getShuffleCount() != gameState.getShuffleCount() && !gameStateReceived.getGameOver()) {
            if (!gameStateReceived.getShuffleNow()) {
                gameStateReceived.setShuffleNow();
            }
            returnOpponentCards();
            gameState = gameStateReceived;
            gameStateReceived.getShuffleMetaData().setShuffle(false);
        } else {
            gameState = gameStateReceived;
        }
    }

    /**
     * Can run more than once per game, from onGameStateReceived and again from showGameOver;
     * handler removals are idempotent and unsubscribeTopics is guarded by serverDataLoaded.
     */
    public void stopGameSync() {
        Logger.debug("Stop called will be unsubscribing to SocketClient");
        turnTimerHandler.removeCallbacks(turnTimeoutTask);
        playTimeoutHandler.removeCallbacks(playTimeoutTask);
        pingHandler.removeCallbacks(pingTask);
        unsubscribeTopics();
        cancelSocketTasks();
    }

    public abstract boolean isBoardReady();

    protected abstract void cancelSocketTasks();

    /**
     * A null token removes every pending callback and message on mainHandler.
     */
    protected void cancelHandlerCallbacks() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posting to the main Looper lets socket or background threads show a toast, which needs a
     * Looper thread.
     */
    public void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like isOwnExtraTime but for ranks 2-7, 9, 10 and 13, with no once-per-count check, so it
     * holds for as long as the state stays the same. An empty played list makes get(-1) throw.
     */
    protected boolean isMultiPlayExtraTime(GameState gameState) {

        int lastIndex = gameState.getPlayedCards().size() - 1;

        PlayedCard playedCard = gameState.getPlayedCards().get(lastIndex);

        if (playedCard.getPlayerUuid() == null) {
            return false;
        } else {
            List extraTimeRanks = Arrays.asList(2, 3, 4, 5, 6, 7, 9, 10, 13);
            return playedCard.getPlayerUuid().equals(gameState.getCurrentPlayerId()) &&
                    playedCard.getPlayCount() == gameState.getPlayCount() &&
                    !gameState.getGameOver() &&
                    extraTimeRanks.contains(playedCard.getRank()) &&
                    hasRankInHand(playedCard.getRank()) &&
                    MyApplication.getUserData().getUuid().equals(playedCard.getPlayerUuid());
        }
    }

    /**
     * Checks every neighbouring pair from startIndex to the top; a face-down card anywhere in that
     * range fails the run. A start at the top card has no pairs and returns true.
     */
    protected boolean isValidSequence(CardStack stack, int startIndex, SequenceRule ruleSet) {
        for (int i = startIndex; i < stack.getCardCount() - 1; i++) {
            Card cardA = stack.getCard(i);
            Card cardB = stack.getCard(i + 1);
            if (!cardA.isFaceUp() || !cardB.isFaceUp()) {
                return false;
            }
            switch(ruleSet) {
                case SAME_FAMILY:
                    if (cardA.getSuit() != cardB.getSuit() || cardA.getRank() != (cardB.getRank() + 1)) {
                        return false;
                    }
                    break;
                case SAME_COLOR:
                    // View suits 1 and 3 are odd and 2 and 4 even, so by the suitOrder mapping
                    // parity groups clubs with spades and hearts with diamonds; for SAME_COLOR a 9
                    // of hearts under an 8 of diamonds passes.
                    if (((cardA.getSuit() % 2) != (cardB.getSuit() % 2)) || cardA.getRank() != (cardB.getRank() + 1)) {
                        return false;
                    }
                    break;
                case ALTERNATING_COLOR:
                    if (((cardA.getSuit() % 2) == (cardB.getSuit() % 2)) || cardA.getRank() != (cardB.getRank() + 1)) {
                        return false;
                    }
                    break;
                case DOESNT_MATTER:
                    if (cardA.getRank() != (cardB.getRank() + 1)) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * A card played at the watched count records its key, and all pending mainHandler work is
     * dropped.
     */
    public void onCardPlayed(int playCount) {
        if (playCount == watchedPlayCount) {
            shownErrorKeys.add(String.format("%s_%s", new Object[]{gameState.getGameType(), playCount}));
        }

        cancelHandlerCallbacks();
    }

    protected abstract void onPlayStart();

    /**
     * Makes this game the app's socket listener and sets presence to in-game play;
     * clearActivityListener undoes the registration.
     */
    public void onResumeListener() {
        Logger.debug("onResume setActivitySocketListener");
        MyApplication.setSocketListener(this);
        SocketClient.getInstance().changePresence(AppConstants.appInGamePlayMode);
    }

    /**
     * True when the local user is the current player and played the last card in the current play
     * count, its rank is 8 or 12, and the game is not over.
     */
    protected boolean isKadiExtraTime(GameState gameState) {

        int lastIndex = gameState.getPlayedCards().size() - 1;

        PlayedCard playedCard = gameState.getPlayedCards().get(lastIndex);

        if (playedCard.getPlayerUuid() == null) {
            return false;
        } else {
            return playedCard.getPlayerUuid().equals(gameState.getCurrentPlayerId()) &&
                    playedCard.getPlayCount() == gameState.getPlayCount() &&
                    !gameState.getGameOver() &&
                    isKadiRank(playedCard.getRank()) &&
                    MyApplication.getUserData().getUuid().equals(playedCard.getPlayerUuid());
        }
    }

    protected boolean isKadiRank(int cardRank) {
        return Arrays.asList(8, 12).contains(cardRank);
    }

    /**
     * The multi-play check comes first. Its rank list leaves out 8 and 12, so a card of those
     * ranks never gives the skip button and can lead to the Kadi follow state. An empty string
     * means no special button.
     */
    protected String getButtonState(GameState gameState) {
        if (isMultiPlayExtraTime(gameState)) {
            Logger.debug("MULTI_PLAY_EXTRA_TIME");
            return "showSkipMultiPlayButton";
        } else if (gameType.equals("Kadi")) {

            // The Kadi follow state applies only on the local user's turn, when the last card was
            // played in the current count with rank 8 or 12; as in the other checks, an empty
            // played list throws.
            if (MyApplication.getUserData().getUuid().equals(gameState.getCurrentPlayerId())) {
                int lastIndex = gameState.getPlayedCards().size() - 1;

                PlayedCard playedCard = gameState.getPlayedCards().get(lastIndex);

                if (playedCard.getPlayCount() == gameState.getPlayCount() &&
                        (playedCard.getRank() == 8 || playedCard.getRank() == 12)) {
                    return "showKadiFollowState";
                }
            }

        }

        return "";
    }

    /**
     * Creates the stacks and the cards, all face down on the main stack, the first time or when
     * recreate is set, and adds their views to the board; then sizes them for the board width.
     */
    protected void createStacks(RelativeLayout layout, boolean recreate, int columns, int alternateColumns) {
        // Set first so helpers that go through GameHelper.currentGame, such as hasAnyCards, reach
        // this game.
        GameHelper.currentGame = this;
        // Rebuilding also happens when the arrays are still empty or unfilled, as they are right
        // after the constructor's initCards and initStacks.
        boolean missing = GameHelper.cards.length == 0 || GameHelper.cards[0] == null
                || GameHelper.cardViews.length == 0 || GameHelper.cardViews[0] == null;
        if (recreate || missing) {
            // Views from an earlier build are taken off the layout before new ones are added, so a
            // rebuild does not leave duplicates on the board.
            for (CardStack stack : GameHelper.cardViews) {
                if (stack != null && stack.view != null) layout.removeView(stack.view);
            }
            for (Card card : GameHelper.cards) {
                if (card != null && card.view != null) layout.removeView(card.view);
            }
            // One stack per slot of the array sized by initStacks, each with its own generated
            // view id.
            for (int i = 0; i < GameHelper.cardViews.length; i++) {
                CardStack stack = new CardStack(i);
                stack.view = new CardView(context, null, CardView.CardType.STACK, View.generateViewId());
                stack.view.setBackgroundColor(0x22FFFFFF);
                layout.addView(stack.view);
                GameHelper.cardViews[i] = stack;
            }
            // The constructor sets the pick stack as the main stack, so every new card starts
            // there.
            CardStack main = GameHelper.cardViews[hasMainStackSet() ? getMainStackId() : pickStackId];
            for (int i = 0; i < GameHelper.cards.length; i++) {
                Card card = new Card(i);
                card.view = new CardView(context, null, CardView.CardType.CARD, View.generateViewId());
                layout.addView(card.view);
                GameHelper.cards[i] = card;
                main.addCard(card);
            }
        }
        // Sizes are always computed from columns; alternateColumns is passed along but not used,
        // because useAlternate is false.
        layoutCards(layout, false, columns, alternateColumns);
        GameHelper.gameFlowPresenter.setCardSize(cardWidth, cardHeight);
        Card.loadFaceImages();
        Card.reloadBackImage();
        // After the face and back images are reloaded, each card shows the side that matches its
        // face-up state, which keeps the drawn side correct after a rebuild.
        for (Card card : GameHelper.cards) {
            if (card.isFaceUp()) card.showFace(); else card.showBack();
        }
    }

    /** Whether card may be put on stack; the game's own move check, without sending anything. */
    public boolean canPlace(CardStack stack, Card card) {
        // Apart from the null check the stack is ignored; only the subclass's isValidMove decides.
        return stack != null && isValidMove(card);
    }

    protected CardSlot findAutoMove(SequenceRule rule) {
        return getMove(rule);
    }

    /** Puts the local player last in the player list, on the own-hand seat. */
    protected void rotateToMe() {
        rotatePlayers();
    }

    public int getPickStackId() {
        return pickStackId;
    }

    /** Cards left on the pick stack. */
    public int getCardCount() {
        // Gives 0 instead of throwing when the array is too short to hold the pick stack id.
        CardStack stack = pickStackId < GameHelper.cardViews.length ? GameHelper.cardViews[pickStackId] : null;
        return stack == null ? 0 : stack.getCardCount();
    }

    /**
     * Used by canMoveCard when no discard is pending, and by canPlace.
     */
    public abstract boolean isValidMove(Card card);

    public abstract int getPlayResultPlaceholderUnused();

    /**
     * Package-private and abstract, so every concrete subclass must be in the package
     * com.app.games.
     */
    abstract CardStack findStackFor(Card card);

}
