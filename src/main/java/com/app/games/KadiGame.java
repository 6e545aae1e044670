/*
 * Runs a networked Kadi card table. Opponent stacks sit in a top row, the pick stack and play pile
 * in a middle row, and the player's own hand along the bottom. Layout goes from layoutStacks into
 * setStackVisibility, and layoutBoard sets widths. refreshBoard rebuilds every stack from the
 * server GameState by gathering all cards into the main stack and dealing them out again.
 * canStackOn checks a dragged card against the last played card in gameState and sends it through
 * playCard. getPlayResult sends a pick request and animates the picked cards. SocketClient
 * callbacks, registered in onPlayStart, keep topic subscriptions, connection state and gameState
 * current, with state updates posted to the main thread.
 */
package com.app.games;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.MyCard;
import com.garlalia.app.model.PlayedCard;
import com.garlalia.app.network.SocketClient;

import game.cards.Card;
import game.cards.CardSlot;
import game.cards.CardStack;
import app.system.AppConstants;
import dialogs.SuitPickerDialog;
import logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Game subclass that reads and updates the gameState, layout fields and GameHelper stacks held by
 * BaseCardGame, and acts as the socket listener while a game is in play.
 */
public class KadiGame extends BaseCardGame {

    /**
     * gameType is set to "Kadi" right after base construction, and any timers already running are
     * cancelled before the game is used.
     */
    public KadiGame(Context context, int playerCount) {
        super(context, playerCount);
        gameType = "Kadi";
        cancelTimers();
    }

    @Override
    public void layoutStacks(RelativeLayout relLayout, boolean recreate, int topStackLevel) {
        // topStackLevel must be stored before setStackVisibility runs at the end, because that
        // method uses it as the y position of the opponent row and builds the middle-row position
        // from it.
        this.topStackLevel = topStackLevel;
        // Layout width and height are stored before setStackVisibility, which reads them as
        // layoutWidth and layoutHeight.
        createStacks(relLayout, recreate, 6, 6);
        // The offset this call returns is discarded here; layoutBoard calls computeStackOffset
        // again and uses the value.
        computeStackOffset(relLayout, lastStackIndex, 5);
        layoutWidth = relLayout.getWidth();
        layoutHeight = relLayout.getHeight();
        Logger.info("LayoutDebug: updateStacks setStacks  topStackLevel " + String.valueOf(topStackLevel));
        // Passing true skips the isReady and finishLayout step at the end of setStackVisibility,
        // so a layout pass never counts toward layout readiness.
        setStackVisibility(true);
    }

    @Override
    public void cancelTimers() {
        super.cancelTimers();
    }

    @Override
    public void stopGameSync() {
        Logger.info("Kadi Stop called will be unsubscribing to SocketClient");
        // The base sync is stopped first, then the game's own switch-player topic is dropped, and
        // flagSet is cleared so prepareDeal starts from a clear flag.
        super.stopGameSync();
        unsubscribeTopics();
        flagSet = false;
    }

    @Override
    public void subscribeToTopics(){
        // Subscription needs a game id, because the extra topic name is built from it. For
        // example, id "g1" gives the topic "switch-player:g1", which is added on top of the base
        // subscriptions.
        if (gameState != null && gameState.getId() != null) {
            Logger.info("Listener SocketClient; mGameStateID:%s", gameState.getId());
            super.subscribeToTopics();
            SocketClient.getInstance().subscribeToTopic("switch-player:" + gameState.getId());
        } else {Logger.info("mGameState.getId() == null");}

    }

    @Override
    public boolean isValidMove(Card card) {
        Logger.info("addCardToMovementGameTest");
        // Only cards lying in the player's own hand stack may be moved; cards in any other pile
        // are refused.
        return card.getPileId() == myStackId;
    }

