/*
 * Updates the skip/multi-play panel for one game state; GameEventListener runs it on the UI
 * thread. run() first hides the panel, then picks a prompt from the state's skip metadata when it
 * has any, otherwise from the action string, and always ends with syncGameState. Where the local
 * player must act but holds no J, it starts a three-second countdown timer. That timer shows its
 * own message on each tick and calls passTurn at the end. passTurn switches player only while this
 * exact state object is still the game's current one.
 */
package com.garlalia.app.activity;

import android.text.Html;
import android.view.View;

import app.util.FormatUtils;
import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.PlayedCard;
import com.garlalia.app.model.SkipPlayerMetaData;

class SkipStateUpdater implements Runnable {
    final GameEventListener eventListener;
    /**
     * Read by the countdown timers for player names, and by passTurn to check whether the game has
     * moved on.
     */
    final GameState gameState;
    private final String action;

    SkipStateUpdater(GameEventListener eventListener, GameState gameState, String action) {
        this.eventListener = eventListener;
        this.gameState = gameState;
        this.action = action;
    }

    /** A countdown's end: passes the turn, unless a newer state has come in meanwhile (the turn was passed already). */
    void passTurn() {
        // This is reference equality: any newer state object, even one with the same content,
        // stops the switch.
        if (GameHelper.currentGame.getGameState() == gameState) GameHelper.currentGame.switchPlayer();
    }

