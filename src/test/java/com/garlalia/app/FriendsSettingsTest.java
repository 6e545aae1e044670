/*
 * Drives the signed-in app under Robolectric through the Friends tab, contact syncing, game
 * history, notifications, settings, profile, logout, the privacy policy and screens that nothing
 * else opens. Each test seeds accounts or address-book rows, signs in through Phone, then moves
 * between screens by tapping views and following the activities they start, and checks visible
 * text, dialogs, preferences and the requests StandInApplication.server recorded. AddressBook's
 * static rows are shared state: signedInWithContacts clears and refills them before it registers
 * the provider, and both happen before sign-in. await and tapRow pump the app by passing time on
 * Phone between checks, and texts collects only shown, non-empty text.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.ConnectionsActivity;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.HistoryActivity;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.MoreInfo;
import com.garlalia.app.activity.NotificatonsActivity;
import com.garlalia.app.activity.ProfileDialogActivity;
import com.garlalia.app.activity.settings.ProfileActivity;
import com.garlalia.app.activity.settings.SettingsActivity;
import com.garlalia.app.activity.settings.SettingsExtraActivity;
import com.garlalia.app.activity.settings.accountSettings;

import android.Manifest;
import android.content.Intent;
import android.widget.PopupMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import standin.FriendsDesk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Friends, contacts, history, notifications, settings and profile, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class FriendsSettingsTest {

    /** The phone's address book: name and number rows of ContactsContract's phone table. */
    public static class AddressBook extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the rows a test filled in
         * beforehand; the list outlives each test, which is why every caller clears it first, and
         * GameTest fills it the same way.
         */
        static final List<String[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection, arguments and sort order and returns every row
         * in insertion order; with no rows the cursor is empty, which the app sees as an empty
         * address book.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows are added by position, so each row array must hold the display name first and
            // the number second.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes change nothing: insert returns no uri, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Each contact is a name/number pair; with none given, the address book is empty. The rows are
     * refilled and the provider registered under ContactsContract.AUTHORITY before Phone.signedIn,
     * so anything the app reads at login already sees them.
     */
    private static Phone signedInWithContacts(String number, String[]... contacts) throws Exception {
        AddressBook.rows.clear();
        for (String[] c : contacts) AddressBook.rows.add(c);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        return Phone.signedIn(number);
    }

    /**
     * Checks before each pass, so an already-true condition costs no time; otherwise it passes 50
     * ms up to 100 times, about 5 s in all, and the final assert fails the test if the condition
     * never held.
     */
    private static void await(Phone phone, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth first with a parent before its children, so the list follows view order. Only
     * TextViews that are shown count, which leaves out those under a hidden ancestor, and empty
     * text is skipped; labels of Button subclasses of TextView are included.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void friendsTabListsContactsWhoPlayAndChallengesOne() throws Exception {
        // Only this contact's number gets an account; the second address-book number has none, so
        // only the first is expected on the tab.
        Phone.account("716000001", "Otieno");
        // The contact's number is written with a leading 0 and spaces, unlike the account, so its
        // name showing up relies on the app and server matching it despite the format.
        Phone phone = signedInWithContacts("716000000", new String[]{"Otieno", "0716 000 001"}, new String[]{"Auntie", "0716000099"});
        phone.tap(R.id.navigation_friends);
        assertTrue(phone.follow(3000));
        assertEquals(ConnectionsActivity.class, phone.screen.getClass());
        await(phone, () -> phone.texts().contains("Otieno"));
        // The address book was uploaded on the way to the listing.
        assertTrue(StandInApplication.server.requests().contains("POST /api/v1/contacts"));
        // a wallet update arrives before any options dialog was opened: the tab stays as it is
        StandInApplication.server.serviceMessage("+254716000000", "update-wallet",
                Map.of("balance", 100, "coins", 0, "referral_points", 0, "bonus_coins", 0, "transactions", List.of()));
        // Waiting for the wallet to hold the pushed balance makes the next assert look at the
        // screen after the message was handled, not before it arrived.
        await(phone, () -> MyApplication.getWallet().getBalance().intValue() == 100);
        assertEquals(ConnectionsActivity.class, phone.screen.getClass());
        RecyclerView rows = phone.screen.findViewById(R.id.rvWidget);
        // Clicks the row_container inside the first adapter row, which is what opens the game
        // options dialog.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_container).performClick();
        phone.pass(50);
        // The most recently shown dialog in the process, here the one the row click opened.
        Dialog options = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(options.getWindow().getDecorView()));
        assertTrue(options.isShowing());
        // The assert message is the dialog's text list, so a failure shows what the dialog held.
        assertTrue(texts(options.getWindow().getDecorView()).toString(), texts(options.getWindow().getDecorView()).contains("Kadi Game Options"));
    }

    /** Taps the row showing this text in the list (under root) with this id. */
    private static void tapRow(Phone phone, View root, int list, String text) {
        // Only rows currently attached as children are searched and the list is never scrolled, so
        // a row off screen is not found; callers scroll first when needed.
        RecyclerView rows = root.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(text)) {
                // Prefers the row_container inside the row and falls back to the row view itself
                // when the layout has none.
                View row = rows.getChildAt(i).findViewById(R.id.row_container);
                (row != null ? row : rows.getChildAt(i)).performClick();
                // Lets the click's posted work run before the caller checks its effect.
                phone.pass(50);
                return;
            }
        // The message lists the texts of the visible rows, to show what was there instead.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    @Test
    public void contactSyncStoresWhatTheServerMatched() throws Exception {
        // One contact's number has an account and the other's does not, so the sync must sort them
        // into different lists.
        Phone.account("716000011", "Kamau");
        signedInWithContacts("716000010", new String[]{"Kamau", "+254716000011"}, new String[]{"Shop", "0716000098"});
        Phone phone = new Phone();
        // The sync results land in preference strings: the unmatched number, still in its
        // leading-0 form, goes to nonePlaymateList, while the matched contact's name appears in
        // both the playmate and community lists.
        await(phone, () -> MyApplication.getPreferencesStore().getString("nonePlaymateList", "").contains("0716000098")
                && MyApplication.getPreferencesStore().getString("allPlaymateList", "").contains("Kamau")
                && MyApplication.getPreferencesStore().getString("communityPlayerList", "").contains("Kamau"));
        // The raw address book is stored too, including the contact the server did not match.
        assertTrue(MyApplication.getPreferencesStore().getString("contactListObject", "").contains("Shop"));
        List<String> requests = StandInApplication.server.requests();
        // Both lists were fetched from the server rather than worked out on the phone.
        assertTrue(requests.contains("GET /api/v1/play-mates/") && requests.contains("GET /api/v1/none-play-mates/"));
    }

    @Test
    public void withoutTheContactsPermissionNothingLeavesThePhone() throws Exception {
        Phone phone = signedInWithContacts("716000020", new String[]{"Kamau", "+254716000011"});
        // Denied after sign-in but before the tab opens, so the permission check that matters is
        // the one made when the tab loads.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Only requests made after this point are examined, through subList from this count.
        int before = StandInApplication.server.requests().size();
        phone.tap(R.id.navigation_friends);
        assertTrue(phone.follow(3000));
        // Without the permission the tab shows the invite prompt instead of a list.
        await(phone, () -> phone.texts().contains("Let's Do it"));
        assertTrue(phone.texts().contains("Playnest is better with friends"));
        // No contacts upload among the requests made since the tab was tapped.
        assertTrue(!StandInApplication.server.requests().subList(before, StandInApplication.server.requests().size()).contains("POST /api/v1/contacts"));
    }

    @Test
    public void historyListsPastGamesAndARowOffersARematch() throws Exception {
        Phone.account("716000031", "Njeri");
        Phone.account("716000030", "Wanjiru");
        // Records a finished Kadi game between the two accounts with a stake of 200 in Coins, so
        // the history has a row naming the opponent before sign-in.
        FriendsDesk.played(StandInApplication.server, "+254716000031", "+254716000030", "kadi", 200, "Coins");
        Phone phone = signedInWithContacts("716000030");
        // Kept so the hidden menu items can be clicked on it and so it can be set back as the
        // current screen later.
        android.app.Activity home = phone.screen;
        Shadows.shadowOf(home).clickMenuItem(R.id.navigation_history);   // the home menu hides this item
        assertTrue(phone.follow(3000));
        assertEquals(HistoryActivity.class, phone.screen.getClass());
        await(phone, () -> phone.texts().contains("Njeri"));
        Shadows.shadowOf(home).clickMenuItem(R.id.notification);        // hidden too
        assertTrue(phone.follow(3000));
        assertEquals(NotificatonsActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().contains("No notifications yet"));
        // Setting the screen back by hand stands for going back; later taps go to this activity.
        phone.screen = home;
        phone.tap(R.id.navigation_friends);
        assertTrue(phone.follow(3000));
        // The history is a fragment inside ConnectionsActivity, found among its fragment manager's
        // fragments; get throws if none is a GameHistoryFragment.
        View history = ((ConnectionsActivity) phone.screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.garlalia.app.fragment.GameHistoryFragment).findFirst().get().getView();
        await(phone, () -> texts(history).contains("Njeri"));
        tapRow(phone, history, R.id.rvWidget, "Njeri");
        List<String> options = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The rematch dialog carries the game, the opponent and the past stake of 200.
        assertTrue(options.toString(), options.contains("Kadi Game Options") && options.contains("Njeri") && options.contains("200"));
    }

    @Test
    public void settingsRowsChangeOnTheServerThemeProfileAndLogout() throws Exception {
        Phone phone = signedInWithContacts("716000040");
        // The setting is fetched at login and starts as "true".
        await(phone, () -> "true".equals(MyApplication.getSettingValue("root:receive_game_requests", "")));   // fetched at login
        // Kept by reference so the next await can tell, with != rather than equals, when the
        // settings screen's own fetch has replaced the list.
        List<?> fetched = MyApplication.getSettingsEntries();
        phone.tap(R.id.navigation_me);
        assertTrue(phone.follow(3000));
        assertEquals(SettingsActivity.class, phone.screen.getClass());
        // the screen fetches the settings again: a reply that lands after the tap would put back the old value
        await(phone, () -> MyApplication.getSettingsEntries() != fetched && phone.texts().contains("Game requests"));
        // The account's name shows in the settings header.
        assertTrue(phone.texts().contains("Wanjiru"));
        int before = StandInApplication.server.requests().size();
        // The tap toggles the row: it posts an update, and the stored value flips from "true" to
        // "false".
        tapRow(phone, phone.screen.getWindow().getDecorView(), R.id.rvMain, "Game requests");
        await(phone, () -> StandInApplication.server.requests().subList(before, StandInApplication.server.requests().size()).contains("POST /api/v1/settings/update")
                && "false".equals(MyApplication.getSettingValue("root:receive_game_requests", "")));
        // The theme change restarts the screen, so follow lands on a new SettingsActivity; this
        // reference is replaced afterwards because the old instance no longer shows the rows.
        android.app.Activity settings = phone.screen;
        tapRow(phone, settings.getWindow().getDecorView(), R.id.rvMain, "Switch to Night Mode");
        assertTrue(phone.follow(3000));
        assertEquals("dark", MyApplication.getAppTheme());
        await(phone, () -> phone.texts().contains("Switch to Day Mode"));
        settings = phone.screen;
        // This row opens SettingsExtraActivity, after which the settings screen is made current
        // again by assignment.
        tapRow(phone, settings.getWindow().getDecorView(), R.id.rvMain, "Do Not Disturb");
        assertTrue(phone.follow(3000));
        assertEquals(SettingsExtraActivity.class, phone.screen.getClass());
        await(phone, () -> phone.texts().contains("Do not disturb"));
        phone.screen = settings;
        // The profile header opens ProfileActivity, which shows the name and the number with its
        // +254 prefix.
        phone.tap(R.id.profileLayout);
        assertTrue(phone.follow(3000));
        assertEquals(ProfileActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().containsAll(List.of("Wanjiru", "+254716000040")));
        phone.screen = settings;
        phone.tap(R.id.button_popup);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the logout item rather than by
        // tapping a drawn menu.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_logout));
        assertTrue(phone.follow(3000));
        assertEquals(LoginActivity.class, phone.screen.getClass());
        // Logging out leaves the app signed out as well as on the login screen.
        assertTrue(!MyApplication.isLoggedIn());
    }

    @Test
    public void thePrivacyPolicyRowShowsThePolicy() throws Exception {
        Phone phone = signedInWithContacts("716000060");
        phone.tap(R.id.navigation_me);
        assertTrue(phone.follow(3000));
        // Also waits for the policy text to be fetched, so the page has content when opened.
        await(phone, () -> phone.texts().contains("Game requests") && MyApplication.getPrivacyPolicy().contains("in memory"));
        ((RecyclerView) phone.screen.findViewById(R.id.rvMain)).scrollBy(0, 100000);
        tapRow(phone, phone.screen.getWindow().getDecorView(), R.id.rvMain, "Privacy policy");
        assertTrue(phone.follow(3000));
        assertEquals(HTMLActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().contains("Privacy policy"));
        WebView page = phone.screen.findViewById(R.id.webView);
        // The page is loaded from a string with a base URL, so its content is read from the
        // shadow's last loadDataWithBaseURL call.
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The stand-in keeps what the app sends in memory"));
    }

    /** Nothing in the app opens these: each is started as its code expects (ProfileDialogActivity with a "url"). */
    @Test
    public void staticScreensShowTheirLayouts() throws Exception {
        Phone phone = signedInWithContacts("716000050");
        // The image URL is built from the server's API base; only that the image view is shown is
        // checked, not that an image loaded.
        phone.screen.startActivity(new Intent(phone.screen, ProfileDialogActivity.class).putExtra("url", StandInApplication.server.apiUrl() + "none.png"));
        assertTrue(phone.follow(3000));
        assertTrue(phone.screen.findViewById(R.id.profile_image).isShown());
        phone.screen.startActivity(new Intent(phone.screen, MoreInfo.class));
        assertTrue(phone.follow(3000));
        assertTrue(phone.texts().contains("More Info"));
        phone.screen.startActivity(new Intent(phone.screen, com.garlalia.app.activity.ContactsActivity.class));
        assertTrue(phone.follow(3000));
        assertTrue(phone.texts().contains("Contacts"));   // its tabs wait for a Firebase user, which the stand-in never has
        phone.screen.startActivity(new Intent(phone.screen, accountSettings.class));
        assertTrue(phone.follow(3000));
        // Only that the screen opens is checked.
        assertEquals(accountSettings.class, phone.screen.getClass());
    }
}
