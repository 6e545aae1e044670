/*
 * Builds a context whose configuration copies the given one with only the locale replaced, for use
 * as an activity's base context.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources resolve with the app locale.
 */
public abstract class LocaleWrapper {

    /**
     * The app has no language setting of its own, so the app locale is the default locale.
     */
    public static Context wrap(Context context) {
        // Changing a copy leaves the source context's own configuration untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return context.createConfigurationContext(config);
    }
}
