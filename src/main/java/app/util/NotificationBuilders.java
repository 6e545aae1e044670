/*
 * Wraps the channel-aware Notification.Builder constructor, so callers get a builder tied to the
 * given channel id.
 */
package app.util;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders
{
	public static Notification.Builder createBuilder(Context context, String channelId)
	{
		return new Notification.Builder(context, channelId);
	}
}
