/*
 * Adds theme selection and lock-screen window behavior on top of the view-logging base. onCreate
 * clears the title and picks the dark or light app style from the stored theme name.
 * applyLockFlags and clearLockFlags set and remove the same five window flags as a pair.
 */
package com.garlalia.app.activity.baseClasses;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.resources.MyApplication;
import com.app.resources.R;
import logging.Logger;

public abstract class ThemedActivity extends BaseActivity {

    public void applyLockFlags() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        lp.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        lp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Changes to lp reach the window only when they are passed back through setAttributes.
        getWindow().setAttributes(lp);
    }

    public void clearLockFlags() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears exactly the five flags applyLockFlags sets and leaves any other window flags as
        // they were.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // Only the exact string "dark" selects the dark style; any other value falls through to
        // the light style.
        if (MyApplication.getAppTheme().equals("dark")) {
            Logger.log("dark %s", MyApplication.getAppTheme());
            setTheme(R.style.AppTheme_DarkTheme);
        } else {
            Logger.log("default %s", MyApplication.getAppTheme());
            setTheme(R.style.AppTheme_LightTheme);
        }
    }
}
