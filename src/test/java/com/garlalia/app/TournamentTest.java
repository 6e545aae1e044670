package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.iwgang.countdownview.CountdownView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.GameManager;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.SplashActivity;
import com.garlalia.app.activity.TournamentDetailsActivity;
import com.garlalia.app.activity.TournamentPreLobby;
import com.garlalia.app.activity.backgroundConnect.BackgroundConnectMainActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.activity.backgroundConnect.BackgroundConnectUpdateSettingsWizard;
import com.garlalia.app.activity.settings.SettingsActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.activity.wallet.WalletActivity;
import com.garlalia.app.model.Tournament;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Tournaments from the home screen: the details and the ticket, the pre-lobby and the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class TournamentTest {

    private static void await(Phone phone, long ms, BooleanSupplier done) {
        for (long i = 0; i < ms / 50 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** From the home screen: the tournament's card opens its screen. */
    private static void openTournament(Phone phone, Activity home) {
        phone.screen = home;
        RecyclerView games = home.findViewById(R.id.recycler_view);
        await(phone, 3000, () -> games.getChildCount() > 0 && shows(games.getChildAt(0), "Tournament Starts"));
        games.getChildAt(0).findViewById(R.id.play_button).performClick();
        assertTrue(phone.follow(3000));
    }

    private static void tapButton(Phone phone, int id) {   // an AdvancedButton takes the tap on its body
        phone.screen.findViewById(id).findViewById(R.id.button_body).performClick();
        phone.pass(50);
    }

    /** The phone pauses a screen the next one covers (the details then stop hearing socket events). */
    private static void covered(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }

    private static String prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.deposit_manually) != null) return ((TextView) d.findViewById(R.id.message)).getText().toString();
        return "";
    }

    private static int count(String request) {
        return (int) StandInApplication.server.requests().stream().filter(request::equals).count();
    }

    /** Signed in, 100 Kash deposited from the Wallet tab, the tournament's details opened from home. */
    private static Phone details(Phone phone) {
        Activity home = phone.screen;
        phone.tap(R.id.action_wallet);
        assertTrue(phone.follow(3000));
        assertEquals(WalletActivity.class, phone.screen.getClass());
        phone.tap(R.id.deposit);
        assertTrue(phone.follow(3000));
        assertEquals(DepositActivity.class, phone.screen.getClass());
        phone.tap(3);   // the 100 chip of the Kash amounts
        phone.tap(R.id.kash_button);
        android.app.NotificationManager notices = (android.app.NotificationManager) phone.screen.getSystemService(Context.NOTIFICATION_SERVICE);
        await(phone, 5000, () -> prompt().contains("100 KES") && !Shadows.shadowOf(notices).getAllNotifications().isEmpty());   // the wallet's update came
        openTournament(phone, home);
        assertEquals(TournamentDetailsActivity.class, phone.screen.getClass());
        return phone;
    }

    /** Job 3: the levels, the countdown and a ticket bought, which opens the tournament's pre-lobby. */
    @Test
    public void theDetailsShowTheLevelsAndCountdownAndATicketIsBought() throws Exception {
        Phone phone = details(Phone.signedIn("720000001"));
        assertTrue(phone.texts().toString(), phone.texts().containsAll(List.of("Kadi Tournament Options", "5,000 KASH", "500 KASH",
                "Qualification to Level 2", "The Ticket Costs 50 Kash")));
        long left = ((CountdownView) phone.screen.findViewById(R.id.count_down_timer)).getRemainTime();
        assertTrue(String.valueOf(left), left > 0 && left <= 20000);
        Activity detailsScreen = phone.screen;
        int before = count("POST /api/v1/purchase/tournament-ticket");
        tapButton(phone, R.id.purchase_ticket);
        assertTrue(phone.follow(3000));
        covered(detailsScreen);
        assertEquals(TournamentPreLobby.class, phone.screen.getClass());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(List.of("Purchased Tournament Ticket successfully", "Kadi Tournament Level 1 of 3 Lobby")));
        assertEquals(1, count("POST /api/v1/purchase/tournament-ticket") - before);
    }

    /** Without enough Kash the button asks for a deposit: an M-Pesa prompt for the ticket's cost, no ticket. */
    @Test
    public void withoutEnoughKashTheTicketAsksForAnMpesaDeposit() throws Exception {
        Phone phone = Phone.signedIn("720000002");
        openTournament(phone, phone.screen);
        assertTrue(phone.texts().toString(), phone.texts().contains("Deposit 50 KES"));
        int tickets = count("POST /api/v1/purchase/tournament-ticket");
        tapButton(phone, R.id.purchase_ticket);
        await(phone, 3000, () -> prompt().contains("M-pesa prompt of 50 KES"));
        assertEquals(tickets, count("POST /api/v1/purchase/tournament-ticket"));
        covered(phone.screen);
    }

    /** A second ticket for the same tournament is refused by the server, with its message. */
    @Test
    public void aSecondTicketIsRefused() throws Exception {
        Phone phone = details(Phone.signedIn("720000003"));
        int before = count("POST /api/v1/purchase/tournament-ticket");
        Activity detailsScreen = phone.screen;
        tapButton(phone, R.id.purchase_ticket);
        assertTrue(phone.follow(3000));
        phone.screen = detailsScreen;   // back on the details, the same ticket again
        tapButton(phone, R.id.purchase_ticket);
        await(phone, 3000, () -> "You already hold a ticket for this tournament".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, count("POST /api/v1/purchase/tournament-ticket") - before);
        covered(detailsScreen);
    }

    /** Job 3: a referral ticket, accepted at a later start, pays for the ticket through the details screen's promo button. */
    @Test
    public void aReferralTicketPaysForTheTicket() throws Exception {
        String friend = "720000021", me = "720000020";
        Phone.account(friend, "Kiprono");
        ReferralTest.as(friend, "v1/contacts", Map.of("contacts", Map.of("Wanjiru", "0" + me)));
        ReferralTest.as(friend, "v1/advocacy/referral/send", Map.of("uuid", "c-254" + me, "type", "new"));
        Phone.signedIn(me);
        ReferralTest.as(me, "v1/purchase/coins", Map.of("type", "kash", "amount", 25));   // short of the 50 Kash ticket
        Phone phone = new Phone().launch(SplashActivity.class);
        assertEquals(ClaimReferralTicket.class, phone.followAll(3000).getClass());
        phone.tap(R.id.cta_button);
        await(phone, 3000, () -> count("POST /api/v1/advocacy/referral/claim") > 0 && "Done".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        phone.screen.onBackPressed();
        assertTrue(phone.follow(3000));
        assertEquals(TournamentDetailsActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("Use your referral ticket"));
        Activity detailsScreen = phone.screen;
        tapButton(phone, R.id.purchase_ticket_promo);
        await(phone, 3000, () -> count("POST /api/v1/advocacy/referral/debit") > 0 && count("POST /api/v1/purchase/tournament-ticket") > 0);
        assertTrue(phone.follow(3000));
        covered(detailsScreen);
        assertEquals(TournamentPreLobby.class, phone.screen.getClass());
    }

    /** The activity that finished returns its result to the one that started it, as the phone does. */
    private static void returnTo(Phone phone, Activity caller) {
        Activity done = phone.screen;
        assertTrue(done.isFinishing());
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
        phone.screen = caller;
        phone.pass(50);
    }

    /**
     * Job 4: in the pre-lobby the countdown runs, the background connection is switched on through
     * its setup screens, and at the start the game opens.
     */
    @Test
    public void thePreLobbyCountsDownSetsUpTheBackgroundConnectionAndStartsTheGame() throws Exception {
        // tickets bought by earlier tests join the round they opened; the stand-in begins each round
        // 20 s after its first ticket, so after that this phone and the other one start a round alone
        Thread.sleep(20000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Phone phone = Phone.signedIn("720000010");
        Activity home = phone.screen;
        phone.tap(R.id.navigation_me);   // the settings, with the background connection's row, come with the Me tab
        assertTrue(phone.follow(3000));
        assertEquals(SettingsActivity.class, phone.screen.getClass());
        await(phone, 3000, () -> com.app.resources.MyApplication.getSettingsEntries().size() > 0);
        phone.screen = home;
        Activity detailsScreen = details(phone).screen;
        tapButton(phone, R.id.purchase_ticket);
        assertTrue(phone.follow(3000));
        covered(detailsScreen);
        Activity lobby = phone.screen;
        GameTest.OtherPhone other = new GameTest.OtherPhone("720000011", "Otieno");
        other.post("v1/purchase/coins", Map.of("type", "kash", "amount", 100, "action_type", "purchase_kash"));
        other.post("v1/purchase/tournament-ticket", Map.of("tournament_uuid", "kadi-tournament-1"));
        other.socket.close(1000, "its seat is played by the server");
        long left = ((CountdownView) lobby.findViewById(R.id.count_down_timer)).getRemainTime();
        assertTrue(String.valueOf(left), left > 0 && left <= 20000);
        assertTrue(phone.texts().toString(), phone.texts().contains("Background connection"));
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);   // the phone put the app under battery saving again
        RecyclerView rows = lobby.findViewById(R.id.rvMain);
        rows.getChildAt(0).performClick();
        phone.pass(50);
        assertTrue(phone.follow(3000));
        assertEquals(BackgroundConnectMainActivity.class, phone.screen.getClass());
        Activity checklist = phone.screen;
        phone.tap(R.id.protected_apps_section);
        assertTrue(phone.follow(3000));
        assertEquals(BackgroundConnectUpdateSettingsWizard.class, phone.screen.getClass());
        phone.tap(R.id.action_button);
        Intent setting = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(setting.getAction(), setting.getAction().startsWith("android.settings."));   // the phone's own setting screen
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(phone.screen);   // back from the phone's setting
        returnTo(phone, checklist);
        phone.screen.onBackPressed();
        returnTo(phone, lobby);
        await(phone, 3000, () -> count("POST /api/v1/settings/update") > 0);   // the choice is kept on the server
        // the lobby opens the table when its countdown ends (the host's clock runs ahead of the
        // server's, so the game may not be dealt yet), and the server's gameStarted opens it again
        GameManager table = null;
        for (long end = System.currentTimeMillis() + 30000; table == null && System.currentTimeMillis() < end; ) {
            if (!phone.follow(1000) || !(phone.screen instanceof GameManager)) continue;
            GameManager opened = (GameManager) phone.screen;
            for (int i = 0; i < 40 && !opened.dataLoaded && !opened.isFinishing(); i++) phone.pass(50);
            if (opened.dataLoaded) table = opened;
        }
        assertTrue(table != null && com.app.resources.GameHelper.currentGame.getGameState().getTournament() != null);   // a tournament game
    }

    /** The pre-lobby of the home screen's tournament, opened as if its start were this far away. */
    private static ActivityController<TournamentPreLobby> lobbyStartingIn(long ms) {
        Tournament tournament = MyApplication.getGamesOptions().getTournaments().get(0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        tournament.setStartAt(utc.format(new Date(System.currentTimeMillis() + ms)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentPreLobby.class).putExtra("TOURNAMENT", tournament);
        return Robolectric.buildActivity(TournamentPreLobby.class, intent).setup();
    }

    /**
     * Leaving the pre-lobby by the time left: safe once the background connection is on, the game
     * opened once when the start has passed, and the reminder's full volume given back on leaving.
     */
    @Test
    public void thePreLobbysExitFollowsTheTimeLeft() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Phone phone = Phone.signedIn("720000020");
        phone.tap(R.id.navigation_me);   // the settings, with the background connection's row
        assertTrue(phone.follow(3000));
        await(phone, 3000, () -> MyApplication.getSettingsEntries().size() > 0);

        phone.screen = lobbyStartingIn(300000).get();
        ((RecyclerView) phone.screen.findViewById(R.id.rvMain)).getChildAt(0).performClick();   // background connection on
        phone.pass(50);
        assertTrue(phone.texts().toString(), phone.texts().stream().anyMatch(text -> text.startsWith("Safe to exit")));
        phone.screen.onBackPressed();
        assertTrue(phone.follow(3000));
        assertEquals(SelectGameActivity.class, phone.screen.getClass());

        lobbyStartingIn(-1000);
        phone.pass(1500);   // the whistle plays out
        int tables = 0;
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; )
            if (next.getComponent().getClassName().equals(GameManager.class.getName())) tables++;
        assertEquals(1, tables);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<TournamentPreLobby> warned = lobbyStartingIn(30000);   // the reminder sounds at full volume
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        warned.get().onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Leave
        ShadowLooper.idleMainLooper();
        assertTrue(warned.get().isFinishing());
        warned.pause().stop().destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
