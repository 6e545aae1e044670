/*
 * Drives app screens under Robolectric, one activity at a time, and prepares accounts by calling
 * StandInApplication.server directly over HTTP. launch builds the first activity, and follow takes
 * each Intent the app starts and builds that activity in turn. Both hand the activity to show,
 * which stores it in screen and prints and draws it. pass runs the paused main looper and also
 * sleeps in real time, so worker threads get their answers back to the app. signedIn chains
 * account, launch, follow, type and tap into a full login. The static shot counter is shared by
 * every Phone, so screenshot numbers keep rising through the whole run.
 */
package com.garlalia.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.RegisterActivity;
import com.garlalia.app.activity.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run: starts the screens the app itself opens, lets the main looper and the
 * clock run while the app talks to the server stand-in, and records each screen (its class and
 * visible texts on standard output, a PNG under target/screens/).
 */
public class Phone {
    /**
     * Pre-incremented in show, so the first PNG of the run is numbered 01.
     */
    private static int shot;
    /**
     * Null until launch or a successful follow; type, tap and texts read it, so one of those must
     * run first.
     */
    public Activity screen;

    /** A request another phone sends to the stand-in; the answer's JSON. */
    public static JsonObject post(String path, Map<String, Object> body) throws Exception {
        // The URL is apiUrl() with path appended, so paths have no leading slash, as in
        // "v1/register". A new client is built per call, execute blocks until the answer arrives,
        // and the response is closed when the block ends.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(StandInApplication.server.apiUrl() + path)
                .post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json"))).build()).execute()) {
            // getAsJsonObject throws IllegalStateException if the answer is not a JSON object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A verified account on the stand-in (+254 number, password secret1), made as another phone would. */
    public static void account(String number, String name) throws Exception {
        // The number is given without country code: "715000000" is stored as "+254715000000".
        Map<String, Object> user = new HashMap<>(Map.of("phone", "+254" + number, "name", name, "app_region", "KE",
                "password", "secret1", "password_confirmation", "secret1", "app_signature", ""));
        post("v1/register", user);
        // Reads the code the server last sent to this phone, so register must come first. Neither
        // answer is checked, so a failed registration only shows later, at login.
        post("v1/verify", Map.of("phone", "+254" + number, "verification_code", StandInApplication.server.lastCodeSentTo("+254" + number)));
    }

    /** A new account logged in through the app's own screens, from its start; ends where the app goes next. */
    public static Phone signedIn(String number) throws Exception {
        // The account is always named Wanjiru.
        account(number, "Wanjiru");
        // Granted before launch, so the app's permission checks pass without any dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        Phone phone = new Phone().launch(SplashActivity.class);
        // followAll returns only after 3 s with no new screen, so this checks where the start-up
        // chain settles, not its first step.
        if (phone.followAll(3000).getClass() != RegisterActivity.class) throw new AssertionError(phone.screen);
        phone.tap(R.id.btnSignIn);
        // follow returns false when no screen starts within 3 s.
        if (!phone.follow(3000) || phone.screen.getClass() != LoginActivity.class) throw new AssertionError(phone.screen);
        phone.type(R.id.edtPhone, number);
        phone.type(R.id.edtPassword, "secret1");
        phone.tap(R.id.btnSubmit);
        phone.followAll(3000);
        // Checks the session rather than a screen class, so the returned Phone rests on whatever
        // screen the app opened after login.
        if (!MyApplication.isLoggedIn()) throw new AssertionError("not logged in");
        return phone;
    }

    /** Opens the launcher activity, as the phone's launcher does, and follows what it opens. */
    public Phone launch(Class<? extends Activity> launcher) {
        // setup() takes the activity through create, start and resume before show records it.
        show(Robolectric.buildActivity(launcher, new Intent(Intent.ACTION_MAIN)).setup().get());
        return this;
    }

    /** Lets time pass (up to the limit) until the app starts another screen, then shows that one. */
    public boolean follow(long limitMillis) {
        // A wall-clock deadline. Each round takes at least 50 ms of real sleep, so a 3000 ms limit
        // allows about 60 rounds.
        long end = System.currentTimeMillis() + limitMillis;
        while (System.currentTimeMillis() < end) {
            // getNextStartedActivity removes the Intent from the queue. An Intent with no
            // component, such as one aimed at another package, is dropped here and the loop goes
            // on waiting.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    // asSubclass throws ClassCastException if the named class is not an Activity.
                    // A missing class becomes IllegalStateException.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    show(Robolectric.buildActivity(type, next).setup().get());
                    return true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            pass(50);
        }
        return false;
    }

    /** Follows screens until the app opens none for a while, and returns the last one. */
    public Activity followAll(long quietMillis) {
        // Each call may wait the full quietMillis, so this returns only after one whole quiet
        // period. The body is empty because follow does all the work.
        while (follow(quietMillis)) { }
        return screen;
    }

    /** Runs the main looper for this much app time, with real time for the worker threads. */
    public void pass(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due by then. The real
        // sleep lets background threads progress, and the last idle runs whatever they posted
        // back.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly, with no key events. It throws ClassCastException if the id is not an
     * EditText, and NullPointerException if the view is absent.
     */
    public void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public void tap(int id) {
        // The idle lets work posted by the click handler run before the next step reads the
        // screen.
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The visible texts of the current screen, top to bottom. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // Starting at the decor view also covers the toolbar and anything else in the window.
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private void show(Activity activity) {
        screen = activity;
        // Runs posted layout and first-load work, so texts and the drawing see the screen as
        // built.
        ShadowLooper.idleMainLooper();
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts());
        View root = activity.getWindow().getDecorView().getRootView();
        // A root that was never laid out has zero size: the texts are still printed but no PNG is
        // written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the third shot, of a LoginActivity, becomes
            // target/screens/03-LoginActivity.png, relative to the working directory.
            File file = new File(String.format("target/screens/%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream png = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        // isShown is false if this view or any ancestor is hidden, so a whole hidden subtree adds
        // nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field reports its hint instead. A TextView with neither text nor hint adds
            // nothing. Buttons are TextViews, so their labels are listed too.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the list follows the layout tree's order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
