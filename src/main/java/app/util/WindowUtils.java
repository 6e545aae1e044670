/*
 * One static method sets the window flag for drawing system-bar backgrounds and then sets the
 * navigation bar colour.
 */
package app.util;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window colour helper: paints the system navigation bar to match the screen.
 */
public abstract class WindowUtils {

    public static void setNavigationBarColor(Window window, int color) {
        // The flag is needed for the bar colour to be drawn by the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
