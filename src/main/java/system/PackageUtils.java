/*
 * A single check reports whether the package manager knows the given package name.
 */
package system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package manager lookups used before sharing to a specific app.
 */
public abstract class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown name ends here as false and never propagates.
            return false;
        }
    }
}
