/*
 * Reacts to a tournament alarm by looking up the tournament whose UUID matches the TOURNAMENT_UUID
 * extra among the app's game options. It then hands that tournament, serialized to JSON with Gson,
 * to the push handler's tournament-ring logic.
 */
package com.garlalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.app.resources.MyApplication;
import com.garlalia.app.model.Tournament;

import app.util.PushHandler;

import timber.log.Timber;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("Alarm Receiver");
        String alarmType = intent.getStringExtra("ALARM_TYPE");
        String tournamentUuid = intent.getStringExtra("TOURNAMENT_UUID");

        // Both extras must be present and the type must be exactly "tournament"; anything else
        // only logs a warning.
        if (alarmType != null && alarmType.equals("tournament") && tournamentUuid != null) {
            for (Tournament tournament : MyApplication.getGamesOptions().getTournaments()) {
                if (tournament.getUuid().equals(tournamentUuid)) {
                    // Every matching tournament is handled, not just the first, each with a final
                    // argument of 0.
                    PushHandler.handleTournamentRing(context, new Gson().toJson(tournament), 0L);
                }
            }
        } else {
            Timber.w("Invalid or missing extras in AlarmReceiver");
        }
    }
}
