/*
 * Shared string keys for intent actions and app states, plus timeouts in milliseconds, all kept as
 * static fields of an abstract holder class.
 */
package app.system;

abstract public class AppConstants
{
	public static String acceptGameAction =	"ACCEPT_GAME_ACTION";	
	public static String rejectGameAction =	"REJECT_GAME_ACTION";
	public static String dndAction =	"DND_ACTION";
	public static String volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION";
	public static int shortTimeoutMillis = 20 * 1000;
	public static int retryTimeoutMillis = 20 * 1000;
	public static int downloadTimeoutMillis = 60 * 1000;
	public static int pollTimeoutMillis = 30 * 1000;
	public static int requestTimeoutMillis = 60 * 1000;
	/**
	 * Two minutes: 60 * 1000 * 2 = 120000 ms, double the standard request timeout.
	 */
	public static int longRequestTimeoutMillis = 60 * 1000 * 2;
	public static String appInForegroundState = "APP_IN_FOREGROUND";
	public static String appInBackgroundState = "APP_IN_BACKGROUND";
	public static String appInGamePlayMode = "APP_IN_GAME_PLAY_MODE";
	public static String appInGameRequestMode = "APP_IN_GAME_REQUEST_MODE";
}
