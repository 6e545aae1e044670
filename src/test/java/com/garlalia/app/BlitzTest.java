/*
 * Plays the blitz lobby end to end against the server StandInApplication runs. inLobby signs in,
 * opens Kadi Kwikie from the home list and waits until the lobby has subscribed to its topic; each
 * test then taps through the screens and waits on what the UI shows or the server records. Helpers
 * collect visible texts from a view tree, look for recorded socket frames and drop repeated table
 * starts. Each test uses its own number, so accounts never collide. The one test that changes the
 * server's lock time puts it back in a finally block.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.BlitzLobbyActivity;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.activity.InvitePendingActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.dialogs.LeaderboardActivity;
import com.garlalia.app.activity.dialogs.RainsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blitz ("kwikie") lobby, its leaderboard and rains, from the home screen (phones 719000000-099). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class BlitzTest {

    /**
     * Checks done every 50 ms of phone time, 20 checks per second, and asserts it once more at the
     * end, so a condition still false after the given seconds fails the test.
     */
    private static void await(Phone phone, int seconds, BooleanSupplier done) {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first over the tree, keeping only text views that are shown, so hidden panels and
        // rows add nothing.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static boolean sent(String part) {
        // Substring match over every frame the server recorded, so a fragment of a JSON field is
        // enough.
        return StandInApplication.server.socketMessages().stream().anyMatch(m -> m.contains(part));
    }

    /** Signed in, the home screen's Kadi Kwikie opens its lobby, which joins the lobby topics. */
    private static Phone inLobby(String number) throws Exception {
        Phone phone = Phone.signedIn(number);
        // The home list fills only once its data arrives, so the tap waits until the list has
        // rows.
        RecyclerView games = phone.screen.findViewById(R.id.recycler_view);
        await(phone, 5, () -> games.getChildCount() > 0);
        GameTest.tapInRow(phone, R.id.recycler_view, "Kadi Kwikie", R.id.play_button);
        assertTrue(phone.follow(3000));
        assertEquals(BlitzLobbyActivity.class, phone.screen.getClass());
        String uuid = MyApplication.getUserData().getUuid();
        // The lobby counts as joined once a frame subscribing to blitz-lobby plus this user's uuid
        // was sent and a title containing | Lobby is shown.
        await(phone, 5, () -> sent("\"topic\":\"blitz-lobby:" + uuid + "\"") && phone.texts().stream().anyMatch(t -> t.contains("| Lobby")));
        return phone;
    }

    /** Deposit option 1 of the lobby's nudge: an M-Pesa prompt, and the play panel once the wallet is credited. */
    private static void topUp(Phone phone) {
        assertTrue(phone.texts().toString(), phone.texts().contains("Tap an amount to get an M-Pesa prompt"));
        // The first deposit option asks the server to buy coins, and the play panel shows once the
        // credited wallet reaches the lobby.
        phone.tap(R.id.deposit_option_1_button);
        await(phone, 5, () -> phone.screen.findViewById(R.id.toggle_play_options_group_panel).isShown());
        assertTrue(StandInApplication.server.requests().contains("POST /api/v1/purchase/coins"));
    }

    /** Drops the further starts of the table (the lobby's m:true and the gameStarted service message both open it). */
    private static void skipTables() {
        Intent again;
        // peek looks without taking, so a start of any other screen stays queued for the next
        // follow; only GameManager starts at the head are removed.
        while ((again = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && GameManager.class.getName().equals(again.getComponent().getClassName())) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** Job 1: top up from the lobby, a round seats the player with another, the table opens, and the lobby shows the win. */
    @Test
    public void aLobbyRoundStartsAGameAndTheLobbyShowsItsResult() throws Exception {
        GameTest.OtherPhone otieno = new GameTest.OtherPhone("719000001", "Otieno");
        // The other player is funded before it joins, so it can be seated at the fixed stake of 20
        // inside the 10 to 50 range it sends.
        otieno.post("v1/purchase/coins", Map.of("type", "kash", "amount", 50, "action_type", "purchase_kash"));
        Phone phone = inLobby("719000000");
        assertTrue(phone.texts().toString(), phone.texts().contains("KADI KWIKIE LOBBY"));
        topUp(phone);
        // The other player joins the lobby over its own socket with play active; with this player
        // topped up, the next round seats both and opens the table within 15 s.
        otieno.send("blitz-lobby:" + otieno.uuid, Map.of("ping", true, "gameRef", "kadi_kwikie", "minStake", 10, "maxStake", 50,
                "fixedStake", 20, "playMode", "two_or_more_players", "stakeMode", "flexible", "playActive", true, "joined", true, "timeOut", false));
        assertTrue(phone.follow(15000));
        assertEquals(GameManager.class, phone.screen.getClass());
        await(phone, 5, () -> ((GameManager) phone.screen).dataLoaded);
        // The table start arrives more than once, so the extra queued starts are dropped before
        // the next follow.
        skipTables();
        // The other player's exit leaves this one the winner; back in the lobby, the win text and
        // the winners list show the result.
        otieno.post("v1/game/exit", Map.of());
        otieno.socket.close(1000, "left");   // out of the lobby too, so no further round seats the two
        assertTrue(phone.follow(8000));
        assertEquals(BlitzLobbyActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("Congratulations")
                && phone.texts().stream().anyMatch(t -> t.matches("You have just won \\d+ Kash")));
        await(phone, 5, () -> texts(phone.screen.findViewById(R.id.winnerRecycler)).contains("Wanjiru"));
    }

    /** Job 2: the lobby's leaderboard button opens the leaderboard; its page lists yesterday's top players. */
    @Test
    public void theLeaderboardShowsYesterdaysTopPlayers() throws Exception {
        Phone phone = inLobby("719000010");
        phone.tap(R.id.leaderboard_button);
        assertTrue(phone.follow(3000));
        assertEquals(LeaderboardActivity.class, phone.screen.getClass());
        // The three names come from the kadi_kwikie leaderboard, whose GET the last check
        // confirms.
        await(phone, 5, () -> phone.texts().containsAll(List.of("Kiprono", "Mwangi", "Nafula")));
        assertTrue(phone.texts().toString(), phone.texts().stream()
                .anyMatch(t -> t.startsWith("Yesterday, ") && t.endsWith(". Tap on a gamer to challenge them")));
        assertTrue(StandInApplication.server.requests().contains("GET /api/blitz/leaderboard/kadi_kwikie"));
    }

    /** Job 2: a tap on a gamer of the leaderboard challenges them through the game options; the invite waits for them. */
    @Test
    public void aTapOnALeaderboardGamerOpensTheGameOptions() throws Exception {
        Phone phone = inLobby("719000050");
        phone.tap(R.id.leaderboard_button);
        assertTrue(phone.follow(3000));
        RecyclerView rows = phone.screen.findViewById(R.id.rvWidget);
        await(phone, 5, () -> texts(rows).contains("Kiprono"));
        // The row is found by its text rather than its position, and its row container is clicked.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains("Kiprono")) rows.getChildAt(i).findViewById(R.id.row_container).performClick();
        phone.pass(50);
        // The game options dialog that the row click opened for the tapped gamer.
        List<String> options = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(options.toString(), options.contains("Kadi Game Options") && options.contains("Kiprono"));
        Dialog dialog = ShadowDialog.getLatestDialog();   // topped up, Next sends the request: Kiprono is an account
        // The top-up control is clicked through its inner button_body, and the wait needs balance
        // plus coins above zero before Play is pressed.
        dialog.findViewById(R.id.top_up).findViewById(R.id.button_body).performClick();
        await(phone, 5, () -> MyApplication.getWallet().getBalance() + MyApplication.getWallet().getCoins() > 0);
        // Play sends the invite, and the pending screen lists the gamer with a pending mark.
        dialog.findViewById(R.id.play_button).performClick();
        assertTrue(phone.follow(5000));
        assertEquals(InvitePendingActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("Kiprono \u2014 pending"));
    }

    /** Leaving while active play is locked asks first: "Stay" keeps the lobby, "Leave" goes home. */
    @Test
    public void theLeaveDialogStaysOrLeaves() throws Exception {
        Phone phone = inLobby("719000060");
        topUp(phone);
        StandInApplication.server.setBlitzLockTime(5000);   // play stays locked from the next round on
        // finally restores the 1000 ms lock, so later tests get the usual rounds even when an
        // assertion here fails.
        try {
            answerLeaveDialog(phone, "Stay");
            assertFalse(phone.screen.isFinishing());
            answerLeaveDialog(phone, "Leave");
            assertTrue(phone.follow(3000));
            assertEquals(SelectGameActivity.class, phone.screen.getClass());
        } finally {
            StandInApplication.server.setBlitzLockTime(1000);
        }
    }

    /** Once play locks, the close button's dialog, answered with this button. */
    private static void answerLeaveDialog(Phone phone, String answer) {
        View locked = phone.screen.findViewById(R.id.play_locked);
        // Waits up to 15 s for the lock view, since the close button only asks while play is
        // locked.
        await(phone, 15, () -> locked.getVisibility() == View.VISIBLE);
        phone.tap(R.id.btn_close);
        // Picks the last AlertDialog still showing, the one the close tap opened, then clicks
        // whichever of the positive or negative buttons carries the answer text.
        AlertDialog leave = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).reduce((a, b) -> b).get();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
            if (leave.getButton(button).getText().toString().equals(answer)) leave.getButton(button).performClick();
        phone.pass(50);
    }

    /** Job 1 and 2: a player alone with play active is told so, money rains on them (the balance dialog), and the rains screen lists it. */
    @Test
    public void moneyRainsOnAnActivePlayerAndTheRainsScreenListsIt() throws Exception {
        Phone phone = inLobby("719000020");
        topUp(phone);
        // Alone in the lobby with play active, the player first sees the info text. Within 25 s a
        // rain dialog follows, and its coin amount may carry thousand separators.
        await(phone, 10, () -> phone.texts().containsAll(List.of("Info", "No other player is ready at your stakes: you play in the next round")));
        await(phone, 25, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .stream().anyMatch(t -> t.matches("Congrats you won [\\d,]+ Bonus coins. 2.0 of minimum Stake")));
        // Dismissed so the dialog does not cover the rains button.
        ShadowDialog.getLatestDialog().dismiss();
        phone.tap(R.id.rains_button);
        assertTrue(phone.follow(3000));
        assertEquals(RainsActivity.class, phone.screen.getClass());
        await(phone, 5, () -> phone.texts().contains("2.00x of MINIMUM Stake"));
        assertTrue(phone.texts().toString(), phone.texts().contains("Money Rains"));
    }

    /** A paused player (no balance for the stake, so play never went active) is shown the rain as missed. */
    @Test
    public void aPausedPlayerMissesTheRain() throws Exception {
        Phone phone = inLobby("719000030");
        // Never topped up, so play is not active and the rain arrives as the missed message
        // instead.
        await(phone, 25, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("You have missed Rains of 2.0x of minimum Stake"));
    }

    /** The minimum stake rises to the next stake below the maximum; the new range reaches the lobby, and it may not meet the maximum. */
    @Test
    public void theMinimumStakeStaysBelowTheMaximum() throws Exception {
        Phone phone = inLobby("719000040");
        View locked = phone.screen.findViewById(R.id.play_locked);   // the modes hold still in the locked last second of a round
        await(phone, 3, () -> locked.getVisibility() != View.VISIBLE);
        phone.tap(R.id.fixed_stake);   // the fixed stakes show as chips
        assertTrue(phone.texts().toString(), phone.texts().containsAll(List.of("10 Kash", "20 Kash", "50 Kash")));
        await(phone, 3, () -> locked.getVisibility() != View.VISIBLE);
        // Back to flexible stakes; the 2100 ms pass clears the hold, so the next change is sent.
        phone.tap(R.id.flexible_stake);
        phone.pass(2100);   // pings closer than 2 s apart are held back
        // From 10, one plus step moves the minimum to the next stake, 20, and a frame with
        // minStake 20 must reach the server.
        phone.tap(R.id.minimum_plus);
        assertEquals("20 Kash", ((TextView) phone.screen.findViewById(R.id.cash_minimum)).getText().toString());
        await(phone, 5, () -> sent("\"minStake\":20"));
        // The next stake after 20 is 50, the same as the maximum, so a toast refuses the step and
        // the minimum stays at 20.
        phone.tap(R.id.minimum_plus);
        assertEquals("The minimum and maximum stake should not be the same", ShadowToast.getTextOfLatestToast());
        assertEquals("20 Kash", ((TextView) phone.screen.findViewById(R.id.cash_minimum)).getText().toString());
    }
}
