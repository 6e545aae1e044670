/*
 * One static helper picks a sender permission from the filter's actions and registers the receiver
 * through the registerReceiver overload that matches the running Android version.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a runtime broadcast receiver with the export flag that Android 13 and later require.
 */
public abstract class ReceiverCompat {

    /** Permission that Play services holds when it sends the SMS Retriever broadcast. */
    private static final String SMS_RETRIEVER_SEND_PERMISSION =
            "com.google.android.gms.auth.api.phone.permission.SEND";

    /**
     * Exported, because the SMS Retriever broadcast comes from Play services, not from this app.
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Only the SMS Retriever broadcast must come from Play services; the app's own close
        // broadcasts carry no permission.
        String permission = filter.hasAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                ? SMS_RETRIEVER_SEND_PERMISSION : null;
        // The overload with a flags argument exists from API 33; RECEIVER_EXPORTED lets broadcasts
        // sent by other apps, such as Play services, reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The null scheduler makes onReceive run on the main thread; a null permission lets
            // any sender deliver.
            context.registerReceiver(receiver, filter, permission, null,
                    Context.RECEIVER_EXPORTED);
        } else {
            // Older versions take no flags, so the same permission and main-thread delivery apply
            // without the export choice.
            context.registerReceiver(receiver, filter, permission, null);
        }
    }
}
