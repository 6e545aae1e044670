/*
 * Keeps the screen awake and locked to portrait while an activity is in the foreground, and
 * applies the locale wrapper and the fullscreen setting. The wake lock is created in onCreate,
 * acquired in onResume and released in onPause, so each acquire pairs with one release across a
 * resume/pause cycle. The same two callbacks raise and lower GameHelper.resumedActivityCount.
 * onResume re-reads the fullscreen choice every time the activity comes back.
 */
package com.garlalia.app.activity.baseClasses;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.app.resources.GameHelper;

import handlers.DelayHandler;

import app.util.LocaleWrapper;

import logging.Logger;

public abstract class WakeLockActivity extends ThemedActivity {

    private PowerManager.WakeLock wakeLock;

    DelayHandler delayHandler = new DelayHandler();

    public void updateFullscreen() {
        // Re-evaluated on every resume, so a change to the presenter's setting shows the next time
        // the activity returns.
        if (GameHelper.gameFlowPresenter.isFullscreen()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passing the wrapped context to super makes it this activity's base context.
        Context context = LocaleWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "gamevault:wakelocktag");
        GameHelper.initResources(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Exceptions from release, such as releasing a lock that is not held, are logged
            // instead of crashing the pause.
            wakeLock.release();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        GameHelper.resumedActivityCount--;
        // Posts an empty message with code 0 to delayHandler 100 ms after the count drops.
        delayHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFullscreen();
        try {
            // Failures to acquire are logged, and the resume goes on without the lock.
            wakeLock.acquire();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        GameHelper.iconHelper.attach(this);
        GameHelper.resumedActivityCount++;
    }

}
