/*
 * Checks the start-up pieces MyApplication relies on, each against the app that StandInApplication
 * starts. The tests cover four things: token validity judged from the token's own iat and exp
 * claims, the Room view-log DAO's queries, the preferences file the app reads, and the balance
 * task's write into the stored wallet. MyApplication keeps the user and wallet in shared static
 * state, so each test stores what it needs before it reads.
 */
package com.app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import androidx.room.Room;

import com.garlalia.app.Phone;
import com.garlalia.app.model.UserData;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.model.dao.ActivityViewLog;
import com.garlalia.app.tasks.FetchAccountBalancesTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import dao.ActivityViewLogDao;
import prefs.PreferencesBuilder;

/** The start-up rules MyApplication rests on: the token check, the view-log store, the preferences, a task's store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MyApplicationTest {

    /**
     * Builds a three-part token in which only the middle part varies: a JSON payload with the
     * given iat and exp in seconds, encoded URL-safe with neither padding nor line breaks; the
     * first and last parts are fixed.
     */
    private static String token(long iat, long exp) {
        String payload = "{\"exp\":" + exp + ",\"iat\":" + iat + ",\"uid\":7}";
        return "e30." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }

    private static void storeUserWith(String token) {
        // The user is parsed from JSON by Gson, so only uuid and token are set and every other
        // field keeps Gson's default.
        MyApplication.saveUserData(new Gson().fromJson("{\"uuid\":\"u-7\",\"token\":\"" + token + "\"}", UserData.class));
    }

    @Test
    public void aTokenIsRefreshedOnlyOutsideItsLifetime() {
        // Seconds, to match the iat and exp claims. The three cases trace as follows: issued a
        // minute ago and good for an hour is valid; expired a minute ago is not; issued ten
        // minutes ahead is also rejected, so now must lie between iat and exp.
        long now = System.currentTimeMillis() / 1000;
        storeUserWith(token(now - 60, now + 3600));
        assertTrue(MyApplication.isTokenValid());
        storeUserWith(token(now - 7200, now - 60));
        assertFalse(MyApplication.isTokenValid());
        storeUserWith(token(now + 600, now + 3600));
        assertFalse(MyApplication.isTokenValid());
    }

    @Test
    public void viewLogsAreFoundByUserOrAsAnonymousAndDeletedById() {
        Context context = RuntimeEnvironment.getApplication();
        // An in-memory database lives only until close, so each run starts empty; main-thread
        // queries are allowed so the DAO can be called and asserted directly.
        AppDatabase db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class).allowMainThreadQueries().build();
        ActivityViewLogDao dao = db.activityViewLogDao();
        // Two rows for u-1 and one with an empty uuid: findByUser returns the exact matches (2),
        // and the empty-uuid row is the one findAnonymous returns (1).
        for (String uuid : new String[] {"u-1", "u-1", ""}) {
            ActivityViewLog log = new ActivityViewLog();
            log.setActivityName("SelectGameActivity");
            log.setUser_uuid(uuid);
            dao.insert(log);
        }
        assertEquals(2, dao.findByUser("u-1").size());
        assertEquals(1, dao.findAnonymous().size());
        // delete takes an id, so the id is read back from a fetched row; one of the two u-1 rows
        // goes and one remains.
        dao.delete(dao.findByUser("u-1").get(0).getId());
        assertEquals(1, dao.findByUser("u-1").size());
        db.close();
    }

    @Test
    public void theBuiltPreferencesAreTheStoreTheAppReads() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the read on the next line sees the value only if
        // getPreferencesStore is backed by the same myPrefs file.
        PreferencesBuilder.open(context, "myPrefs").withContext(context).build().edit().putString("key1", "v").commit();
        assertEquals("v", MyApplication.getPreferencesStore().getString("key1", null));
    }

    @Test
    public void theBalancesTaskStoresTheWalletTheServerAnswered() throws Exception {
        // Registers an account on the server StandInApplication started, then logs in over HTTP
        // and stores the returned user with its token, so the task runs as that user.
        Phone.account("713000001", "Achieng");
        JsonObject user = Phone.post("v1/login", Map.of("phone", "+254713000001", "password", "secret1")).getAsJsonObject("data").getAsJsonObject("user");
        MyApplication.saveUserData(new Gson().fromJson(user, UserData.class));
        // A new Wallet leaves referral points null, which the loop below reads as the task not
        // having answered yet.
        MyApplication.saveWallet(new Wallet());
        new FetchAccountBalancesTask().execute();
        // Polls up to 100 times at 50 ms, about five seconds: the sleep gives the task's
        // background thread time, and idling the main looper runs what it posted back before the
        // wallet is read again.
        for (int i = 0; i < 100 && MyApplication.getWallet().getReferralPoints() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Integer.valueOf(0), MyApplication.getWallet().getReferralPoints());
    }
}
