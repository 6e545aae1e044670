/*
 * Runs the app's referral, gift and sharing screens from SplashActivity, with server state set up
 * through HTTP calls made as other accounts. Before each test a contacts provider answers from the
 * static book map, and a WhatsApp package is installed so share Intents find a target. Helpers
 * such as giftFrom and referredBy create the other side's accounts and actions, and Phone drives
 * the app's own screens. The checks read screen texts, started Intents, toasts and the server's
 * request log.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.resources.MyApplication;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.SplashActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.GenericCTAListActivity;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.activity.referral.CustomizedShareActivity;
import com.garlalia.app.activity.referral.ReferralBoostLandingActivity;
import com.garlalia.app.activity.referral.ShareActivity;
import com.garlalia.app.services.StickyForegroundService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Referrals, gifts and sharing, from the app's start, against the stand-in's advocacy desk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class ReferralTest {
    /**
     * Never reset, so every call to number() in this JVM gives a number not handed out before, and
     * each test gets accounts of its own.
     */
    private static int next = 0;
    /** The phone's contacts app: display name -> number. */
    static final Map<String, String> book = new LinkedHashMap<>();

    /**
     * query ignores the URI, selection and sort, and returns every book entry as a row of name
     * then number. The projection it is given must therefore have exactly two columns, in that
     * order.
     */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            // book is a LinkedHashMap, so rows come back in the order the test added them.
            book.forEach((name, number) -> c.addRow(new Object[]{name, number}));
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are accepted and ignored: insert gives null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void phoneWithContactsAndWhatsapp() {
        // book is static, so it is emptied before each test so no contacts carry over.
        book.clear();
        // Registered under ContactsContract.AUTHORITY, so the app's contacts queries reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Installs the com.whatsapp package and gives its Conversation activity a VIEW filter for
        // https data, so the app's WhatsApp Intents resolve and can be captured.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        pm.installPackage(whatsapp);
        pm.addActivityIfNotPresent(chat);
        pm.addIntentFilterForActivity(chat, filter);
    }

    /**
     * Gives "715000000" on the first call and "715000001" on the next. %02d is a minimum width, so
     * from the 101st call on the number grows a digit.
     */
    static String number() { return String.format("7150000%02d", next++); }

    /** A request another signed-in phone sends, with its own token. */
    static JsonObject as(String number, String path, Object body) throws Exception {
        // Logs in again on every call to get a fresh token from data.user.token.
        String token = Phone.post("v1/login", Map.of("phone", "+254" + number, "password", "secret1"))
                .getAsJsonObject("data").getAsJsonObject("user").get("token").getAsString();
        Request.Builder r = new Request.Builder().url(StandInApplication.server.apiUrl() + path).header("Authorization", "Bearer " + token);
        // With a null body no post is set, so the request goes out as a GET.
        if (body != null) r.post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json")));
        try (okhttp3.Response response = new OkHttpClient().newCall(r.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Another account, with this phone in its phone book, sends it a gift. */
    static void giftFrom(String sender, String name, String to) throws Exception {
        Phone.account(sender, name);
        // Uploads one contact, Wanjiru, holding the recipient's number in local form ("0" plus the
        // number).
        as(sender, "v1/contacts", Map.of("contacts", Map.of("Wanjiru", "0" + to)));
        // Takes index 0 of gift_to_get_gifted, which is the recipient because it was the only
        // contact uploaded.
        String uuid = as(sender, "v1/advocacy/data", null).getAsJsonObject("data").getAsJsonObject("gift_to_get_gifted")
                .getAsJsonArray("advocacy_contacts").get(0).getAsJsonObject().get("uuid").getAsString();
        as(sender, "v1/advocacy/gift/send", Map.of("uuid", uuid, "type", "new"));
    }

    static Phone signedInWithBook(String number) throws Exception {
        // Counts contact uploads before sign-in, then waits up to 100 rounds of 50 ms for a new
        // one, so the book is on the server before the test goes on. If none arrives, it returns
        // anyway.
        long before = uploads();
        Phone phone = Phone.signedIn(number);
        for (int i = 0; i < 100 && uploads() == before; i++) phone.pass(50);
        return phone;
    }

    /**
     * The log holds entries as "METHOD path" strings, matched here exactly.
     */
    static long uploads() { return StandInApplication.server.requests().stream().filter("POST /api/v1/contacts"::equals).count(); }

    /** Taps the view with this id in the list row titled title. */
    static void tapRow(Phone phone, String title, int id) {
        // The short pass lets the click's posted work run.
        tapRow(phone.screen.getWindow().getDecorView(), title, id);
        phone.pass(50);
    }

    static void tapRow(View root, String title, int id) {
        // Climbs from the title's TextView to the first ancestor whose subtree holds id, which is
        // the row. The title must be shown, and some ancestor must contain the id.
        View row = find(root, title);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        row.findViewById(id).performClick();
    }

    static View find(View v, String text) {
        // Exact text only, shown views only, and the first depth-first match wins.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Up to 100 rounds, at least 5 s of real time, matching a substring of any visible text. On
     * failure it prints the screen so the log shows what was there.
     */
    static boolean waitFor(Phone phone, String text) {
        for (int i = 0; i < 100; i++) {
            if (phone.texts().stream().anyMatch(t -> t.contains(text))) return true;
            phone.pass(50);
        }
        System.out.println("SCREEN " + phone.screen.getClass().getSimpleName() + " " + phone.texts());
        return false;
    }

    /**
     * Each call removes one Intent from the queue, so a second call returns the next one or null.
     */
    static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void referringAndRemovingContactsOnTheAdvocacyScreen() throws Exception {
        String me = number(), otieno = number(), baraka = number();
        book.put("Otieno Kamau", "0" + otieno);
        book.put("Baraka Mwangi", "0" + baraka);
        Phone phone = signedInWithBook(me);
        // Opens the share action from the options menu of the screen the app reached after login.
        Shadows.shadowOf(phone.screen).clickMenuItem(R.id.action_share);
        assertTrue(phone.follow(3000));
        assertEquals(AdvocacyLandingPageActivity.class, phone.screen.getClass());
        assertTrue(waitFor(phone, "Otieno Kamau"));

        tapRow(phone, "Otieno Kamau", R.id.cta_panel);
        // The share count updates after the tap, and the WhatsApp Intent should be queued by then.
        assertTrue(waitFor(phone, "1 share"));
        Intent chat = started();
        // If no Intent was started, the latest toast text becomes the failure message.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), chat != null);
        assertEquals("com.whatsapp", chat.getPackage());
        // The number is sent as 254 followed by the number without its leading 0, and the message
        // is URL-encoded.
        assertTrue(chat.getDataString(), chat.getDataString().contains("phone=254" + otieno + "&text=Hi+Otieno+Kamau%2C+play+Kadi+with+me%3A+https%3A%2F%2Fwww.kadi.example%2Fr%2FREF"));

        tapRow(phone, "Baraka Mwangi", R.id.cancel);
        // Waits up to 60 rounds for the deny request, so the pending page is read after the server
        // has dropped Baraka.
        for (int i = 0; i < 60 && !StandInApplication.server.requests().contains("POST /api/v1/advocacy/referral/deny"); i++) phone.pass(50);
        View pending = page(phone, 2);
        // Page 2 should list Otieno with a Remind action and no longer list Baraka.
        assertTrue(find(pending, "Remind") != null && find(pending, "Otieno Kamau") != null && find(pending, "Baraka Mwangi") == null);
        tapRow(pending, "Otieno Kamau", R.id.cta_panel);
        // Polls until the reminder's Intent is queued.
        for (int i = 0; i < 60 && (chat = started()) == null; i++) phone.pass(50);
        assertTrue(chat.getDataString().contains("phone=254" + otieno + "&text=Hi+Otieno+Kamau"));
        // Before anyone joins, page 3 shows the empty earnings text.
        assertTrue(find(page(phone, 3), "No Earnings as of now") != null);

        // Otieno joins and accepts; a swipe down brings the bonus in
        Phone.account(otieno, "Otieno Kamau");
        // Otieno's first referrer entry is the referral this phone sent.
        String referral = as(otieno, "v1/advocacy/data", null).getAsJsonObject("data").getAsJsonObject("referrers")
                .getAsJsonArray("advocacy_contacts").get(0).getAsJsonObject().get("uuid").getAsString();
        as(otieno, "v1/advocacy/referral/claim", Map.of("uuid", referral));
        ((AdvocacyLandingPageActivity) phone.screen).onRefreshRequested();
        // After the refresh the download count should reflect Otieno's claim.
        assertTrue(waitFor(phone, "1 download"));
        assertTrue(find(page(phone, 3), "Otieno Kamau") != null);
    }

    /** The tab's page, once the pager shows it. */
    static View page(Phone phone, int tab) {
        ((ViewPager) phone.screen.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // The pass lets the pager create the fragment for the chosen tab.
        phone.pass(50);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A tab
        // that was never created makes this throw NullPointerException.
        return ((FragmentActivity) phone.screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    @Test
    public void aGiftIsClaimedFromTheStartAndARefusedClaimShowsWhy() throws Exception {
        String me = number();
        // Signing in first leaves a session, so the later launches start already logged in.
        Phone.signedIn(me);
        giftFrom(number(), "Achieng", me);
        Phone later = new Phone().launch(SplashActivity.class);
        // With a single pending gift, the start-up chain ends on ClaimGift.
        assertEquals(ClaimGift.class, later.followAll(3000).getClass());
        assertTrue(waitFor(later, "sent you a gift"));   // the start-up route passes no name
        later.tap(R.id.redeem_gift);
        assertTrue(waitFor(later, "100 Coins"));

        giftFrom(number(), "Njeri", me);
        Phone again = new Phone().launch(SplashActivity.class);
        assertEquals(ClaimGift.class, again.followAll(3000).getClass());
        // meanwhile the gift is claimed on another phone of the same account
        String gift = MyApplication.getUserData().getReferralData().getGifters().getAdvocacyContacts().get(0).getUuid();
        // Claiming over HTTP first means the app's own claim is refused by the server.
        as(me, "v1/advocacy/gift/claim", Map.of("uuid", gift));
        again.tap(R.id.redeem_gift);
        assertTrue(waitFor(again, "Gift already claimed"));
    }

    @Test
    public void theDailyGiftOpensFromTheForegroundNotification() throws Exception {
        Phone phone = Phone.signedIn(number());
        // started as MyApplication.startStickyServiceIfEnabled starts it when background connection is on
        StickyForegroundService service = Robolectric.buildService(StickyForegroundService.class).create().startCommand(0, 1).get();
        android.app.Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        // Inflating contentView yields real views, so the shortcut can be clicked and its started
        // screen picked up by follow.
        View bar = shown.contentView.apply(RuntimeEnvironment.getApplication(), null);
        bar.findViewById(R.id.shortcut_daily_gift).performClick();
        assertTrue(phone.follow(3000));
        assertEquals(ClaimGift.class, phone.screen.getClass());
        phone.tap(R.id.redeem_gift);
        // The daily gift gives 20 coins, unlike the 100 of a gift from a friend.
        assertTrue(waitFor(phone, "20 Coins"));
    }

    /** A friend refers this (new) number; then it signs in and opens the app again. */
    static Phone referredBy(String friend, String me) throws Exception {
        Phone.account(friend, "Kiprono");
        // The friend uploads this phone's number, so the friend's contact list includes this
        // phone.
        as(friend, "v1/contacts", Map.of("contacts", Map.of("Wanjiru", "0" + me)));
        // The uuid is "c-254" followed by the number without its leading 0.
        as(friend, "v1/advocacy/referral/send", Map.of("uuid", "c-254" + me, "type", "new"));
        Phone.signedIn(me);
        // A second launch after sign-in is what should open ClaimReferralTicket.
        Phone later = new Phone().launch(SplashActivity.class);
        assertEquals(ClaimReferralTicket.class, later.followAll(3000).getClass());
        return later;
    }

    @Test
    public void aDeclinedReferralIsNotOfferedAgain() throws Exception {
        String me = number();
        Phone later = referredBy(number(), me);
        // Ignoring sends the app on to game selection, and the server should then list no
        // referrers.
        later.tap(R.id.ignore);
        assertTrue(later.follow(3000));
        assertEquals(SelectGameActivity.class, later.screen.getClass());
        assertEquals(0, as(me, "v1/advocacy/data", null).getAsJsonObject("data").getAsJsonObject("referrers").getAsJsonArray("advocacy_contacts").size());
    }

    @Test
    public void aReferralIsAcceptedFromTheStart() throws Exception {
        String me = number(), friend = number();
        Phone later = referredBy(friend, me);
        // The full invitation text may already be shown; otherwise it waits for the shorter
        // substring.
        assertTrue(later.texts().contains("Kiprono invited you to play") || waitFor(later, "invited you"));
        later.tap(R.id.cta_button);
        // Polls up to 60 rounds for the confirmation toast.
        for (int i = 0; i < 60 && !ShadowToast.showedToast("Done"); i++) later.pass(50);
        assertTrue(ShadowToast.showedToast("Done"));
        // Accepting credits the referring friend's wallet with 50 referral points.
        assertEquals(50, as(friend, "v2/wallet", null).getAsJsonObject("data").get("referral_points").getAsInt());
    }

    @Test
    public void severalGiftsAreListedAndOneIsOpened() throws Exception {
        String me = number();
        Phone.signedIn(me);
        giftFrom(number(), "Wairimu", me);
        giftFrom(number(), "Mutua", me);
        Phone later = new Phone().launch(SplashActivity.class);
        // Two pending gifts lead to the list screen instead of ClaimGift.
        assertEquals(GenericCTAListActivity.class, later.followAll(3000).getClass());
        assertTrue(waitFor(later, "Mutua"));
        assertTrue(later.texts().contains("Wairimu"));
        tapRow(later, "Mutua", R.id.cta_panel);
        assertTrue(later.follow(3000));
        assertEquals(ClaimGift.class, later.screen.getClass());
        assertTrue(waitFor(later, "100 Coins"));
        // the gift was claimed when it opened: a tap on it sends no second claim
        java.util.function.LongSupplier claims = () -> StandInApplication.server.requests().stream().filter("POST /api/v1/advocacy/gift/claim"::equals).count();
        // Baseline count of claim requests, taken after the gift opened.
        long before = claims.getAsLong();
        later.tap(R.id.animation_view);
        // Waits up to 40 rounds, so a second claim has time to reach the log before the count is
        // compared.
        for (int i = 0; i < 40 && claims.getAsLong() == before; i++) later.pass(50);
        assertEquals(before, claims.getAsLong());
        assertTrue(later.texts().toString(), later.texts().contains("100 Coins"));
    }

    @Test
    public void declineAllGiftsIgnoresThem() throws Exception {
        String me = number();
        Phone.signedIn(me);
        giftFrom(number(), "Chebet", me);
        giftFrom(number(), "Omondi", me);
        Phone later = new Phone().launch(SplashActivity.class);
        assertEquals(GenericCTAListActivity.class, later.followAll(3000).getClass());
        // Ignore declines every listed gift at once, so the server's gifters list should then be
        // empty.
        later.tap(R.id.ignore);
        assertTrue(later.follow(3000));
        assertEquals(SelectGameActivity.class, later.screen.getClass());
        assertEquals(0, as(me, "v1/advocacy/data", null).getAsJsonObject("data").getAsJsonObject("gifters").getAsJsonArray("advocacy_contacts").size());
    }

    @Test
    public void invitesAreSharedWithTheirLinks() throws Exception {
        String me = number(), juma = number();
        book.put("Juma Ali", "0" + juma);
        Phone.account(juma, "Juma Ali");   // the invite list leaves out contacts the server found not playing
        Phone phone = signedInWithBook(me);
        // nothing in the app opens the referral boost landing: started as an Intent, as a deep link would
        phone.screen.startActivity(new Intent(phone.screen, ReferralBoostLandingActivity.class));
        // follow picks up the Intent that startActivity queued.
        assertTrue(phone.follow(3000));
        assertTrue(waitFor(phone, "Referral boost"));
        phone.tap(R.id.share_regular);
        assertTrue(phone.follow(3000));
        assertEquals(ShareActivity.class, phone.screen.getClass());
        phone.tap(R.id.share_other_button);
        // The share button starts a chooser, and EXTRA_INTENT holds the send Intent inside it.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // Base64.DEFAULT ends its output with a newline, so the expected link ends with one too.
        String link = "https://www.share-app.example/invites/" + android.util.Base64.encodeToString(("m:254" + me).getBytes(), android.util.Base64.DEFAULT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        phone.tap(R.id.share_copy_link_button);
        android.content.ClipboardManager clipboard = phone.screen.getSystemService(android.content.ClipboardManager.class);
        // The copied link must equal the one in the shared text.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Waits up to 200 rounds for the share to be reported to the server.
        for (int i = 0; i < 200 && !StandInApplication.server.requests().contains("POST /api/v1/share"); i++) phone.pass(50);
        assertTrue(StandInApplication.server.requests().contains("POST /api/v1/share"));

        // the SMS and WhatsApp panels are hidden on the share screen; their buttons open this way
        MyApplication.navigateTo(phone.screen, "WhatsappShareActivity");
        // navigateTo starts the activity by name, and follow builds it.
        assertTrue(phone.follow(3000));
        assertEquals(CustomizedShareActivity.class, phone.screen.getClass());
        assertTrue(waitFor(phone, "Juma Ali"));
        // Taps the invite chip in Juma's row, which only shows because the server knows Juma as a
        // player.
        tapRow(phone, "Juma Ali", R.id.invite_chip);
        Intent invite = started();
        assertEquals("com.whatsapp", invite.getPackage());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("*Hi Juma*"));
        // The personal invite's encoded part also carries the invited contact's number, after the
        // sender's.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(android.util.Base64.encodeToString(("m:254" + me + ":254" + juma).getBytes(), android.util.Base64.DEFAULT)));
    }
}
