/*
 * Runs a turn-based card game on top of KadiGame in which the local player must pick one card each
 * turn before playing, either from the pick stack through getPlayResult or from the play pile by
 * dropping onto their own stack in canStackOn. Both pick paths call SocketClient.pickCard first,
 * and they animate and update state only when it reports success. The picked and played flags of
 * gameState.getCurrentPlayerMetaData(), together with turnStartTime, gate every pick and play.
 * prepareDeal rotates the player list so the local user sits at lastStackIndex, deals the stacks
 * from the main stack and positions each one with resetStackPosition, while refreshLayout moves
 * completed king-to-ace runs onto empty stacks.
 */
package com.app.games;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.garlalia.app.model.MyCard;
import com.garlalia.app.network.SocketClient;

import game.cards.Card;
import game.cards.CardStack;
import logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PickAndPlayGame extends KadiGame {


    /**
     * Sets gameName after the KadiGame constructor has run, so this value replaces any value the
     * superclass assigned.
     */
    public PickAndPlayGame(Context context, int numOfPlayers) {
        super(context, numOfPlayers);
        gameName = "AK47";
    }


    /**
     * Says whether a dragged card may move. A card from playStackId is always accepted. A card
     * from playPileId is accepted only if it equals the last played card in rank and in suit
     * after toViewSuit. Any other source is rejected.
     */
    @Override
    public boolean isValidMove(Card card) {
        Logger.debug("addCardToMovementGameTest color %s value %s", card.getSuit(), card.getRank());
        if (card.getPileId() == playStackId) {
            return true;
        } else if (card.getPileId() == playPileId) {
            // Expects at least one played card when the source is playPileId, since the last
            // entry of getPlayedCards() is read.
            int index = gameState.getPlayedCards().size() - 1;
            long rank = gameState.getPlayedCards().get(index).getRank();
            long suit = gameState.getPlayedCards().get(index).getSuit();
            // Played cards hold a long rank and suit, with the suit in the encoding that
            // toViewSuit converts from, so both are narrowed to int and the suit is mapped before
            // being compared with the dragged Card.
            int value = (int) rank;
            int color = toViewSuit((int) suit);
            Logger.debug("addCardToMovementGameTest color %s value %s", color, value);
            return (color == card.getSuit() && value == card.getRank());
        }
        return false;
    }

    //------------------------------------------------------------------------------------------------------
    //  RefreshLayout - remove completed stacks from playing field
    //------------------------------------------------------------------------------------------------------
    @Override
    public void refreshLayout() {
        // A stack is examined only when its top card is an ace; its face-up cards are then scanned
        // for a king that starts a run up to the top that isValidSequence accepts under
        // SAME_FAMILY.
        for (int i = 0; i <= playerCount; i++) // playerCount, myStack also
        {
            CardStack stack = GameHelper.cardViews[i];
            if (!stack.isEmpty()) {
                if (stack.getTopCard().getRank() == 1) // do not need to check whole stack, just a start ace could do
                {
                    // A getFirstFaceUpIndex result of -1 makes the k != -1 test end the loop
                    // before any card is read.
                    for (int k = stack.getFirstFaceUpIndex(); ((k < stack.getSize()) && (k != -1)); k++) {
                        if (stack.getCardAt(k).getRank() == 13) {
                            if (isValidSequence(stack, k, BaseCardGame.SequenceRule.SAME_FAMILY)) {

                                // first empty stack from index 7 on
                                CardStack target = GameHelper.cardViews[7];
                                // Walks forward by stack id from cardViews[7] to the first empty
                                // stack; it expects such a stack to exist, since the lookup has no
                                // upper bound.
                                while (!target.isEmpty())
                                    target = GameHelper.cardViews[target.getStackId() + 1];

                                ArrayList<Card> cards = new ArrayList<Card>();
                                ArrayList<CardStack> fromStacks = new ArrayList<CardStack>();

                                // Takes every card from the king up to the top and pairs each one
                                // with its source stack, giving moveCards two lists of equal
                                // length.
                                for (int x = k; x < stack.getSize(); x++) {
                                    cards.add(stack.getCardAt(x));
                                    fromStacks.add(stack);
                                }
                                GameHelper.deckManager.moveCards(cards, fromStacks);
                                GameHelper.animateAllWithOption(cards, target, 2);

                                // If cards remain on the source stack after the move, a face-down
                                // top card is turned face up.
                                if (!stack.isEmpty()) {
                                    if (!stack.getTopCard().isFaceUp())
                                        stack.getTopCard().toggleFaceUp();
                                }

                                GameHelper.cardStacks.delay(200);
                                // Leaves the card scan after the first run moved from this stack;
                                // the outer loop still goes on to the next stack.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void updateCounters() {
        if (gameState.getCurrentPlayerId().equals(MyApplication.getUserData().getUuid())) {

        }
    }


    //------------------------------------------------------------------------------------------------------
    //  CanStackOn method - returns true when user action (pick, play) is valid move
    //------------------------------------------------------------------------------------------------------
    @Override
    public boolean canStackOn(CardStack stack, Card cardToPlay) {

        // Elapsed milliseconds since turnStartTime are compared with getPlayTurnTimeLimit() times
        // 99; for a limit of 30 the cut-off is 2970 ms, and after it every drop is refused.
        long time = Calendar.getInstance().getTime().getTime() - turnStartTime.getTime();
        long timeLimit = gameState.getPlayTurnTimeLimit() * 99L;
        if (time > timeLimit) {
            Toast.makeText(context, "Time's up", Toast.LENGTH_SHORT).show();
            return false;
        }

        Logger.debug("Card test stack.id playStack; %s getMyStackID; %s", (stack.getStackId() == getPickStackId()), (stack.getStackId() == getMyStackId()));

        // Checks run in this order: turn owner, then a drop on the pick stack after playing, then
        // a drop on the own stack after picking; the first check that fails shows its toast and
        // refuses the move.
        if (!MyApplication.getUserData().getUuid().equals(gameState.getCurrentPlayerId())) {
            Toast.makeText(context, "It is not your turn", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((gameState.getCurrentPlayerMetaData().getPlayed()) && (stack.getStackId() == getPickStackId())) {
            Toast.makeText(context, "You have already played", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((gameState.getCurrentPlayerMetaData().getPicked()) && (stack.getStackId() == getMyStackId())) {
            Toast.makeText(context, "You have already picked", Toast.LENGTH_SHORT).show();
            return false;
        } else if (stack.getStackId() == getMyStackId()) {
            // Dropping on the player's own stack takes card 0 of playPileId. This is allowed
            // only while that stack holds more than one card, so its first card is never taken.
            if (GameHelper.cardViews[playPileId].getSize() > 1) {
                // The second argument is false for this pick from playPileId and true for the pick
                // from pickStackId in getPlayResult; nothing changes locally unless the call
                // reports success.
                boolean success = SocketClient.getInstance().pickCard(gameState.getId(), false, gameState.getGameType());
                if (success) {
                    onCardPlayed(1);
                    // Card 0 is read before the animation moves it, and its suit is stored back in
                    // stack-index form by toStackIndex so the pick-and-drop check below can
                    // compare it with a MyCard.
                    Card card = GameHelper.cardViews[playPileId].getCardByIndex(0);
                    GameHelper.animateSingleWithOption(GameHelper.cardViews[playPileId].getCardByIndex(0), GameHelper.cardViews[playStackId], 3);
                    int playCount = gameState.getPlayCount() + 1;
                    gameState.setPlayCount(playCount);
                    gameState.getCurrentPlayerMetaData().setPicked(true);
                    MyCard pickedCard = new MyCard();
                    pickedCard.setSuit(toStackIndex(card.getSuit()));
                    pickedCard.setRank(card.getRank());
                    gameState.getCurrentPlayerMetaData().setPickedPlayStackCard(pickedCard);
                    return true;
                } else {
                    Toast.makeText(context, "Could not pick Card, check your connection", Toast.LENGTH_SHORT).show();
                    return false;
                }

            } else
                Toast.makeText(context, "You can not pick the first card", Toast.LENGTH_SHORT).show();
        }
        // Reached for drops on any other stack and also, after the first-card toast, for a drop on
        // the own stack; any play needs a pick earlier in the same turn.
        if (!gameState.getCurrentPlayerMetaData().getPicked()) {
            Toast.makeText(context, "you have to pick before you play", Toast.LENGTH_SHORT).show();
            return false;
        }
        Logger.debug("card id %s value %s suit %s", cardToPlay.getCardIndex(), cardToPlay.getRank(), cardToPlay.getSuit());
        MyCard myCard = new MyCard();
        boolean cardFound = false;
        // Looks for the dragged card among the player's cards by rank and view suit and keeps the
        // last match; with no match, a MyCard is built from the dragged card with its suit
        // converted by toStackIndex, so myCard is in stack-index form either way.
        for (MyCard mc : gameState.getMyCards()) {
            Logger.error(new Gson().toJson(mc));
            if (mc.getRank() == cardToPlay.getRank() && toViewSuit(mc.getSuit()) == cardToPlay.getSuit()) {
                cardFound = true;
                myCard = mc;
            }
        }
        if (!cardFound) {
            myCard.setSuit(toStackIndex(cardToPlay.getSuit()));
            myCard.setRank(cardToPlay.getRank());
        }
        // A card picked from playPileId this turn may not be played straight back; rank and
        // stack-index suit must both differ.
        if (gameState.getCurrentPlayerMetaData().getPickedPlayStackCard() != null)
            if (gameState.getCurrentPlayerMetaData().getPickedPlayStackCard().getRank() == myCard.getRank() && (gameState.getCurrentPlayerMetaData().getPickedPlayStackCard().getSuit() == myCard.getSuit())) {
                Toast.makeText(context, "You cant pick and drop a card from the play stack", Toast.LENGTH_SHORT).show();
                return false;
            }
        // The move is accepted exactly when playCard accepts myCard.
        if (playCard(myCard))
            return true;
        else {
            return false;
        }

    }

    @Override
    public void prepareDeal() {
        Logger.debug("SocketClient dealcards ");


        // Nothing is dealt until serverDataLoaded is set. Timers are cancelled only while the app
        // is in the foreground; otherwise a warning is logged and dealing still goes ahead.
        if (serverDataLoaded) {

            if (MyApplication.isAppInForeground()) {
                Logger.debug("SocketClient connected");
                cancelTimers();
            } else {

                Logger.warn("SocketClient not connected");
            }

            int size = gameState.getPlayers().size();

            // rotate the players until this user sits at lastStackIndex
            int i = 0;
            // Each pass rotates the players right by one until the player at lastStackIndex is the
            // local user. With players [A, B, C], lastStackIndex 2 and user A, two rotations give
            // [C, A, B] and then [B, C, A], and the loop stops at i = 2. If no player matches, the
            // loop stops after size passes and the failsafe is logged.
            while (i < size) {
                if (gameState.getPlayers().get(lastStackIndex).getUserId().equals(MyApplication.getUserData().getUuid()))
                    break;
                Collections.rotate(gameState.getPlayers(), 1);
                i++;
            }
            if (i >= size) {
                Logger.error("failsafe activated");
            }


            // Every stack from 0 to playerCount inclusive is filled and then positioned by
            // resetStackPosition.
            for (int stackIndex = 0; stackIndex <= playerCount; stackIndex++) // playerCount, myStack also
            {

                if (stackIndex < lastStackIndex) {
                    // Each opponent stack gets getCards() cards, animated one at a time from the
                    // top of the main stack without being turned face up.
                    long mNumberOfDealtCards = gameState.getPlayers().get(stackIndex).getCards();
                    Logger.error("Opponent starck id:%s, playeruuid %s", stackIndex, gameState.getPlayers().get(stackIndex).getUserId());
                    for (long dealt = 0; dealt < mNumberOfDealtCards; dealt++) {

                        GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[stackIndex], 2);
                    }
                } else if (stackIndex == lastStackIndex) {
                    Logger.error("Played stack:%s,", stackIndex);
                    // getCardAt(j) assumes the stack was empty before dealing, so the j-th dealt
                    // card sits at index j. Suits are converted by toViewSuit before they are
                    // set.
                    for (int j = 0; j < gameState.getPlayedCards().size(); j++) {
                        long rank = gameState.getPlayedCards().get(j).getRank();
                        int suit = toViewSuit(gameState.getPlayedCards().get(j).getSuit());
                        GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[stackIndex], 2);
                        GameHelper.cardViews[stackIndex].getCardAt(j).turnFaceUp();
                        GameHelper.cardViews[stackIndex].getCardAt(j).setRank((int) rank);
                        GameHelper.cardViews[stackIndex].getCardAt(j).setSuit(suit);
                        GameHelper.cardViews[stackIndex].getCardAt(j).showFace();
                    }


                } else if (stackIndex == playerCount) {

                    Logger.debug("my starck id:%s, playeruuid %s", stackIndex, gameState.getId());
                    // The local user's own stack is dealt in the same way from getMyCards(),
                    // relying on it being empty beforehand so that card j lands at index j.
                    for (int j = 0; j < gameState.getMyCards().size(); j++) {
                        long rank = gameState.getMyCards().get(j).getRank();
                        int suit = toViewSuit(gameState.getMyCards().get(j).getSuit());
                        GameHelper.animateSingleWithOption(getMainStack().getTopCard(), GameHelper.cardViews[stackIndex], 2);
                        GameHelper.cardViews[stackIndex].getCardAt(j).turnFaceUp();
                        GameHelper.cardViews[stackIndex].getCardAt(j).setRank((int) rank);
                        GameHelper.cardViews[stackIndex].getCardAt(j).setSuit(suit);
                        GameHelper.cardViews[stackIndex].getCardAt(j).showFace();
                    }


                }

                resetStackPosition(stackIndex);
            }


        }

    }

    //------------------------------------------------------------------------------------------------------
    //  ResetStackPositions method
    //------------------------------------------------------------------------------------------------------
    @Override
    public void resetStackPosition(int stackIndex) {
        Logger.error("resetStack stackID:%s", stackIndex);
        // Only stacks below lastStackIndex are moved; other indexes keep their current x.
        if (stackIndex < lastStackIndex) {
            // layoutWidth is split into lastStackIndex equal slots with integer division, and each
            // stack is centred in its slot. For example, with layoutWidth 1200, lastStackIndex 3
            // and stackWidth 250, stack 1 sits at x = 400 + 75 = 475.
            final int stackFullWidth = (layoutWidth / lastStackIndex);
            final float stackSpacing = (float) ((stackFullWidth - (cardWidth * scaleFactor)) / stackCount);
            // The gap between face-down cards is capped at half the stack view's width, and
            // stackWidth is derived from that gap for stackCount cards.
            final float facedownSpacing = GameHelper.minFloat(stackSpacing, GameHelper.cardViews[stackIndex].getWidth() / 2.0f);
            final int stackWidth = (int) (cardWidth + (stackCount - 1) * facedownSpacing);
            int startPos = (layoutWidth - (lastStackIndex * stackWidth)) / 2;
            final int spacingStart = ((layoutWidth / lastStackIndex) * stackIndex) + ((stackFullWidth - stackWidth) / 2);
            Logger.error(" stackWidth:%s, stackSpacing:%s, facedDownSpacing:%s, spacingStart:%s,  startPos:%s,  defaultCardWidth:%s, mNumberOfDealtCards:%s, mLayoutWidth:%s",
                    stackWidth,
                    stackSpacing,
                    facedownSpacing,
                    spacingStart,
                    startPos,
                    cardWidth,
                    stackCount,
                    layoutWidth);
            GameHelper.cardViews[stackIndex].setX(spacingStart);
        }
    }


    @Override
    protected void finishLayout() {
        // Does nothing before a game state exists; otherwise pending handler callbacks are
        // cancelled.
        if (gameState == null) {
            return;
        }

        cancelHandlerCallbacks();


    }

    @Override
    public int getPlayResult() {
        // Uses the same time limit as canStackOn. The method returns 1 on every path, including
        // timeout, missing server data, wrong turn and a repeated pick.
        long time = Calendar.getInstance().getTime().getTime() - turnStartTime.getTime();
        long timeLimit = gameState.getPlayTurnTimeLimit() * 99L;
        if (time > timeLimit) {
            Toast.makeText(context, "Time's up", Toast.LENGTH_SHORT).show();
            return 1;
        }
        int cardsToPick = 1;
        Logger.error("cardsToPick %s", cardsToPick);
        if (!serverDataLoaded)
            return 1;
        Logger.error("%s : %s", MyApplication.getUserData().getUuid(), gameState.getCurrentPlayerId());
        if (!MyApplication.getUserData().getUuid().equals(gameState.getCurrentPlayerId())) {
            Toast.makeText(context, "It is not your turn", Toast.LENGTH_SHORT).show();
        } else if (gameState.getCurrentPlayerMetaData().getPicked()) {
            Toast.makeText(context, "You have already picked", Toast.LENGTH_SHORT).show();
        } else {
            // playCount is raised before the server request, so it stays raised if the request
            // fails.
            int playCount = gameState.getPlayCount() + 1;

            gameState.setPlayCount(playCount);
            boolean success = SocketClient.getInstance().pickCard(gameState.getId(), true, gameState.getGameType());
            if (success) {
                onCardPlayed(0);
                gameState.getCurrentPlayerMetaData().setPicked(true);
                // Clearing the stored play-pile card keeps canStackOn's pick-and-drop check from
                // matching after a pick from the pick stack.
                gameState.getCurrentPlayerMetaData().setPickedPlayStackCard(null);
                int stackIndex = pickStackId;
                ArrayList<Card> cards = new ArrayList<Card>();
                ArrayList<CardStack> fromStacks = new ArrayList<CardStack>();

                GameHelper.animateSingleWithOption(GameHelper.cardViews[stackIndex].getCardByIndex(0), GameHelper.cardViews[playStackId], 3);

            } else
                Toast.makeText(context, "Could not pick Card, check your connection", Toast.LENGTH_SHORT).show();
        }

        return 1;


    }


}
