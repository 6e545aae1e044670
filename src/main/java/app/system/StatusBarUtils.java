/*
 * Makes an activity's status bar fully transparent by letting the window draw system bar
 * backgrounds and giving it a zero-alpha color.
 */
package app.system;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public abstract class StatusBarUtils
{
	public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
	}
}
