/*
 * Starts MyApplication as the test application after preparing what the app expects from the
 * device and from earlier runs. onCreate first sets up the host (VM name, Firebase, media info and
 * a fresh WorkManager). It then starts one game server shared by all tests and writes the server's
 * URLs into myPrefs, and resets MyApplication's statics. Only then does it call super.onCreate, so
 * the app reads the new settings. Afterwards it drops the socket state an earlier test's app left
 * behind.
 */
package com.app.resources;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import com.garlalia.app.network.SocketClient;
import com.garlalia.app.network.SocketManager;

import standin.GameServerStandIn;

/**
 * The manifest's MyApplication, started the way a run starts it: the game-server stand-in is up on
 * this machine and the server address setting points at it before the app reads it. It also does
 * the rest of the host's part that a phone does before the app starts: the VM reports itself as
 * Dalvik (so Retrofit answers on the main thread, as on a phone), and Firebase and WorkManager are
 * initialised, as their manifest content providers do on a phone (Robolectric starts none).
 */
public class StandInApplication extends MyApplication {
    /**
     * Static, so one server serves every test in the JVM; it is created on the first onCreate and
     * reused after that.
     */
    public static GameServerStandIn server;

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        // Firebase keeps its apps across tests, and initialising the default app a second time
        // throws, so it is done only when none exists.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("stand-in").setApiKey("stand-in").build());
        }
        // the phone plays the app's sound files (Robolectric's player knows none by itself)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        WorkManagerImpl.setDelegate(null); // each run's app gets its own WorkManager
        try {
            // WorkManager.initialize throws while a default instance is still set, so that static
            // field is cleared by reflection first.
            java.lang.reflect.Field first = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            first.setAccessible(true);
            first.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(this, new Configuration.Builder().setDefaultProcessName(getPackageName()).build());
        // A start failure becomes an unchecked exception, which fails application creation and
        // with it the test.
        if (server == null) {
            try {
                server = GameServerStandIn.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // commit, not apply, so both URLs are stored before super.onCreate reads the server
        // settings.
        getSharedPreferences("myPrefs", MODE_PRIVATE).edit()
                .putString("server_api_url", server.apiUrl())
                .putString("server_ws_url", server.wsUrl())
                .commit();
        try {   // a new process, as on a phone: Robolectric keeps statics between tests
            // instance points at this object before the app starts, so code reaching MyApplication
            // through it during super.onCreate finds the current application and not the previous
            // test's.
            java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, this);
            java.lang.reflect.Field listener = MyApplication.class.getDeclaredField("socketListener");   // no screen of the earlier app
            listener.setAccessible(true);
            listener.set(null, null);
            java.lang.reflect.Field open = MyApplication.class.getDeclaredField("appInForeground");   // no socket open yet
            open.setAccessible(true);
            open.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs after every reset above, so the app's own start-up sees them all.
        super.onCreate();
        // The earlier test's app lets go of its socket's streams before the socket is closed: the
        // socket library then reports from two threads at once, which can break the streams' queue
        // so that a later dispose never ends.
        SocketClient.resetInstance().clearAllSubscriptions();
        SocketManager.stop("");   // closes the socket an earlier test's app left open
    }
}
