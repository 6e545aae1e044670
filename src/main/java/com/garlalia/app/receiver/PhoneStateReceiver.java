/*
 * Tracks telephony state changes. Each non-null EXTRA_STATE is stored as the application's game
 * status and logged. For the ringing state, it also logs the incoming number, or notes that the
 * number is hidden.
 */
package com.garlalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.app.resources.MyApplication;

import timber.log.Timber;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Timber.d("READ_PHONE_STATE");
        // An intent without a state extra leaves the stored status unchanged.
        if (state != null) {
            MyApplication.setGameStatus(state);
            Timber.d("READ_PHONE_STATE is %s", state);
            if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (incomingNumber != null) {
                    Timber.d("READ_PHONE_STATE is incomingNumber %s", incomingNumber);
                } else {
                    Timber.d("READ_PHONE_STATE is incomingNumber is hidden");
                }
            }
        }
    }
}
