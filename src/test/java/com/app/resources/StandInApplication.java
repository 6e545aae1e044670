package com.app.resources;

import standin.GameServerStandIn;

/**
 * The manifest's MyApplication, started the way a run starts it: the game-server stand-in is up on
 * this machine and the server address setting points at it before the app reads it.
 */
public class StandInApplication extends MyApplication {
    public static GameServerStandIn server;

    @Override
    public void onCreate() {
        if (server == null) {
            try {
                server = GameServerStandIn.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        getSharedPreferences("myPrefs", MODE_PRIVATE).edit()
                .putString("server_api_url", server.apiUrl())
                .putString("server_ws_url", server.wsUrl())
                .commit();
        super.onCreate();
    }
}