    @Override
    public void run() {
        // Each state sets the top stack level to 50 px below the players list, so the stack
        // follows that list's current bottom.
        GameHelper.currentGame.setTopStackLevel(eventListener.gameManager.playersRecyclerView.getBottom() + 50);
        // The panel and message background are reset first. Only the branches below that show a
        // prompt make the panel visible again, so a state with no prompt leaves it hidden.
        eventListener.gameManager.skipMultiPlayMessage.setBackground(null);
        eventListener.gameManager.skipMultiPlayPanel.setVisibility(View.GONE);
        GameState currentGameState = gameState;
        SkipPlayerMetaData skipPlayerMetaData = currentGameState.getSkipPlayerMetaData();

        String timesCount = "";
        if (skipPlayerMetaData != null) {
            // Branch for the local user being the skip origin. The target branch follows below,
            // and a user who is neither sees no panel.
            if (currentGameState.getSkipPlayerMetaData().getSkipPlayerOrigin().equals(MyApplication.getUserData().getUuid())) {

                if (MyApplication.getUserData().getUuid().equals(currentGameState.getCurrentPlayerId())) {
                    // A positive block count lets the origin play a J to unblock. A count of 1
                    // adds nothing to the message; a count of 2 or more appends the count with its
                    // ordinal suffix.
                    if (currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() > 0) {
                        if (currentGameState.hasSkipPlayerCard()) {
                            String message = "Play a J to unblock the blocked Jump";
                            if (currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() > 1){
                                message = String.format("%s (%s%s Time)", message,
                                        FormatUtils.formatNumber(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount()),
                                        FormatUtils.ordinalSuffix(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount()));
                            }
                            eventListener.gameManager.skipMultiPlayMessage.setText(message);
                            eventListener.gameManager.skipMultiPlayButton.setText("Skip Unblocking The Jump");
                            eventListener.gameManager.skipMultiPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            // Fires once a second for 3 s, then passes the turn if no newer state
                            // has come. Each state update that reaches here starts another timer.
                            new BlockWarningTimer(this, 3000, 1000).start();
                            eventListener.gameManager.skipMultiPlayButton.setText("Accept Block Now!");
                        }
                    } else {
                        // With no block yet, a held J offers another multi-play J; otherwise
                        // TurnSkipTimer counts down to the turn change. In both cases the button
                        // is shown.
                        if (currentGameState.hasSkipPlayerCard()) {
                            eventListener.gameManager.skipMultiPlayMessage.setText("You have another J available for multi-play");
                            eventListener.gameManager.skipMultiPlayButton.setText("Skip Placing another J");
                        } else {
                            new TurnSkipTimer(this, 3000, 1000).start();
                            eventListener.gameManager.skipMultiPlayButton.setText("Do Turn change Now!");
                        }
                        eventListener.gameManager.skipMultiPlayButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While waiting on the target, the shown attempt is the block count plus one.
                    // A count of 2 shows 3 with its ordinal suffix, and a count of 0 shows no
                    // count.
                    if (currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() > 0){
                        timesCount = String.format(" For the <strong>%s%s</strong> Time",
                                FormatUtils.formatWithCommas(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() + 1),
                                FormatUtils.ordinalSuffix(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() + 1));
                    }
                    String message = String.format("Checking if <strong>%s</strong> will block the J%s.",
                            currentGameState.getPlaymateName(currentGameState.getSkipPlayerMetaData().getSkipPlayerTarget()), timesCount);
                    eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
                    eventListener.gameManager.skipMultiPlayButton.setVisibility(View.GONE);
                    eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
                    eventListener.gameManager.skipMultiPlayButton.setVisibility(View.GONE);
                }
                eventListener.gameManager.skipMultiPlayPanel.setVisibility(View.VISIBLE);
                // bringToFront keeps the panel above the other views in its parent; only the
                // origin branch calls it.
                eventListener.gameManager.skipMultiPlayPanel.bringToFront();

            } else if (currentGameState.getSkipPlayerMetaData().getSkipPlayerTarget().equals(MyApplication.getUserData().getUuid())) {
                // Target branch: on the target's own turn, a held J lets them block; otherwise
                // JumpWarningTimer counts down and then calls passTurn.
                if (MyApplication.getUserData().getUuid().equals(currentGameState.getCurrentPlayerId())) {
                    if (currentGameState.hasSkipPlayerCard()) {
                        String message = "Play a J to block the Jump";
                        // Same count-plus-one rule as the origin's waiting message: a count of 1
                        // shows 2 with its ordinal suffix.
                        if (currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() > 0){
                            message = String.format("%s For The <strong>%s%s</strong> Time", message,
                                    FormatUtils.formatWithCommas(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() + 1),
                                    FormatUtils.ordinalSuffix(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount()+1));
                        }
                        eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
                        eventListener.gameManager.skipMultiPlayButton.setText("Skip blocking the Jump");
                        eventListener.gameManager.skipMultiPlayButton.setVisibility(View.VISIBLE);
                    } else {
                        new JumpWarningTimer(this, 3000, 1000).start();
                        eventListener.gameManager.skipMultiPlayButton.setText("Accept Jump Now!");
                        eventListener.gameManager.skipMultiPlayButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While waiting for the origin, the count is shown as it is and only from 2
                    // up, matching the origin's own unblock prompt.
                    if (currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount() > 1){
                        timesCount = String.format(" For the <strong>%s%s Time</strong>",
                                FormatUtils.formatNumber(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount()),
                                FormatUtils.ordinalSuffix(currentGameState.getSkipPlayerMetaData().getSkipPlayerBlockCount()));
                    }
                    String message = String.format("Checking if <strong>%s</strong> will unblock the J%s.",
                            currentGameState.getPlaymateName(currentGameState.getSkipPlayerMetaData().getSkipPlayerOrigin()), timesCount);
                    eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
                    eventListener.gameManager.skipMultiPlayButton.setVisibility(View.GONE);
                }
                eventListener.gameManager.skipMultiPlayPanel.setVisibility(View.VISIBLE);
            }

        } else if (action.equals("showSkipMultiPlayButton")) {

            // Reads the last played card, so the played cards list must not be empty here; get
            // would throw IndexOutOfBoundsException on an empty list.
            int index = gameState.getPlayedCards().size() - 1;
            PlayedCard playedCard = gameState.getPlayedCards().get(index);

            String message = String.format("You have another %s available for multi-play", FormatUtils.cardRankLabel(playedCard.getRank()));

            eventListener.gameManager.skipMultiPlayButton.setText("Skip Multi-Play");
            eventListener.gameManager.skipMultiPlayMessage.setText(message);

            eventListener.gameManager.skipMultiPlayPanel.setVisibility(View.VISIBLE);
            eventListener.gameManager.skipMultiPlayButton.setVisibility(View.VISIBLE);

        } else if (action.equals("showKadiFollowState")) {
            int index = gameState.getPlayedCards().size() - 1;
            PlayedCard playedCard = gameState.getPlayedCards().get(index);

            // Any rank other than 8 is labelled Q.
            String cardRank = playedCard.getRank() == 8 ? "8" : "Q";
            // timesCount is reused here to hold the suit symbol. Suits 0 to 3 map to spade, heart,
            // club and diamond, and any other value leaves it empty.
            switch (playedCard.getSuit()) {
                case 0:
                    timesCount = "\u2660";
                    break;
                case 1:
                    timesCount = "\u2665";
                    break;
                case 2:
                    timesCount = "\u2663";
                    break;
                case 3:
                    timesCount = "\u2666";
                    break;
            }
            String message = String.format("Follow <strong>%s </strong>%s with another <strong>%s</strong>,<br />any %s\ufe0f card, an Ace (<strong>A</strong>), or <strong>pick a card</strong>.", cardRank, timesCount, cardRank, timesCount);

            eventListener.gameManager.skipMultiPlayMessage.setText(Html.fromHtml(message));
            eventListener.gameManager.skipMultiPlayMessage.setBackgroundResource(R.drawable.rounded_rect_white_border);
            eventListener.gameManager.skipMultiPlayPanel.setVisibility(View.VISIBLE);
            eventListener.gameManager.skipMultiPlayButton.setVisibility(View.GONE);
        }

        // Runs for every state, including those where no panel was shown.
        eventListener.gameManager.syncGameState(gameState);
    }
}
