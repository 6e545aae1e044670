/*
 * Logs a lost game connection together with current network availability, then shows the
 * activity's snackbar through runOnUiThread so the view is touched on the UI thread.
 */
package com.garlalia.app.activity;

import com.app.resources.MyApplication;

import logging.Logger;

class DisconnectRunnable implements Runnable {
    final BlitzLobbyActivity activity;

    DisconnectRunnable(BlitzLobbyActivity activity) {
        this.activity = activity;
    }

    @Override

    public void run() {
        try {
            Logger.error("PseudoSocket: onGameConnectionStateChanged disconnected %s", MyApplication.isNetworkAvailable());
            activity.runOnUiThread(() -> {
                activity.snackbar.show();
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