    @Override
    public void refreshLayout() {
        // Checks stacks 0 through playerCount inclusive. A stack qualifies only when its top card
        // is rank 1; it is then scanned for a rank 13 card that starts a same-family sequence.
        for (int i = 0; i <= playerCount; i++) {
            final CardStack cardsA = GameHelper.cardViews[i];
            if (!cardsA.isEmpty() && cardsA.getTopCard().getRank() == 1) {
                for (int j = cardsA.getStartIndex(); j < cardsA.size(); j++) {
                    // A start index of -1 ends the scan, so a stack with no start index is
                    // skipped.
                    if (j == -1) {
                        break;
                    }
                    if (cardsA.getCard(j).getRank() == 13
                            && isValidSequence(cardsA, j, BaseCardGame.SequenceRule.SAME_FAMILY)) {
                        // Walks stack ids 7, 8 and so on through GameHelper.cardViews until it
                        // finds an empty stack. The sequence is moved there.
                        CardStack backupStack = GameHelper.cardViews[7];
                        while (!backupStack.isEmpty()) {
                            backupStack = GameHelper.cardViews[backupStack.getStackId() + 1];
                        }
                        // found a valid sequence, move it to the first empty stack from index 7 on
                        ArrayList<Card> list = new ArrayList<>();
                        // from is kept parallel to list: each card is paired with the stack it
                        // leaves. For example, a king at index 3 in a stack of 16 gives 13 cards
                        // and 13 entries of cardsA.
                        ArrayList<CardStack> from = new ArrayList<>();
                        while (j < cardsA.size()) {
                            list.add(cardsA.getCard(j));
                            from.add(cardsA);
                            j++;
                        }
                        // The cards are removed from their source through the deck manager before
                        // being animated onto the empty stack. Only one sequence per stack is
                        // moved, because of the break after the update is scheduled.
                        GameHelper.deckManager.removeCards(list, from);
                        GameHelper.animateAllWithOption(list, backupStack, 2);
                        GameHelper.cardStacks.scheduleUpdate(200);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public CardStack findStackFor(Card card) {return null;}

    @Override
    public int getPlayResultPlaceholderUnused() {return 0;}

    @Override
    public CardSlot findMoveFromList(ArrayList moves) {return findAutoMove(BaseCardGame.SequenceRule.SAME_FAMILY);}

    @Override
    public void layoutBoard(final RelativeLayout relLayout) {
        Logger.info("Apply direction borders");
        layoutWidth = relLayout.getWidth();
        //Iterate through all stacks to vertical layout opponents
        for (int z = 0; z <= pickStackId; z++) {
            // Opponent stacks get their tile width minus the offset on both sides. For example,
            // width 1080 with lastStackIndex 3 gives tileWidth 360, and an offset of 20 gives 320.
            // The offset is computed again on every pass of the loop.
            if (z < lastStackIndex) {
                int spacing = computeStackOffset(relLayout, lastStackIndex, 5);
                int tileWidth = layoutWidth / lastStackIndex;
                int spacingMax = tileWidth - spacing * 2;
                Logger.info("stackID: %s, tileWidth:%s, spacingMax:%s, spacing:%s",
                        z, tileWidth, spacingMax, spacing);
                GameHelper.cardViews[z].setWidth(spacingMax);
            } else if (z == pickStackId) {
                // Integer division runs first: width 1080 gives 1080 / 8 · 6 = 810 for the pick
                // stack, and 1080 / 6 · 2 = 360 for the play pile.
                int spacingMax = layoutWidth / 8 * 6;
                GameHelper.cardViews[z].setWidth(spacingMax);
            } else if (z == playPileId) {
                int spacingMax = layoutWidth / 6 * 2;
                GameHelper.cardViews[z].setWidth(spacingMax);
            } else {
                // Any stack id up to pickStackId that is neither an opponent, the pick stack nor
                // the play pile is sized by fitToLayout instead of an explicit width.
                GameHelper.cardViews[z].fitToLayout(relLayout);
            }
        }
    }

    @Override
    protected void onPlayStart() {
        // Registering this game as the socket listener is what routes the onConnection and
        // onReceive callbacks below to it. cancelSocketTasks clears it again.
        MyApplication.setSocketListener(this);
        SocketClient.getInstance().changePresence(AppConstants.appInGamePlayMode);
    }

    @Override
    public void unsubscribeTopics() {
        // The base topics are dropped first. The switch-player topic is dropped only once server
        // data is loaded, because its name needs gameState's id.
        super.unsubscribeTopics();
        if (serverDataLoaded && SocketClient.getInstance() != null) {
            Logger.info("SocketClient; mGameStateID:%s unSubscribeToTopics", gameState.getId());
            SocketClient.getInstance().unSubscribeToTopic("switch-player:" + gameState.getId());}
    }

    @Override
    public void setStackVisibility(final boolean suppressAlert) {
        /**
         * The function determines the relative location of main stack and my own pick cards
         */
        Logger.info("LayoutDebug: updateStacks function body %s init:%b", topStackLevel, suppressAlert);
        // Set the Spacing between the my pick stack card below current stack
        GameHelper.cardViews[pickStackId].setSpacing(5);
        // The player's own stack sits 1.6 card heights above the layout bottom. The pick stacks
        // are centred vertically in the gap between the top row and it. For example, height 1600,
        // cardHeight 200 and topStackLevel 100 give bottomY 1280 and middleRowTop 690. The card
        // then spans 690..890, centred on 790, midway between 300 and 1280.
        int bottomY = (int) (layoutHeight - cardHeight * 1.6f);
        int middleRowTop = topStackLevel+cardHeight + ((bottomY - (topStackLevel+cardHeight)) / 2 - cardHeight / 2);
        for (int z = 0; z <= pickStackId; z++) {
            if (z < lastStackIndex) {
                // Execute logic of z being opponent stack z from  0 to numberOfOpponents-1
                // find its tile width so its handy
                int tileWidth = layoutWidth / lastStackIndex;
                // A single opponent gets 75% of its tile and several get 90%. For example, 1080
                // wide with 3 opponents gives tile 360 and a maximum of 324.
                int stackMaxWidth;
                if (lastStackIndex == 1) {
                    stackMaxWidth = (int) (tileWidth * 0.75);
                } else {
                    stackMaxWidth = (int) (tileWidth * 0.90);
                }
                GameHelper.cardViews[z].setTop(topStackLevel);
                // Widths are reapplied only when they differ from the cached
                // lastOpponentStackWidth. The cache is updated only on the last opponent stack, so
                // every opponent is resized on the pass where the width changes.
                if (stackMaxWidth != lastOpponentStackWidth) {
                    GameHelper.cardViews[z].setWidth(stackMaxWidth);
                    GameHelper.cardViews[z].refreshSize();
                    if (z == lastStackIndex - 1) lastOpponentStackWidth = stackMaxWidth;
                }
                // Centring uses the measured bounds after refreshSize, not stackMaxWidth, so the
                // left edge follows the stack's actual width inside tile z.
                RectF opponetBound = GameHelper.cardViews[z].getBounds();
                int opponentWidth = (int) (opponetBound.right - opponetBound.left);
                int spacingStart = tileWidth * z + (tileWidth - opponentWidth) / 2;
                Logger.info(
                        "mLayoutWidth: %s, mNumberOfOpponents: %s, tileWidth:%s, stackMaxWidth:%s, stackWidth: %s, spacingStart: %s"
                        , layoutWidth
                        , lastStackIndex
                        , tileWidth
                        , stackMaxWidth
                        , opponentWidth
                        , spacingStart);
                GameHelper.cardViews[z].setLeft(spacingStart);
            } else if (z == pickStackId) {
                //Compute top for me pick
                GameHelper.cardViews[z].setTop(middleRowTop);
                // The pick stack's left edge sits two card widths in from the right edge, and the
                // play pile's one card width in from the left, both on the middle row.
                GameHelper.cardViews[z].setLeft(layoutWidth - cardWidth * 2);
            } else if (z == playPileId) {
                //Compute top for the play pile
                GameHelper.cardViews[z].setTop(middleRowTop);
                GameHelper.cardViews[z].setLeft(cardWidth);
            } else if (z == myStackId) {
                GameHelper.cardViews[z].setTop(bottomY);
                // Layout centrally relative to layout
                int stackMaxWidth = (int) (layoutWidth * 0.75);
                // The hand is 75% of the layout width and is resized only when that differs from
                // lastMyStackWidth. For example, width 1080 gives 810, and a measured width of 810
                // gives left 135.
                if (stackMaxWidth != lastMyStackWidth) {
                    GameHelper.cardViews[z].setWidth(stackMaxWidth);
                    GameHelper.cardViews[z].refreshSize();
                    lastMyStackWidth = stackMaxWidth;
                }
                RectF myBound = GameHelper.cardViews[z].getBounds();
                int myWidth = (int) (myBound.right - myBound.left);
                int spacingStart;
                spacingStart = (layoutWidth - myWidth) / 2;

                GameHelper.cardViews[z].setLeft(spacingStart);
            }
            // applyLayout runs for every stack in the loop, after its top, left and width are set.
            GameHelper.cardViews[z].applyLayout();
        }
        // When alerts are not suppressed, the first call only sets isReady. Only a later call with
        // isReady already true reaches finishLayout.
        if (!suppressAlert) {
            if (isReady) {
                finishLayout();
            } else {isReady = true;}
        }
    }

    @Override
    protected void updateCounters() {
        gameState.getCurrentPlayerId().equals(MyApplication.getUserData().getUuid());
    }

    @Override
    public boolean isBoardReady() {
        return false;
    }

    @Override
    public boolean canStackOn(CardStack targetStack, Card cardPlayed) {
        // Elapsed milliseconds since turnStartTime are compared with the turn limit multiplied by
        // 99. For example, a limit of 30 gives a threshold of 2970. getPlayResult uses the same
        // check.
        if (Calendar.getInstance().getTime().getTime() - turnStartTime.getTime() > (gameState.getPlayTurnTimeLimit() * 99L)) {
            Toast.makeText(context, "Time's up", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!MyApplication.getUserData().getUuid().equals(gameState.getCurrentPlayerId())) {
            Toast.makeText(context, "It is not your turn", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (GameHelper.cardViews[playPileId].size() == 0) {
            Logger.error("Nothing to compare with");
            return false;
        }
        // index points at the last card the server state lists as played. Every rule below
        // compares against that card.
        final int index = gameState.getPlayedCards().size() - 1;
        MyCard playedCard = null;
        // Finds the hand entry matching the dragged card by rank and by suit converted with
        // toViewSuit. If several match, the last one wins.
        for (MyCard myCard : gameState.getMyCards()) {
            // The dragged view card carries a view suit, so the hand's server suit goes through
            // toViewSuit before comparing. The rank is compared directly.
            if (myCard.getRank().equals(cardPlayed.getRank()) && toViewSuit(myCard.getSuit().intValue()) ==cardPlayed.getSuit()) {
                playedCard = myCard;
            }
        }
        if (playedCard == null){
            Logger.info("The card you played does not belong to you");
        return false;}

        Logger.info("cardTest");
        Logger.info("card id %s value %s suit %s", cardPlayed.getCardIndex(), playedCard.getRank(), playedCard.getSuit());
        Logger.info("topCard  value %s suit %s",gameState.getPlayedCards().get(index).getRank(),gameState.getPlayedCards().get(index).getSuit());

        // The server's last played card must equal the view's top card of the play pile in rank
        // and in converted suit. Otherwise the board and server state disagree and the play is
        // refused.
        boolean compareWithRank = gameState.getPlayedCards().get(index).getRank() == GameHelper.cardViews[playPileId].getTopCard().getRank() && toViewSuit(gameState.getPlayedCards().get(index).getSuit())==GameHelper.cardViews[playPileId].getTopCard().getSuit();
        
        if (!compareWithRank) {
            Toast.makeText(context, "Card is Red (not yet received by the server!)", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The basic match: the played card shares the top card's suit or its rank.
        final boolean sameSuitOrRank = ((gameState.getPlayedCards().get(index).getSuit() == playedCard.getSuit()) || (gameState.getPlayedCards().get(index).getRank() == playedCard.getRank()));
        // Outside Kadi extra time this always passes. During it, the card must have the top card's
        // rank, or the top rank must satisfy isKadiRank and the suits must match.
        final boolean kadiAllows = !(isKadiExtraTime(gameState))
                || ((gameState.getPlayedCards().get(index).getRank() == playedCard.getRank()))
                || (isKadiRank(gameState.getPlayedCards().get(index).getRank())
                && gameState.getPlayedCards().get(index).getSuit() == playedCard.getSuit());
        // suitChosen: a suit was chosen on the top card; suitMatches: the played card has that
        // suit
        boolean suitChosen;
        boolean suitMatches;
        if (gameState.getPlayedCards().get(index).getCardAction().equals("suit-chosen")) {
            suitChosen = true;
            int chosenSuit;
            // The suit names map to 0 spades, 1 hearts, 2 clubs and 3 diamonds. Any other metadata
            // string is also treated as 3.
            switch (gameState.getPlayedCards().get(index).getCardActionMetadata()) {
                case "spades":
                    chosenSuit = 0;
                    break;
                case "hearts":
                    chosenSuit = 1;
                    break;
                case "clubs":
                    chosenSuit = 2;
                    break;
                case "diamonds":
                default:
                    chosenSuit = 3;
                    break;
            }
            suitMatches = playedCard.getSuit().intValue() == chosenSuit;
        } else {
            suitChosen = false;
            suitMatches = false;
        }
        // A rank 1 card counts as an ace and can skip the suit and penalty rules in finalDecision.
        final boolean isAce = ((playedCard.getRank() == 1));
        // While a pick-multiple-cards action is pending, a card with a different rank from the top
        // card is blocked unless it shares the top suit and is rank 2 or 3. For example, on a
        // pending 2 of hearts, the 3 of hearts and the 2 of clubs pass, and the 5 of hearts is
        // blocked.
        final boolean penaltyBlocks = gameState.getUnPickedCardAction().equals("pick-multiple-cards")
                && gameState.getPlayedCards().get(index)
                .getRank() != playedCard.getRank()
                && (gameState.getPlayedCards().get(index).getSuit() != playedCard.getSuit()
                || (playedCard.getRank() != 3 && playedCard.getRank() != 2));
        // During multi-play extra time only a card with the top card's rank may follow.
        final boolean multiPlayAllows = !isMultiPlayExtraTime(gameState)
                || gameState.getPlayedCards().get(index).getRank() == playedCard.getRank();

        // While skip-player metadata is present, only rank 11 cards pass.
        final boolean skipAllows = ((gameState
                .getSkipPlayerMetaData() == null)
                || (playedCard.getRank() == 11));
        // A chosen suit must be matched exactly. Without one, the card must pass sameSuitOrRank
        // and kadiAllows and must not be blocked by a penalty. An ace bypasses both, but
        // multiPlayAllows and skipAllows still apply to every card.
        boolean finalDecision =
                ((suitChosen && suitMatches) || (!suitChosen && !penaltyBlocks && sameSuitOrRank &&  kadiAllows)
                        || isAce)
                        && multiPlayAllows
                        && skipAllows;
        // Rule1 to Rule8 in this log are, in order, sameSuitOrRank, suitChosen, suitMatches,
        // penaltyBlocks, isAce, kadiAllows, multiPlayAllows and skipAllows.
        Logger.debug("finalDecision: %s, Rule1: %s, Rule2: %s, Rule3: %s, Rule4: %s, Rule5: %s, Rule6: %s, Rule7: %s, Rule8: %s",
                finalDecision,
                sameSuitOrRank,suitChosen,suitMatches,penaltyBlocks,isAce,kadiAllows,multiPlayAllows,skipAllows
        );
        if (finalDecision) {
            if (playedCard.getRank() == 1) {
                String suitParamFinal;
                // With a penalty pending, an ace takes the top card's suit with no dialog. The
                // numbers map back to the names used above, and unknown values fall back to
                // spades.
                if (gameState.getUnPickedCardAction().equals("pick-multiple-cards")) {
                    switch (gameState.getPlayedCards().get(index).getSuit()) {
                        case 0:
                            suitParamFinal = "spades";
                            break;
                        case 3:
                            suitParamFinal = "diamonds";
                            break;
                        case 2:
                            suitParamFinal = "clubs";
                            break;
                        case 1:
                            suitParamFinal = "hearts";
                            break;
                        default:
                            suitParamFinal = "spades";
                            break;
                    }
                    playedCard.setCardAction("suit-chosen");
                    playedCard.setCardActionMetadata(suitParamFinal);
                    if (playCard(playedCard)) {
                        cardPlayed.highlight();
                        return true;
                    }
                    return false;
                }
                // Else show the suit chooser
                final SuitPickerDialog dialog = new SuitPickerDialog();
                // This cast requires context to be an AppCompatActivity, since the dialog needs
                // its fragment manager.
                FragmentTransaction trans = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // A final copy of playedCard is captured by the listener, because the play is sent
                // only after the user picks a suit.
                final MyCard chosenCard = playedCard;
                dialog.setOnSuitChosenListener(selectedSuit1 -> {
                    chosenCard.setCardAction("suit-chosen");
                    chosenCard.setCardActionMetadata(selectedSuit1);
                    if (playCard(chosenCard)) {
                        cardPlayed.highlight();
                    }
                });
                dialog.show(trans, getClass().toString());
                // Returns at once, before any suit is chosen or any play is sent. The result only
                // says whether the drop target is the play pile.
                return targetStack.getStackId() == playPileId;
            } else {
                // Cards other than aces are sent straight away, and the view card is highlighted
                // only when the send succeeds.
                if (playCard(playedCard)) {
                    cardPlayed.highlight();
                    return true;
                }
                return false;
            }
        } else {
            // A toast is shown whenever finalDecision is false, whichever rule failed.
            Toast.makeText(context, "You cant play that card", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void cancelSocketTasks() {
        // Undoes the registration made in onPlayStart, so later socket callbacks no longer reach
        // this game.
        MyApplication.setSocketListener(null);
    }

    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent event) {
        Logger.error("SocketClient Listener Callback onConnectionDisconnected");
        // The error type is written out as JSON before the topics are dropped and the connection
        // is marked down.
        Logger.error(new Gson().toJson(event.getErrorType()));
        unsubscribeTopics();
        notifyConnectionState(false);
    }

    @Override
    public void onConnectionFailed() {
        Logger.error("SocketClient Listener Callback onConnectionFailed");
        // Same handling as a disconnect, but the connection is marked down before the topics are
        // dropped.
        notifyConnectionState(false);
        unsubscribeTopics();
    }

    @Override
    public void onConnectionOpened() {
        Logger.info("SocketClient Listener Callback onConnectionOpened");
        // On reconnect, the topics are subscribed again only when a game state exists;
        // subscribeToTopics also requires its id.
        notifyConnectionState(true);
        if (gameState != null) {
            subscribeToTopics();
        } else {
            Logger.error("mGameState == null");
        }
    }

    @Override
    public void onJoinACKGameState() {
        Logger.info("SocketClient Listener Callback onJoinACKGameState");
        // Once the join on the game-state topic is acknowledged, pingGameState is called. The
        // other join and leave acknowledgements below only log.
        pingGameState();
    }

    @Override
    public void onJoinACKGameTimeOut() {
        Logger.info("SocketClient Listener Callback onJoinACKGameTimeOut");

    }

    @Override
    public void onJoinACKPickCard() {
        Logger.info("SocketClient Listener Callback onJoinACKPickCard");

    }

    @Override
    public void onJoinACKPlayCard() {
        Logger.info("SocketClient Listener Callback onJoinACKPlayCard");

    }

    @Override
    public void onJoinACKSwitchPlayer() {
        Logger.info("SocketClient Listener Callback onJoinACKSwitchPlayer");

    }

    @Override
    public void onLeaveACKGameState() {
        Logger.debug("SocketClient Listener Callback onLeaveACKGameState");
    }

    @Override
    public void onLeaveACKGameTimeOut() {
        Logger.debug("SocketClient Listener Callback onLeaveACKGameTimeOut");

    }

    @Override
    public void onLeaveACKPickCard() {
        Logger.debug("SocketClient Listener Callback onLeaveACKPickCard");

    }

    @Override
    public void onLeaveACKPlayCard() {
        Logger.debug("SocketClient Listener Callback onLeaveACKPlayCard");

    }

    @Override
    public void onLeaveACKSwitchPlayer() {
        Logger.debug("SocketClient Listener Callback onLeaveACKSwitchPlayer");

    }

    @Override
    public void onReceiveGameStateData(GameState gameState) {
        // The played-card count is logged before the validity check.
        Logger.info("gameState.playedCards.length "+gameState.getPlayedCards().size());
        Logger.info("SocketClient Listener Callback onReceiveGameStateData");
        notifyConnectionState(true);
        // Work is posted to the main looper, so the board updates in onGameStateReceived run on
        // the UI thread. The lambda uses the received gameState parameter, not the field.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(gameState.isValid()) {
                Logger.info("Listener GameState is valid Play count: %s", gameState.getPlayCount()) ;
                final int index = gameState.getPlayedCards().size() - 1;
                // A state with no played cards is dropped before onGameStateReceived, so it never
                // reaches the board.
                if(index < 0){
                    return;}
                final PlayedCard topCard = gameState.getPlayedCards().get(index);
                // pendingFlag stays set only while a pick-multiple penalty is pending on a card
                // this player played whose rank is not in the hand.
                if (!gameState.getUnPickedCardAction().equals("pick-multiple-cards")
                        || !topCard.getPlayerUuid().equals(MyApplication.getUserData().getUuid())
                        || hasRankInHand(topCard.getRank())) {
                    pendingFlag = false;
                }
                onGameStateReceived(gameState);
            } else {
                Logger.error("Listener GameState isn't valid");
            }
        });
    }

    @Override
    public void onReceiveGameStateDataError(Exception ex) {
        // The connection is still marked up. While getExtraTurnCount() is 3 or less, each error
        // calls pingGameState again and increments the count; above 3, only a toast is shown.
        notifyConnectionState(true);
        Logger.error("SocketClient Listener Callback onReceiveGameStateDataError %s", ex.toString());
        if (getExtraTurnCount() > 3) {
            Logger.error("onReceiveGameStateDataError Error mPlayCardPlayerIndex:%s  >=  mDestinationArray:%s", playCardPlayerIndex, destinationStacks.size());
            showToast("Ops, something wrong happened");
        } else {
            pingGameState();
            incrementExtraTurns();
        }
    }

    @Override
    public void prepareDeal() {
        // Nothing is dealt before server data is loaded. In the foreground, flagSet is cleared and
        // timers are cancelled first, but refreshBoard runs either way.
        if (serverDataLoaded){
        if (MyApplication.isAppInForeground()) {
            flagSet = false;
            Logger.info("dealCards() start()");
            cancelTimers();
        }
        refreshBoard();
        } else {
            Logger.error("Did not deal cards");
        }
    }

    protected boolean playCard(MyCard myCard) {
        // checkExtraTime runs before the send, as it also does in getPlayResult.
        checkExtraTime();
        if (SocketClient.getInstance().playCard(gameState.getId(), myCard, gameState.getGameType())) {
            onCardPlayed(2);
            // After a successful send, the local state is updated ahead of the server. The play
            // count goes up and a copy of the card's suit, rank, action and metadata is appended
            // to playedCards. canStackOn then compares against this card until new server state
            // arrives.
            gameState.setPlayCount(gameState.getPlayCount() + 1);
            final List<PlayedCard> playedCards = gameState.getPlayedCards();
            final PlayedCard mCard = new PlayedCard();
            mCard.setSuit(myCard.getSuit());
            mCard.setRank(myCard.getRank());
            mCard.setCardAction(myCard.getCardAction());
            mCard.setCardActionMetadata(myCard.getCardActionMetadata());
            playedCards.add(mCard);
            gameState.setPlayedCards(playedCards);
            // When current-player metadata exists, it is marked as played and its picked
            // play-stack card is cleared.
            if (gameState.getCurrentPlayerMetaData() != null) {
                gameState.getCurrentPlayerMetaData().setPlayed(true);
                if (gameState.getCurrentPlayerMetaData().getPlayed()) {
                    gameState.getCurrentPlayerMetaData().setPickedPlayStackCard(null);
                }
            }
            notifyConnectionState(true);
            schedulePlayTimeout();
            Logger.debug("play-card success currentPlayCount is %s", gameState.getPlayCount());
            return true;
        } else {
            // On a failed send, the connection is marked down and the failure is reported through
            // gameStateListener.onPlayCardResult(false).
            notifyConnectionState(false);
            gameStateListener.onPlayCardResult(false);
            Logger.error("Could not play Card, check your connection");
            return false;
        }
    }

    protected void refreshBoard() {
        if (gameState == null) {
            Logger.error("mGameState == null");
            return;
        }
        if (gameState.getPlayers() == null) {
            Logger.error("mGameState.getPlayers() == null");
            return;
        }
        // Guards against indexing past the players list in the dealing loop below, where opponent
        // z reads getPlayers().get(z).
        if (lastStackIndex >= gameState.getPlayers().size()) {
            Logger.error("mNumberOfOpponents > mGameState.getPlayers().size()");
            return;
        }
        rotateToMe();
        for (int z = 0; z < GameHelper.cardViews.length; z++) {
            if (GameHelper.cardViews[z].getStackId() == getMainStack().getStackId()) {
                Logger.error("mainStack = z is %s and the size of z is%s", z , GameHelper.cardViews[z].size());
            }else {
                Logger.error("z is %s and the size of z is%s", z , GameHelper.cardViews[z].size());
                // Return every card of this stack to the main stack
                while (GameHelper.cardViews[z].size() > 0) {
                    // The while loop ends only when the stack's size reaches 0. Each
                    // animateSingleWithOption call here must therefore take the top card off the
                    // stack.
                    GameHelper.cardViews[z].getTopCard().turnFaceDown();
                    GameHelper.animateSingleWithOption(GameHelper.cardViews[z].getTopCard(), getMainStack(), 2);
                }
            }
        }
        // Stacks 0 through playerCount are dealt in order. The if chain is checked top down, so an
        // id equal to lastStackIndex takes the played-cards branch even if it also equals
        // playerCount.
        for (int z = 0; z <= playerCount; z++) {
            if (z < lastStackIndex) {
                // Each opponent receives as many face-down cards from the main stack as the server
                // lists for that player. Dealing stops quietly if the main stack runs out.
                long numberOfCards = gameState.getPlayers().get(z).getCards();
                Logger.info("Opponent stack id:%s, playerUUID %s", z,gameState.getPlayers().get(z).getUserId());

                for (long h = 0; h < numberOfCards; h += 1) {

                    if (getMainStack().size() > 0) {GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[z], 2);}
                }

            } else if (z == lastStackIndex) {
                Logger.info("Played stack:%s,", z);
                if (gameState.getPlayedCards().size() > 0) {
                    for (int h = 0; h < gameState.getPlayedCards().size(); h++) {
                        long rank = gameState.getPlayedCards().get(h).getRank();
                        long suit = gameState.getPlayedCards().get(h).getSuit();
                        int rank2 = (int) rank;
                        int suit2 = toViewSuit((int) suit);
                        // One main-stack card is moved per played card, then given the server rank
                        // and converted suit and shown face up. Position h matches the played-card
                        // index because the first loop left this stack empty.
                        GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[z], 2);
                        GameHelper.cardViews[z].getCard(h).turnFaceUp();
                        GameHelper.cardViews[z].getCard(h).setRank(rank2);
                        GameHelper.cardViews[z].getCard(h).setSuit(suit2);
                        GameHelper.cardViews[z].getCard(h).showFace();
                    }

                }
            } else if (z == playerCount) {
                Logger.info("my stack id:%s, playerUUID %s", z,gameState.getId());
                for (int h = 0; h < gameState.getMyCards().size(); h++) {
                    long rank = gameState.getMyCards().get(h).getRank();
                    long suit = gameState.getMyCards().get(h).getSuit();
                    int rank2 = (int) rank;
                    int suit2 = toViewSuit((int) suit);
                    // Hand cards are dealt the same way but only while the main stack has cards.
                    // getCard(h) assumes each earlier card in the hand was dealt.
                    if (getMainStack().size() > 0) {
                        GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[z], 2);
                        GameHelper.cardViews[z].getCard(h).turnFaceUp();
                        GameHelper.cardViews[z].getCard(h).setRank(rank2);
                        GameHelper.cardViews[z].getCard(h).setSuit(suit2);
                        GameHelper.cardViews[z].getCard(h).showFace();
                    }
                }
            }
            // Every stack in the range is repositioned after dealing. resetStackPosition changes
            // only opponent stacks and the hand.
            resetStackPosition(z);
        }
    }

    public void resetStackPosition(int stackID) {
        Logger.info("resetStack stackID:%s", stackID);
        if (stackID < lastStackIndex) {
            int tileWidth = layoutWidth / lastStackIndex;
            // Centre each opponent stack inside its own tile
            float stackSpacing = (float) ((tileWidth - cardWidth * scaleFactor) / dealtCardCount);
            // Face-down spacing is the smaller of an even share of the tile and half the stack
            // height. For example, tile 360, card width 100, scale 1 and 4 dealt cards give a
            // share of 65. With height 150 the cap is 75, so the spacing stays 65 and the width is
            // 100 + 3·65 = 295.
            float facedDownSpacing = GameHelper.minFloat(stackSpacing, (GameHelper.cardViews[stackID].getHeight() / 2.0F));

            int stackWidth=(int) (cardWidth + (dealtCardCount-1)*facedDownSpacing);

            // startPos is only logged; the left edge comes from spacingStart. For stack 1 in the
            // example above it is 360 + (360 − 295) / 2 = 392.
            int startPos = (layoutWidth - lastStackIndex*stackWidth)/2;
            int spacingStart = tileWidth * stackID + (tileWidth - stackWidth) / 2;
            Logger.info(
                    " stackWidth:%s, stackSpacing:%s, facedDownSpacing:%s, spacingStart:%s,  startPos:%s,  defaultCardWidth:%s, mNumberOfDealtCards:%s, mLayoutWidth:%s"
                    , stackWidth
                    , stackSpacing
                    , facedDownSpacing
                    , spacingStart
                    , startPos
                    , cardWidth
                    , dealtCardCount
                    , layoutWidth);
            GameHelper.cardViews[stackID].setLeft(spacingStart);
        } else if (stackID == myStackId) {
            RectF myBounds = GameHelper.cardViews[stackID].getBounds();
            float mainW = myBounds.width();
            // The hand is centred on its measured bounds width.
            GameHelper.cardViews[stackID].setLeft((float) (layoutWidth - mainW) / 2.0f);
        }
    }
    protected void finishLayout() {
        // finishLayout does nothing without a game state; otherwise it cancels the pending handler
        // callbacks.
        if(gameState == null) {return;}
        cancelHandlerCallbacks();
    }

    @Override
    public int getPlayResult() {
        if (gameState == null) {
            return 1;
        }
        if (Calendar.getInstance().getTime().getTime() - turnStartTime.getTime() > (gameState.getPlayTurnTimeLimit() * 99L)) {
            Toast.makeText(context, "Time's up", Toast.LENGTH_SHORT).show();
            return 1;
        }
        // The number to pick comes from the pending action metadata and is at least 1. For
        // example, 3 moves three cards and 0 or a negative value moves one.
        int cardsToPick = gameState.getUnPickedCardActionMetadataInt();
        if(cardsToPick <= 0) {cardsToPick = 1;}
        Logger.info("cardsToPick %s", cardsToPick);
        if (serverDataLoaded) {
            Logger.info("%s : %s", MyApplication.getUserData().getUuid(),gameState.getCurrentPlayerId());
            if (!MyApplication.getUserData().getUuid().equals(gameState.getCurrentPlayerId())) {
                Toast.makeText(context, "It is not your turn", Toast.LENGTH_SHORT).show();
                return 1;
            }
            // pickInProgress is set before the request and cleared here only on failure. A second
            // tap while a pick is in flight is refused.
            if (pickInProgress) {
                Toast.makeText(context, "Relax, The card you picked is coming", Toast.LENGTH_SHORT).show();
                return 1;
            }
            // During multi-play extra time picking is refused. The toast names the top card's
            // rank, with 13 shown as "K".
            if (isMultiPlayExtraTime(gameState)) {
                final int index = gameState.getPlayedCards().size() - 1;
                final PlayedCard playedCard = gameState.getPlayedCards().get(index);
                String rankStr = String.valueOf(playedCard.getRank());
                if (playedCard.getRank() == 13) {
                    rankStr = "K";
                }
                Toast.makeText(context, "Either play a " + rankStr + " or skip play", Toast.LENGTH_SHORT).show();
                return 1;
            }
            // Picking is also refused while skip-player metadata is present.
            if (gameState
                    .getSkipPlayerMetaData() != null) {
                Toast.makeText(context, "Either play a J or skip play", Toast.LENGTH_SHORT).show();
                return 1;
            }
            // The flag is raised before the request is sent, so a second tap during the send is
            // refused above.
            pickInProgress = true;
            checkExtraTime();
            if (SocketClient.getInstance().pickCard(gameState.getId(), true, gameState.getGameType())) {
                onCardPlayed(0);
                Logger.info("pickCard success PlayCount prior %s", gameState.getPlayCount());
                notifyConnectionState(true);
                schedulePlayTimeout();

                // Cards are always taken from the pick stack; smallestStackId never changes in the
                // loop.
                int smallestStackId = this.pickStackId;

                for (int cardsToPickIndex = 0; cardsToPickIndex < cardsToPick; cardsToPickIndex++) {
                    final boolean inBounds1 = smallestStackId >= 0 && smallestStackId < GameHelper.cardViews.length;
                    final boolean inBounds2 = myStackId >= 0 && myStackId < GameHelper.cardViews.length;
                    if (inBounds1 && inBounds2) {
                        if (!GameHelper.cardViews[smallestStackId].isEmpty()) {
                            // Each pass moves the card at position 0 of the pick stack into the
                            // hand and increments the play count once per card moved. An empty
                            // pick stack is logged, and the loop goes on without counting.
                            GameHelper.animateSingleWithOption(GameHelper.cardViews[smallestStackId].getCardAt(0), GameHelper.cardViews[myStackId], 3);
                            gameState.setPlayCount(gameState.getPlayCount() + 1);
                            Logger.info("pickCard success current PlayCount is %s", gameState.getPlayCount());
                        } else {
                            Logger.error("Main stack is empty");
                        }
                    } else {
                        Logger.error("inBounds1:%s value:%s, inBounds2:%s value2:%s, ",
                                inBounds1,
                                smallestStackId,
                                inBounds2,
                                myStackId);
                    }
                }
            } else {
                // Only on failure is the flag cleared, so the user can tap to pick again.
                pickInProgress = false;
                notifyConnectionState(false);
                Logger.error("Could not pick Card, check your connection");
                Toast.makeText(context, "Could not pick Card, check your connection", Toast.LENGTH_SHORT).show();
            }
        }
        return 1;
    }

}
