/*
 * Receives SMS Retriever results and forwards them to one registered listener. A successful
 * retrieval passes the message text to onSmsReceived, and a timeout calls onTimeout. Other actions
 * and status codes produce no callback.
 */
package com.garlalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import timber.log.Timber;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public SmsListener listener;

    /**
     * Replaces any earlier listener, so only the most recently set listener gets results.
     */
    public void setListener(SmsListener myListener) {
        listener = myListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == SmsRetriever.SMS_RETRIEVED_ACTION) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            int statusCode = status.getStatusCode();
            if (statusCode == CommonStatusCodes.SUCCESS) {
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                Timber.e("message received");
                try {
                    // Any exception thrown here is caught and logged, including one caused by no
                    // listener being set, so the receiver still returns normally.
                    listener.onSmsReceived(message);
                } catch (Exception e) {
                    Timber.e(e);
                }
            } else if (statusCode == CommonStatusCodes.TIMEOUT) {
                try {
                    listener.onTimeout();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * The callback contract for the two outcomes the receiver distinguishes: a retrieved message
     * or a timeout.
     */
    public interface SmsListener {
        public void onSmsReceived(String message);

        public void onTimeout();
    }
}
