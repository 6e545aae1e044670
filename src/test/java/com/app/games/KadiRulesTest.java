/*
 * Each test builds a server-style game state as nested maps, saves it together with a user, opens
 * GameManager under Robolectric and taps one hand card. The outcome is read from the latest toast:
 * null when the move is accepted, REFUSED or another message when it is not. An ace shows a suit
 * dialog instead. card and state build the JSON, and tap runs the whole flow and must be given a
 * card that is in the hand.
 */
package com.app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.model.UserData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import game.cards.Card;

/**
 * The move checks of KadiGame.canStackOn and PickAndPlayGame, on the game table the way the app
 * opens it, with game states built as the server sends them (suits 0 spades, 1 hearts, 2 clubs,
 * 3 diamonds). A refused card shows the code's message; an allowed one shows no message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class KadiRulesTest {
    /**
     * Maps a server suit index to the suit that Card.getSuit reports for the same card; server
     * hearts (1), for example, is suit 2 on the table.
     */
    private static final int[] VIEW_SUIT = {3, 2, 1, 4};

    private static Map<String, Object> card(int suit, int rank) {
        // Map.of is immutable, so it is copied into a LinkedHashMap that state can add fields to
        // and that keeps the field order.
        Map<String, Object> c = new LinkedHashMap<>(Map.of("suit", suit, "rank", rank, "cardAction", "", "cardActionMetadata", ""));
        // Hand cards carry play_count 0; state raises the top card's count to 1, matching the
        // state's own play_count.
        c.put("play_count", 0);
        return c;
    }

    /** A two-player state: it is my turn, the other player (or I, with byMe) played top last. */
    private static Map<String, Object> state(String type, Map<String, Object> top, boolean byMe, int[]... hand) {
        // Changes the caller's top map in place, adding player_uuid and play_count; byMe makes the
        // last play mine, as the follow-up test needs.
        top.put("player_uuid", byMe ? "me" : "other");
        top.put("play_count", 1);
        List<Object> mine = new ArrayList<>();
        for (int[] c : hand) mine.add(card(c[0], c[1]));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", "gs-rules");
        s.put("sharedGameStateId", "sgs:gs-rules");
        s.put("game_type", type);
        s.put("play_count", 1);
        // "me" matches the uuid tap saves as the user, so the table opens on my turn.
        s.put("currentPlayerId", "me");
        s.put("playTurnTimeLimit", 30000);
        s.put("topUnpickedIndex", 20);
        s.put("unPickedCardAction", "");
        // Nothing picked or played yet this turn, which ak47 checks before allowing a play.
        s.put("currentPlayerMetaData", Map.of("picked", false, "played", false));
        // A single played card, the top of the pile that every tap is judged against.
        s.put("playedCards", List.of(top));
        s.put("pickedCards", List.of());
        s.put("myCards", mine);
        // My card count equals the hand just built; the other player's 4 is only a count, with no
        // cards sent.
        s.put("players", List.of(Map.of("uuid", "other", "name", "Otieno", "index", 0, "cards", 4, "playing", true),
                Map.of("uuid", "me", "name", "Wanjiru", "index", 1, "cards", hand.length, "playing", true)));
        s.put("gameOver", false);
        return s;
    }

    /** Opens the table on this state and taps the hand card of this server suit and rank; the toast it gave. */
    private static String tap(Map<String, Object> state, int suit, int rank) {
        // Saves the user as uuid "me", the player that currentPlayerId and myCards belong to.
        MyApplication.saveUserData(new Gson().fromJson("{\"uuid\":\"me\",\"token\":\"t\"}", UserData.class));
        // GameManager opens on the state stored under "gameState"; commit writes it synchronously
        // before the activity is built.
        MyApplication.getPreferencesStore().edit().putString("gameState", new Gson().toJson(state)).commit();
        // setup runs create, start and resume, so the table and its card views exist.
        Robolectric.buildActivity(GameManager.class).setup();
        // Runs the main-thread work posted during setup before the cards are searched.
        ShadowLooper.idleMainLooper();
        BaseCardGame game = GameHelper.currentGame;
        // Clears earlier toasts, so a null result means this tap showed none.
        ShadowToast.reset();
        for (Card c : GameHelper.cards) {
            // A hand card is one on my pile with the given rank and the table-side suit from
            // VIEW_SUIT.
            if (c.getPileId() == game.getMyStackId() && c.getRank() == rank && c.getSuit() == VIEW_SUIT[suit]) {
                // The move check runs on the click; idling lets any toast or dialog it posted
                // appear before the toast is read.
                c.view.performClick();
                ShadowLooper.idleMainLooper();
                return ShadowToast.getTextOfLatestToast();
            }
        }
        // Fails loudly when the hand lacks the card, so that case is never mistaken for an allowed
        // play with no toast.
        throw new AssertionError("no such card in the hand");
    }

    private static final String REFUSED = "You cant play that card";

    @Test
    public void aCardFollowsTheTopCardsSuitOrRankAndAnAceAsksForASuit() {
        // 7 of spades on the 5 of spades: same suit, accepted.
        assertEquals(null, tap(state("kadi", card(0, 5), false, new int[]{0, 7}, new int[]{1, 9}), 0, 7));
        // 5 of clubs on the 5 of spades: same rank, accepted.
        assertEquals(null, tap(state("kadi", card(0, 5), false, new int[]{2, 5}, new int[]{1, 9}), 2, 5));
        // 9 of hearts on the 5 of spades shares neither suit nor rank and is refused.
        assertEquals(REFUSED, tap(state("kadi", card(0, 5), false, new int[]{0, 7}, new int[]{1, 9}), 1, 9));
        // An ace of hearts is accepted on any top card and shows a dialog instead of a toast.
        tap(state("kadi", card(0, 5), false, new int[]{1, 1}, new int[]{1, 9}), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());    // the suit picker
    }

    @Test
    public void aChosenSuitIsFollowedByThatSuitOnly() {
        Map<String, Object> ace = card(0, 1);
        // A spade ace played with hearts chosen, so the next card must be a heart.
        ace.put("cardAction", "suit-chosen");
        ace.put("cardActionMetadata", "hearts");
        // 7 of hearts follows the chosen suit, not the ace's own.
        assertEquals(null, tap(state("kadi", ace, false, new int[]{1, 7}, new int[]{0, 9}), 1, 7));
        Map<String, Object> again = new LinkedHashMap<>(ace);
        // 9 of spades shares the ace's suit and is still refused.
        assertEquals(REFUSED, tap(state("kadi", again, false, new int[]{1, 7}, new int[]{0, 9}), 0, 9));
    }

    @Test
    public void aPenaltyIsAnsweredOnlyByTheSameRankOrASameSuitTwoOrThree() {
        Map<String, Object> s = state("kadi", card(0, 2), false, new int[]{0, 7}, new int[]{0, 3}, new int[]{1, 2});
        // A pending pick of 2 cards, left by the 2 on top.
        s.put("unPickedCardAction", "pick-multiple-cards");
        s.put("unPickedCardActionMetadata", "2");
        // 7 of spades shares the suit but does not answer the penalty.
        assertEquals(REFUSED, tap(s, 0, 7));
        // 3 of spades is a same-suit 3, so it answers.
        assertEquals(null, tap(s, 0, 3));
        // 2 of hearts matches the top card's rank, so it answers.
        assertEquals(null, tap(s, 1, 2));
    }

    @Test
    public void afterAnEightOrQueenTheSamePlayerFollowsAndAfterAMultiPlayOnlyTheRank() {
        Map<String, Object> follow = state("kadi", card(0, 12), true, new int[]{0, 7}, new int[]{1, 7});
        // 7 of spades follows the queen's suit.
        assertEquals(null, tap(follow, 0, 7));
        // 7 of hearts matches neither suit nor rank and is refused.
        assertEquals(REFUSED, tap(follow, 1, 7));
        Map<String, Object> multi = state("kadi", card(0, 5), true, new int[]{1, 5}, new int[]{0, 7});
        // 7 of spades shares the suit but is refused.
        assertEquals(REFUSED, tap(multi, 0, 7));
        // 5 of hearts matches the rank, so it is accepted.
        assertEquals(null, tap(multi, 1, 5));
    }

    @Test
    public void underAJumpOnlyAJackIsPlayed() {
        // A jack of spades on top, with one skip aimed at me and none blocked.
        Map<String, Object> s = state("kadi", card(0, 11), false, new int[]{0, 7}, new int[]{1, 11});
        s.put("skipPlayerMetaData", Map.of("skipPlayerCount", 1, "skipPlayerBlockCount", 0,
                "skipPlayerOrigin", "other", "skipPlayerTarget", "me", "skipPlayerDestination", "other"));
        // 7 of spades matches the suit but is refused under the jump.
        assertEquals(REFUSED, tap(s, 0, 7));
        // Jack of hearts answers the jump.
        assertEquals(null, tap(s, 1, 11));
    }

    @Test
    public void inAk47ACardIsPlayedOnlyAfterAPick() {
        // currentPlayerMetaData shows no pick yet, so even a same-suit 7 gets this message in
        // ak47.
        assertEquals("you have to pick before you play", tap(state("ak47", card(0, 5), false, new int[]{0, 7}, new int[]{1, 9}), 0, 7));
    }
}
