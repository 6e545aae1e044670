/*
 * Decides which device settings keep the app running in the background and opens them. isSupported
 * gates each SettingAction by platform version, or for autostart by whether one of the known OEM
 * manager activities resolves. requiresSetup looks only at notifications and battery optimisation.
 * openSetting builds the intent for an action and opens the app details screen instead when that
 * intent cannot be resolved. Every method is static and keeps no state.
 */
package backgroundsettings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Static helper behind the "keep the app connected in the background" wizard: tells which of the
 * three device settings (notifications, battery optimisation, OEM autostart) exist on this phone,
 * whether setup is still needed, and opens the matching settings screen.
 */
public class BackgroundSettingsHelper {

    /** The device settings the wizard walks through. Passed between screens as an Intent extra. */
    public enum SettingAction {
        ACTION_POWER_SAVING, ACTION_NOTIFICATIONS, ACTION_AUTOSTART
    }

    /** Step images shown by the wizard for each setting. */
    public static class ImageSource {
        // No step images are known; an empty set makes the wizard open the setting directly.
        public int[] autostartImages() {
            return new int[0];
        }

        public int[] powerSavingImages() {
            return new int[0];
        }

        public int[] notificationImages() {
            return new int[0];
        }
    }

    /** Known OEM autostart managers; the first one installed is used. */
    private static final ComponentName[] AUTOSTART_COMPONENTS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
    };

    /**
     * Returns a new ImageSource on each call; it holds no state.
     */
    public static ImageSource imageSource() {
        return new ImageSource();
    }

    /** True while notifications are blocked or the app is still under battery optimisation. */
    public static boolean requiresSetup(Context context) {
        // Notifications are checked first. When they are blocked the answer is true without
        // looking at battery settings.
        if (isSupported(context, SettingAction.ACTION_NOTIFICATIONS)
                && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return true;
        }
        // isIgnoringBatteryOptimizations needs API 23, which isSupported checks first. Autostart
        // never affects the result.
        if (isSupported(context, SettingAction.ACTION_POWER_SAVING)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }

    public static boolean isSupported(Context context, SettingAction action) {
        switch (action) {
            case ACTION_NOTIFICATIONS:
                // ACTION_APP_NOTIFICATION_SETTINGS, which openSetting uses, exists from API 26.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            case ACTION_POWER_SAVING:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            case ACTION_AUTOSTART:
                // Support for autostart depends on which packages are installed, not on the
                // platform version.
                return autostartIntent(context) != null;
        }
        // Each constant returns inside the switch; this return satisfies the compiler.
        return false;
    }

    /** Opens the device screen for the setting, falling back to the app's details screen. */
    public static void openSetting(Activity activity, SettingAction action) {
        Intent intent = null;
        switch (action) {
            case ACTION_NOTIFICATIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                }
                break;
            case ACTION_POWER_SAVING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The "package:" data URI names this app in the exemption request.
                    intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + activity.getPackageName()));
                }
                break;
            case ACTION_AUTOSTART:
                intent = autostartIntent(activity);
                break;
        }
        // For example, a notification request on API 24 leaves intent null, so the app details
        // screen opens. The same happens when a built intent has no activity to handle it.
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    private static Intent autostartIntent(Context context) {
        // The array order decides which manager is used when several resolve.
        for (ComponentName component : AUTOSTART_COMPONENTS) {
            Intent intent = new Intent().setComponent(component);
            // resolveActivity only asks the package manager and launches nothing. A manager from
            // another vendor returns null here.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        }
        return null;
    }
}
