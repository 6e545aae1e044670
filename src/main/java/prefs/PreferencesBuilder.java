/*
 * open records a context and a file name, withContext can swap the context, and build returns the
 * SharedPreferences of that name in private mode.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's named preferences file ("myPrefs"), private to the app.
 */
public class PreferencesBuilder {

    private final String name;
    /**
     * Not final, because withContext may replace it before build.
     */
    private Context context;

    private PreferencesBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static PreferencesBuilder open(Context context, String name) {
        return new PreferencesBuilder(context, name);
    }

    public PreferencesBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Each call asks the context current at that moment, so a context set by withContext wins.
     */
    public SharedPreferences build() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
