/*
 * Handles a tap on a notification action by navigating to the target named in the intent's
 * "action" extra, then broadcasting ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade closes.
 */
package com.garlalia.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.resources.MyApplication;

public class ActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyApplication.navigateTo(context, intent.getStringExtra("action"));
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(it);

	}
}
