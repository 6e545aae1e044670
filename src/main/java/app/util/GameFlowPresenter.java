/*
 * A plain mutable holder of card-table state, with only a few derived checks of its own. Other
 * code reads and writes it through getters and setters. GameHelper keeps one instance for the
 * process, and its ResourceHelper sizes card bitmaps from the card width and height stored here.
 * Nothing is synchronised or validated, and values are stored exactly as given.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Round and flow state of the card table: what the timer, the round controller and the cards
 * read and write between rounds. Card size follows the board layout.
 */
public class GameFlowPresenter {

    /** Paused time of a round that has never been paused. */
    public static final long INITIAL_PAUSED_TIME = 0L;

    /**
     * Zero until setCardSize runs. GameHelper's ResourceHelper treats a side of zero or less as
     * unset and falls back to 60 by 90 dp.
     */
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * GameHelper divides move durations by this speed, floored at 0.1. At 1.0 the durations are
     * used as they are.
     */
    private float animationSpeed = 1.0f;
    private int dealMode = 0;
    private int pendingMoves = 0;
    private int gamesPlayed = 0;
    private int turnCount = 0;
    private long lastTick = 0L;
    /**
     * Starting at the sentinel keeps isPausedRound false until setPausedTime stores another value.
     * Storing 0 again marks the round as not paused.
     */
    private long pausedTime = INITIAL_PAUSED_TIME;
    private long savedAt = 0L;
    private boolean finished = false;
    private boolean started = false;
    private boolean missingCards = false;
    private boolean replayRequested = false;
    private boolean waitingForPlay = false;
    private boolean discardPending = false;
    private boolean fullscreen = true;
    private boolean immersiveMode = true;
    /**
     * storeCardStates keeps the caller's list itself, not a copy.
     */
    private List<Integer> cardStates = new ArrayList<>();
    /**
     * canReplay is false for this default empty list and becomes true once setSavedDeck stores a
     * non-empty deck.
     */
    private ArrayList<Integer> savedDeck = new ArrayList<>();

    public void setCardSize(int width, int height) {
        cardWidth = width;
        cardHeight = height;
    }

    public int getCardWidth() { return cardWidth; }
    public int getCardHeight() { return cardHeight; }
    public float getAnimationSpeed() { return animationSpeed; }
    public int getDealMode() { return dealMode; }
    public boolean isDiscardPending() { return discardPending; }
    public boolean isWaitingForPlay() { return waitingForPlay; }
    public void setWaitingForPlay(boolean value) { waitingForPlay = value; }
    public void updatePendingMoves(int count) { pendingMoves = count; }
    public int getPendingMoves() { return pendingMoves; }
    public boolean useAlternateFaces() { return false; }
    public boolean isAnyMoveAllowed() { return false; }
    public void storeCardStates(List<Integer> states) { cardStates = states; }
    public boolean isFullscreen() { return fullscreen; }
    public boolean isImmersiveMode() { return immersiveMode; }

    public long getLastTick() { return lastTick; }
    public void setLastTick(long value) { lastTick = value; }
    public long getPausedTime() { return pausedTime; }
    public void setPausedTime(long value) { pausedTime = value; }
    public long getSavedAt() { return savedAt; }
    public void setSavedAt(long value) { savedAt = value; }

    public int getGamesPlayed() { return gamesPlayed; }
    public void setGamesPlayed(int value) { gamesPlayed = value; }
    public int getTurnCount() { return turnCount; }
    public void setTurnCount(int value) { turnCount = value; }
    public boolean isFinished() { return finished; }
    public void setFinished(boolean value) { finished = value; }
    public boolean isStarted() { return started; }
    public void setStarted(boolean value) { started = value; }
    public boolean hasMissingCards() { return missingCards; }
    public void setMissingCards(boolean value) { missingCards = value; }
    public boolean isReplayRequested() { return replayRequested; }
    public void setReplayRequested(boolean value) { replayRequested = value; }
    public void setSavedDeck(ArrayList<Integer> deck) { savedDeck = deck; }
    /**
     * True until setFinished(true) is called.
     */
    public boolean canFinishRound() { return !finished; }
    public boolean canReplay() { return !savedDeck.isEmpty(); }
    public boolean isDealLocked() { return false; }
    /**
     * For example, a stored pausedTime of 1500 makes this true. Only the sentinel 0 makes it
     * false.
     */
    public boolean isPausedRound() { return pausedTime != INITIAL_PAUSED_TIME; }
    public boolean isPlainShuffle() { return true; }
    public boolean isStateLocked() { return false; }
}
