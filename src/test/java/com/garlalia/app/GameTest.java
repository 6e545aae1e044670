/*
 * Plays game requests and card games end to end between this app, driven under Robolectric through
 * Phone, and other players simulated by OtherPhone objects that log in over HTTP and hold their
 * own websocket to StandInApplication.server. The helpers build on one another: options seeds the
 * address book, signs in and picks opponents on a game's options screen; challenge tops up and
 * sends the request; playing has the others accept and waits for GameManager to load; dealt also
 * stacks the deck so every hand is known. Tests then act through GameHelper's static cards and
 * stacks and check game state, toasts, socket traffic and card layout. Other phones' sockets are
 * closed at the end of a test or once their seat needs no more answers.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.GameHelper;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.EndOfGameActivity;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.HowToPlayActivity;
import com.garlalia.app.activity.InvitePendingActivity;
import com.garlalia.app.activity.RingActivity;
import com.garlalia.app.activity.SelectExtraGameOptionsActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.app.games.BaseCardGame;
import com.app.games.PickAndPlayGame;

import game.cards.Card;
import game.cards.CardStack;

/** Game requests, invites and the game table, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class GameTest {

    /** Another player's phone: its account, its token and an open socket. */
    static class OtherPhone {
        /**
         * Taken from the login reply; the token both authorizes this phone's requests and is
         * appended to the websocket URL.
         */
        final String uuid, token;
        /**
         * Filled on OkHttp's listener thread while the test reads it on the main thread, which is
         * why onMessage and got lock on it.
         */
        final List<String> received = new ArrayList<>();
        final WebSocket socket;

        OtherPhone(String number, String name) throws Exception {
            // Registers the account first, then logs in with a fixed password; the reply's
            // data.user carries the uuid and token.
            Phone.account(number, name);
            JsonObject user = Phone.post("v1/login", Map.of("phone", "+254" + number, "password", "secret1"))
                    .getAsJsonObject("data").getAsJsonObject("user");
            uuid = user.get("uuid").getAsString();
            token = user.get("token").getAsString();
            // newWebSocket returns at once and connects in the background, so only messages sent
            // once the connection is open are recorded.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(StandInApplication.server.wsUrl() + token).build(),
                    new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket ws, String text) {
                            synchronized (received) { received.add(text); }
                        }
                    });
        }

        void send(String topic, Map<String, Object> data) {
            // Wraps the data in an envelope with "t" and a "d" object holding the topic, the event
            // "message" and the data; tests use the topic "app-service:" plus this phone's uuid to
            // answer invites.
            socket.send(new Gson().toJson(Map.of("t", 7, "d", Map.of("topic", topic, "event", "message", "data", data))));
        }

        /** A request this phone sends with its own token. */
        void post(String path, Map<String, Object> body) throws Exception {
            // Waits for the response and closes it unread, so the caller gets nothing back from
            // the reply.
            new OkHttpClient().newCall(new Request.Builder().url(StandInApplication.server.apiUrl() + path)
                    .header("Authorization", "Bearer " + token)
                    .post(okhttp3.RequestBody.create(new Gson().toJson(body), okhttp3.MediaType.get("application/json"))).build()).execute().close();
        }

        boolean got(String part) {
            // A substring match over every message so far; true once any one contains the part.
            synchronized (received) { return received.stream().anyMatch(m -> m.contains(part)); }
        }
    }

    private static void await(Phone phone, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike FriendsSettingsTest's version, hidden TextViews are included too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Taps the view with this id in the row of the list showing this text. */
    static void tapInRow(Phone phone, int list, String text, int button) {
        RecyclerView rows = phone.screen.findViewById(list);
        // Starts from the top with a large negative scroll, so earlier scrolling does not hide the
        // row.
        rows.scrollBy(0, -100000);
        // Six windows are checked, moving half the list's height after each miss; for a list 600
        // px high the attached rows are searched at offsets 0, 300, 600, 900, 1200 and 1500.
        for (int tries = 0; tries < 6; tries++, rows.scrollBy(0, rows.getHeight() / 2)) {   // scrolled down to the row
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains(text)) {
                    // The click goes to the view with the given id inside the matching row, such
                    // as its play button.
                    rows.getChildAt(i).findViewById(button).performClick();
                    phone.pass(50);
                    return;
                }
            }
        }
        // The message lists the texts of the rows attached last.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    /** Signed in with the other players (number, name, ...) in the address book, chosen in the options of the home screen's game. */
    private Phone options(String number, String game, String... others) throws Exception {
        FriendsSettingsTest.AddressBook.rows.clear();
        // Pairs are (number, name): for others {"718000121", "Name"} the row is {"Name",
        // "+254718000121"}, name first as AddressBook expects.
        for (int i = 0; i < others.length; i += 2) FriendsSettingsTest.AddressBook.rows.add(new String[]{others[i + 1], "+254" + others[i]});
        Robolectric.setupContentProvider(FriendsSettingsTest.AddressBook.class, ContactsContract.AUTHORITY);
        Phone phone = Phone.signedIn(number);
        // Presses the play button in the home list's row for the named game.
        tapInRow(phone, R.id.recycler_view, game, R.id.play_button);
        assertTrue(phone.follow(3000));
        assertEquals(SelectExtraGameOptionsActivity.class, phone.screen.getClass());
        // Waits until the last name given shows in the phone book list, taken as the sign that the
        // list is filled.
        await(phone, () -> texts(phone.screen.findViewById(R.id.rvPhoneBook)).contains(others[others.length - 1]));
        // Names sit at the odd indexes; each contact's row is tapped once to choose it as an
        // opponent.
        for (int i = 1; i < others.length; i += 2) tapInRow(phone, R.id.rvPhoneBook, others[i], R.id.row_container);
        await(phone, MyApplication::isAppInForeground);   // the socket is up, else the app asks to retry
        return phone;
    }

    /** The same, with the stake topped up by an M-Pesa prompt, then challenged. */
    private Phone challenge(String number, String game, String... others) throws Exception {
        Phone phone = options(number, game, others);
        // The top-up button's inner body takes the click, and the wait that follows needs a
        // balance of at least 25 before the stake is played.
        phone.screen.findViewById(R.id.top_up).findViewById(R.id.button_body).performClick();
        await(phone, () -> MyApplication.getWallet().getBalance().intValue() >= 25);
        phone.tap(R.id.play_button);
        assertTrue(phone.follow(3000));
        assertEquals(InvitePendingActivity.class, phone.screen.getClass());
        return phone;
    }

    /** The challenge accepted by the other phone; ends on the game table with its state loaded. */
    private Phone playing(OtherPhone other, String number, String otherNumber, String name, String game) throws Exception {
        // The other player is passed to challenge as a single (number, name) pair.
        return playing(challenge(number, game, otherNumber, name), other);
    }

    private Phone playing(Phone phone, OtherPhone... others) throws Exception {
        for (OtherPhone other : others) {
            // Each other phone waits to hear a ring and then answers on its own app-service topic
            // with the invite id the app holds, so invites are accepted in the order given.
            await(phone, () -> other.got("ring"));
            other.send("app-service:" + other.uuid, Map.of("accepted", true, "inviteID", MyApplication.getGameInvite().getId()));
        }
        assertTrue(phone.follow(5000));
        assertEquals(GameManager.class, phone.screen.getClass());
        // The table is read only after GameManager reports its data loaded.
        await(phone, () -> ((GameManager) phone.screen).dataLoaded);
        // both the invite update and the gameStarted message open the table; the later start is
        // not followed (on a phone the first table is open by then, and the app skips it)
        Intent again;
        // Drops every queued start of GameManager at the head of the queue, stopping at the first
        // other activity or when the queue is empty, so a later follow does not reopen the table.
        while ((again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && GameManager.class.getName().equals(again.getComponent().getClassName())) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return phone;
    }

    /** The accepted challenge dealt from a deck with these cards on top (my hand, the other's, the starter, the picks). */
    private Phone dealt(OtherPhone other, String number, String otherNumber, String name, String... deck) throws Exception {
        Phone phone = challenge(number, "Kadi", otherNumber, name);
        // Stacked after the challenge exists, since it needs the invite's id, and before the
        // others accept, when the cards are dealt.
        StandInApplication.server.stackDeck(MyApplication.getGameInvite().getId(), deck);
        phone = playing(phone, other);
        other.socket.close(1000, "answered");   // its seat is now played by the server
        // The deal is done once four cards are in my hand.
        await(phone, () -> GameHelper.cardViews[GameHelper.currentGame.getMyStackId()].getCardCount() == 4);
        return phone;
    }

    /** My card of this code ("7h": rank, then the server's suit s, h, c or d), shown with the table's suit. */
    private static Card mine(String code) {
        // For "7h" the last letter is at index 1 of "shcd", giving suit 2 and rank 7; for "10d"
        // index 3 gives suit 4 and rank 10. A letter outside "shcd" gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        int suit = new int[]{3, 2, 1, 4}["shcd".indexOf(code.charAt(code.length() - 1))];
        int rank = Integer.parseInt(code.substring(0, code.length() - 1));
        // Only cards whose pile is my stack match, so orElseThrow fails if the card is not in my
        // hand.
        return java.util.Arrays.stream(GameHelper.cards).filter(c -> c.getPileId() == GameHelper.currentGame.getMyStackId()
                && c.getRank() == rank && c.getSuit() == suit).findFirst().orElseThrow();
    }

    /** Taps my card: it leaves the hand for the top of the pile at once. */
    private static void play(String code) {
        Card card = mine(code);
        int hand = GameHelper.cardViews[GameHelper.currentGame.getMyStackId()].getCardCount();
        // Both checks follow the click without passing time, so the card must reach the pile and
        // leave the hand synchronously.
        card.view.performClick();
        assertEquals(card, GameHelper.cardViews[GameHelper.currentGame.getPlayStackId()].getTopCard());
        assertEquals(hand - 1, GameHelper.cardViews[GameHelper.currentGame.getMyStackId()].getCardCount());
    }

    private static boolean myTurnAt(int playCount) {
        // Both must hold: it is my turn and the play count is exactly this value, which the tests
        // use as the step reached in the turn sequence.
        return MyApplication.getUserData().getUuid().equals(GameHelper.currentGame.getGameState().getCurrentPlayerId())
                && GameHelper.currentGame.getGameState().getPlayCount() == playCount;
    }

    /** The stack's cards evenly fanned, centred on the screen and within it. */
    private static boolean fannedInTheMiddle(CardStack stack, int width) {
        // Cards should sit on a straight line from the first x to the last, within 1 px each: with
        // 4 cards from 100 to 250 the expected x values are 100, 150, 200 and 250.
        int n = stack.getCardCount(), cardWidth = stack.getCard(0).view.getWidth();
        float first = stack.getCard(0).view.getX(), last = stack.getCard(n - 1).view.getX();
        for (int i = 0; i < n; i++) if (Math.abs(first + i * (last - first) / (n - 1) - stack.getCard(i).view.getX()) > 1) return false;
        // width - (first + last + cardWidth) is the right margin minus the left one, so it must
        // stay within 4 px; with width 800, first 100, last 550 and cardWidth 150 both margins are
        // 100. A stack of one card never counts, as last is not greater than first.
        return Math.abs(width - (first + last + cardWidth)) <= 4 && first >= 0 && last + cardWidth <= width && last > first;
    }

    /** Turn by turn to the last card: a card that does not fit is refused, each played card leaves the hand, and the next one is judged on it. */
    @Test
    public void aKadiGameIsPlayedCardByCardToTheEnd() throws Exception {
        OtherPhone otieno = new OtherPhone("718000121", "Otieno");
        // From the top: my hand 7h 9s 4s 4d, the other's 9h 13c 5c 6c, then the starter 5h.
        Phone phone = dealt(otieno, "718000120", "718000121", "Otieno", "7h", "9s", "4s", "4d", "9h", "13c", "5c", "6c", "5h");
        // Counts socket messages so that a refused play can be shown to send nothing.
        int sent = StandInApplication.server.socketMessages().size();
        mine("9s").view.performClick();                  // neither the suit nor the rank of the 5 of hearts
        assertEquals("You cant play that card", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInApplication.server.socketMessages().size());
        play("7h");
        await(phone, () -> myTurnAt(2));                 // the other seat answers with its 9 of hearts
        play("9s");
        await(phone, () -> myTurnAt(4));                 // it has no spade or 9, and picks
        play("4s");                                      // another 4 in hand: the turn stays for a multi-play
        await(phone, () -> phone.screen.findViewById(R.id.skip_multi_play_panel).getVisibility() == View.VISIBLE);
        play("4d");
        // Playing the last card ends the game and opens the results.
        assertTrue(phone.follow(8000));
        assertEquals(EndOfGameActivity.class, phone.screen.getClass());
    }

    /** A penalty of 3 picked: the three cards show, the table follows the next states, and a hand of 6 stays on the screen. */
    @Test
    public void aPenaltyPickOfThreeKeepsTheTableInStep() throws Exception {
        OtherPhone wekesa = new OtherPhone("718000131", "Wekesa");
        // My hand 7h 6c 10c 13s, the other's 3h 6h 5d 8s, the starter 5h, then the picks 9d 10d
        // 4c; after the 3 of hearts my three picked cards join the three left, making 6.
        Phone phone = dealt(wekesa, "718000130", "718000131", "Wekesa", "7h", "6c", "10c", "13s", "3h", "6h", "5d", "8s", "5h", "9d", "10d", "4c");
        BaseCardGame game = GameHelper.currentGame;
        play("7h");
        await(phone, () -> myTurnAt(2));                 // answered with a 3 of hearts
        // Tapping the pick stack takes the penalty.
        GameHelper.cardViews[game.getPickStackId()].getTopCard().view.performClick();
        await(phone, () -> game.getGameState().getPlayCount() == 6     // the other seat has played its 6 of hearts
                && GameHelper.cardViews[game.getPlayStackId()].getTopCard().getRank() == 6);
        int width = ((GameManager) phone.screen).mainGameLayout.getWidth();
        // Stack 0 is the one the three-player test treats as the first opponent's hand; both it
        // and mine must settle fanned and centred.
        await(phone, () -> fannedInTheMiddle(GameHelper.cardViews[game.getMyStackId()], width) && fannedInTheMiddle(GameHelper.cardViews[0], width));
        assertEquals(6, GameHelper.cardViews[game.getMyStackId()].getCardCount());
        // All six cards in my hand are face up, the three picked ones included.
        for (int i = 0; i < 6; i++) assertTrue(GameHelper.cardViews[game.getMyStackId()].getCard(i).isFaceUp());
        play("6c");
        await(phone, () -> myTurnAt(8));                 // it has no club or 6, and picks
    }

    /** Every card of the stack within this box, and its cards apart from each other. */
    private static boolean fannedWithin(CardStack stack, float left, float top, float right, float bottom) {
        for (int i = 0; i < stack.getCardCount(); i++) {
            View card = stack.getCard(i).view;
            // && binds tighter than ||, so the overlap check applies only from the second card on,
            // requiring each card strictly right of the one before.
            if (card.getX() < left || card.getY() < top || card.getX() + card.getWidth() > right || card.getY() + card.getHeight() > bottom
                    || i > 0 && card.getX() <= stack.getCard(i - 1).view.getX()) return false;
        }
        return true;
    }

    /** A table of three: the pick stack and every hand lie inside the screen, apart, each opponent's cards fanned in its own tile. */
    @Test
    public void aTableOfThreeIsLaidOut() throws Exception {
        OtherPhone halima = new OtherPhone("718000141", "Halima"), kibet = new OtherPhone("718000142", "Kibet");
        Phone phone = playing(challenge("718000140", "Kadi", "718000141", "Halima", "718000142", "Kibet"), halima, kibet);
        BaseCardGame game = GameHelper.currentGame;
        View table = ((GameManager) phone.screen).mainGameLayout;
        // The band above my hand is split into two halves, one per opponent.
        int width = table.getWidth(), tile = width / 2;
        CardStack pick = GameHelper.cardViews[game.getPickStackId()], hand = GameHelper.cardViews[game.getMyStackId()];
        // Each opponent's box ends at the top of my hand's first card, so both opponent fans lie
        // above my hand.
        await(phone, () -> hand.getCardCount() == 4 && fannedInTheMiddle(hand, width)
                && fannedWithin(GameHelper.cardViews[0], 0, 0, tile, hand.getCard(0).view.getY())
                && fannedWithin(GameHelper.cardViews[1], tile, 0, width, hand.getCard(0).view.getY()));
        View top = pick.getTopCard().view, pile = GameHelper.cardViews[game.getPlayStackId()].getTopCard().view;
        // The pick stack's top card lies right of the pile, inside the screen width, more than a
        // card height below the first opponent's cards, and above my hand.
        assertTrue(top.getX() > pile.getX() + pile.getWidth() && top.getX() + top.getWidth() <= width
                && top.getY() > GameHelper.cardViews[0].getCard(0).view.getY() + top.getHeight() && top.getY() + top.getHeight() < hand.getCard(0).view.getY());
        halima.socket.close(1000, "done");
        kibet.socket.close(1000, "done");
    }

    /** A jump accepted with the button, the other seat answering at once: the jump's countdown passes no later turn, and my next card is taken. */
    @Test
    public void aJumpAcceptedWithTheButtonLeavesMyNextTurnMine() throws Exception {
        OtherPhone kamau = new OtherPhone("718000221", "Kamau");
        // My hand 7h 5h 9s 10d, the other's 11h 6c 13c 5c, the starter 4h, then the pick 9c.
        Phone phone = dealt(kamau, "718000220", "718000221", "Kamau", "7h", "5h", "9s", "10d", "11h", "6c", "13c", "5c", "4h", "9c");
        play("7h");
        TextView accept = phone.screen.findViewById(R.id.skip_multi_play_button);
        await(phone, () -> "Accept Jump Now!".equals(accept.getText().toString()));   // jumped by its J of hearts; I hold no J
        phone.tap(R.id.skip_multi_play_button);
        await(phone, () -> myTurnAt(2) && GameHelper.currentGame.getGameState().getSkipPlayerMetaData() == null);   // its seat hands the turn back
        // 70 passes of 50 ms make 3.5 s, beyond the 3 s countdown, and the turn is checked after
        // every pass.
        for (int i = 0; i < 70; i++) {                   // past the end of the 3 s countdown
            phone.pass(50);
            assertTrue(myTurnAt(2));
        }
        play("5h");
        await(phone, () -> myTurnAt(4));                 // taken; it answers with its 5 of clubs
    }

    @Test
    public void aRejectedChallengeEndsTheRequest() throws Exception {
        OtherPhone juma = new OtherPhone("718000021", "Juma");
        Phone phone = challenge("718000020", "AK47", "718000021", "Juma");
        await(phone, () -> juma.got("ring"));
        // The other phone answers the same invite, with accepted set to false.
        juma.send("app-service:" + juma.uuid, Map.of("accepted", false, "inviteID", MyApplication.getGameInvite().getId()));
        assertTrue(phone.follow(5000));
        // After the rejection the app returns to the game list and says why.
        assertEquals(SelectGameActivity.class, phone.screen.getClass());
        assertEquals("The challenge was rejected", ShadowToast.getTextOfLatestToast());
        juma.socket.close(1000, "done");
    }

    /** A stake above the balance: the options offer a top-up, and the server refuses the request with its message. */
    @Test
    public void aStakeAboveTheBalanceIsRefused() throws Exception {
        OtherPhone baraka = new OtherPhone("718000111", "Baraka");
        // No top-up here, so the balance stays below the stake and the top-up button is shown.
        Phone phone = options("718000110", "Kadi", "718000111", "Baraka");
        assertEquals(View.VISIBLE, phone.screen.findViewById(R.id.top_up).getVisibility());
        phone.tap(R.id.play_button);
        // The server's refusal message is shown as a toast and the options screen stays.
        await(phone, () -> "You don't have enough Kash for this stake".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SelectExtraGameOptionsActivity.class, phone.screen.getClass());
        baraka.socket.close(1000, "done");
    }

    /** Signed in, then challenged by the other phone to a rematch (which skips the stake preferences); ends ringing. */
    private Phone ringing(OtherPhone other, String number, String game) throws Exception {
        Phone phone = Phone.signedIn(number);
        await(phone, MyApplication::isAppInForeground);
        // The other phone buys 50 Kash first, so it can cover the stake of 50 it offers.
        other.post("v1/purchase/coins", Map.of("type", "kash", "amount", 50));
        other.post("v1/game-request", Map.of("gameType", game, "stakeAmount", "50", "stakeType", "Kash", "is_rematch", true,
                "players", List.of(Map.of("userId", MyApplication.getUserData().getUuid()))));
        assertTrue(phone.follow(5000));
        assertEquals(RingActivity.class, phone.screen.getClass());
        return phone;
    }

    /** A rematch from another player rings on this phone; accepting it sends the answer and opens the table. */
    @Test
    public void anIncomingChallengeRingsAndIsAccepted() throws Exception {
        OtherPhone kamau = new OtherPhone("718000031", "Kamau");
        Phone phone = ringing(kamau, "718000030", "kadi");
        // Closed before accepting, so the answer is checked among the server's socket messages
        // instead of on the other phone.
        kamau.socket.close(1000, "sent");
        phone.tap(R.id.ring_accept_button);
        await(phone, () -> StandInApplication.server.socketMessages().stream().anyMatch(m -> m.contains("\"accepted\":true")));
        // followAll's result is the screen reached once the accept has been followed through.
        assertEquals(GameManager.class, phone.followAll(3000).getClass());
    }

    /** AK47: a pick from the pick stack first, then a card played, and the turn comes back. */
    @Test
    public void anAk47TurnIsAPickThenAPlay() throws Exception {
        OtherPhone akinyi = new OtherPhone("718000041", "Akinyi");
        // Set up like a Kadi game but with AK47, which is why the game is expected to be a
        // PickAndPlayGame.
        Phone phone = playing(akinyi, "718000040", "718000041", "Akinyi", "AK47");
        akinyi.socket.close(1000, "answered");
        BaseCardGame game = GameHelper.currentGame;
        assertTrue(game instanceof PickAndPlayGame);
        await(phone, () -> GameHelper.cardViews[game.getMyStackId()].getCardCount() == 4);
        GameHelper.cardViews[game.getPickStackId()].getTopCard().view.performClick();
        // A pick sets the picked flag and grows my hand from 4 to 5 cards.
        await(phone, () -> game.getGameState().getCurrentPlayerMetaData().getPicked() && GameHelper.cardViews[game.getMyStackId()].getCardCount() == 5);
        int sent = StandInApplication.server.socketMessages().size();
        // Whatever card is first in my hand is played; it is expected to land on the pile at once.
        Card played = GameHelper.cardViews[game.getMyStackId()].getCard(0);
        played.view.performClick();
        assertEquals(played, GameHelper.cardViews[game.getPlayStackId()].getTopCard());   // it left the hand for the pile
        // Only messages sent after the count are searched for a play-card topic.
        await(phone, () -> StandInApplication.server.socketMessages().subList(sent, StandInApplication.server.socketMessages().size())
                .stream().anyMatch(m -> m.contains("play-card:")));
        String me = MyApplication.getUserData().getUuid();
        // At least 4, since the other seat plays between my turns.
        await(phone, () -> game.getGameState().getPlayCount() >= 4 && me.equals(game.getGameState().getCurrentPlayerId()));
        // next turn: the pile's top card is picked, and it may not be played straight back
        Card top = GameHelper.cardViews[game.getPlayStackId()].getTopCard();
        top.view.performClick();
        int rank = top.getRank(), suit = top.getSuit();
        // The picked card is found again by rank and suit among the cards in my stack once the
        // pick has landed.
        java.util.function.Supplier<Card> inHand = () -> java.util.Arrays.stream(GameHelper.cards).filter(c -> c.getPileId() == game.getMyStackId()
                && c.getRank() == rank && c.getSuit() == suit).findFirst().orElse(null);
        await(phone, () -> game.getGameState().getCurrentPlayerMetaData().getPicked() && inHand.get() != null);
        inHand.get().view.performClick();
        assertEquals("You cant pick and drop a card from the play stack", ShadowToast.getTextOfLatestToast());
    }

    /** The other player leaves: the game is over, the results show the winner, and a rematch is asked from there. */
    @Test
    public void whenTheOtherPlayerLeavesTheResultsShowAndARematchIsAsked() throws Exception {
        OtherPhone wafula = new OtherPhone("718000051", "Wafula");
        Phone phone = playing(wafula, "718000050", "718000051", "Wafula", "Kadi");
        // The other phone leaves through the exit request, which ends the game in this phone's
        // favour.
        wafula.post("v1/game/exit", Map.of());
        assertTrue(phone.follow(8000));
        assertEquals(EndOfGameActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("You have just won 10 Kash"));
        int before = StandInApplication.server.requests().size();
        phone.screen.findViewById(R.id.rematch_same_stake).findViewById(R.id.button_body).performClick();   // the button's body takes the tap
        await(phone, () -> StandInApplication.server.requests().subList(before, StandInApplication.server.requests().size())
                .contains("POST /api/v1/game-request"));
        // A second ring on the other phone is the rematch; the first was the original challenge.
        await(phone, () -> wafula.received.stream().filter(m -> m.contains("ring")).count() >= 2);
        wafula.socket.close(1000, "done");
    }

    /** An incoming challenge rejected on the ring screen: the answer is sent and the app goes home. */
    @Test
    public void anIncomingChallengeIsRejected() throws Exception {
        OtherPhone moraa = new OtherPhone("718000061", "Moraa");
        Phone phone = ringing(moraa, "718000060", "ak47");
        phone.tap(R.id.ring_reject_button);
        await(phone, () -> moraa.got("\"status\":\"rejected\""));    // the challenger hears of it
        assertEquals(SelectGameActivity.class, phone.followAll(3000).getClass());
        moraa.socket.close(1000, "done");
    }

    /** An emoji from the game table reaches the other player; the home screen shows a game's rules. */
    @Test
    public void anEmojiReachesTheOtherPlayer() throws Exception {
        OtherPhone chebet = new OtherPhone("718000071", "Chebet");
        Phone phone = playing(chebet, "718000070", "718000071", "Chebet", "Kadi");
        phone.tap(R.id.emoji_button);
        PopupMenu emojis = ShadowPopupMenu.getLatestPopupMenu();
        // Chooses the fifth item of the emoji menu, which the other phone should receive as
        // emoji_fire.
        Shadows.shadowOf(emojis).getOnMenuItemClickListener().onMenuItemClick(emojis.getMenu().getItem(4));
        await(phone, () -> chebet.got("emoji_fire"));
        chebet.socket.close(1000, "done");
    }

    /** The home screen's games come from v1/game-options; "How to play" shows a game's rules, and so does its options' help page. */
    @Test
    public void homeShowsTheGamesAndTheirRules() throws Exception {
        Phone phone = Phone.signedIn("718000080");
        android.app.Activity home = phone.screen;
        int asked = StandInApplication.server.requests().size();   // pulled down: the options are asked again
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = phone.screen.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection so onRefresh can be called as a pull would.
        java.lang.reflect.Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set refreshing first, so the await can see it turn off once the reload finishes.
        pull.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        await(phone, () -> !pull.isRefreshing() && StandInApplication.server.requests().subList(asked,
                StandInApplication.server.requests().size()).contains("GET /api/v1/game-options"));
        // Presses the how_to_play view in the AK47 row.
        tapInRow(phone, R.id.recycler_view, "AK47", R.id.how_to_play);
        assertTrue(phone.follow(3000));
        assertEquals(HowToPlayActivity.class, phone.screen.getClass());
        await(phone, () -> phone.texts().contains("AK47"));
        phone.screen = home;   // back; the game's options screen shows the same rules as a page
        tapInRow(phone, R.id.recycler_view, "Kadi", R.id.play_button);
        assertTrue(phone.follow(3000));
        // The help button on the Kadi options screen opens the rules as an HTML page.
        phone.tap(R.id.helpButton);
        assertTrue(phone.follow(3000));
        assertEquals(HTMLActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().contains("HOW TO PLAY KADI"));
    }

    /** A turn nobody plays times out: the server picks a card for the player and passes the turn. */
    @Test
    public void aTurnNotPlayedInTimePassesOn() throws Exception {
        OtherPhone njoki = new OtherPhone("718000091", "Njoki");
        // The server is shared by every test, so the shorter limit is put back to 30000 in
        // finally, and the socket closed, even if the wait fails.
        StandInApplication.server.setTurnTimeLimit(2000);
        try {
            Phone phone = playing(njoki, "718000090", "718000091", "Njoki", "Kadi");
            BaseCardGame game = GameHelper.currentGame;
            // The turn has passed to the other seat and my hand has grown from 4 to 5 after the
            // card the server picked for me.
            await(phone, () -> njoki.uuid.equals(game.getGameState().getCurrentPlayerId()) && game.getGameState().getMyCards().size() == 5);
        } finally {
            StandInApplication.server.setTurnTimeLimit(30000);
            njoki.socket.close(1000, "done");
        }
    }

    /** From the Friends tab: a player's row opens the game options dialog, and its Next sends the challenge. */
    @Test
    public void aChallengeFromTheFriendsTabGoesThroughTheOptionsDialog() throws Exception {
        OtherPhone mumbi = new OtherPhone("718000101", "Mumbi");
        FriendsSettingsTest.AddressBook.rows.clear();
        // Filled directly, with the number already written with +254, rather than through options.
        FriendsSettingsTest.AddressBook.rows.add(new String[]{"Mumbi", "+254718000101"});
        Robolectric.setupContentProvider(FriendsSettingsTest.AddressBook.class, ContactsContract.AUTHORITY);
        Phone phone = Phone.signedIn("718000100");
        phone.tap(R.id.navigation_friends);
        assertTrue(phone.follow(3000));
        await(phone, () -> phone.texts().contains("Mumbi"));
        await(phone, MyApplication::isAppInForeground);
        // The player's row opens the game options dialog.
        tapInRow(phone, R.id.rvWidget, "Mumbi", R.id.row_container);
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.top_up).findViewById(R.id.button_body).performClick();
        // Any money at all is enough here: the balance plus the coins must be above zero.
        await(phone, () -> MyApplication.getWallet().getBalance() + MyApplication.getWallet().getCoins() > 0);
        // The dialog's play button sends the challenge, after which the app waits on
        // InvitePendingActivity and the other phone is rung.
        options.findViewById(R.id.play_button).performClick();
        assertTrue(phone.follow(5000));
        assertEquals(InvitePendingActivity.class, phone.screen.getClass());
        await(phone, () -> mumbi.got("ring"));
        mumbi.socket.close(1000, "done");
    }
}
