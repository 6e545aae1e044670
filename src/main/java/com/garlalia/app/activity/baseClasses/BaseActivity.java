/*
 * Records how long each activity built on this class lived, and sends that record as a view log
 * when the activity is destroyed. onCreate stamps the start time, so subclasses must still call
 * super.onCreate for the start to be set. onDestroy builds an ActivityViewLog from that start, the
 * end time and the current user. Subclasses report whether the visit bounced through setBounced,
 * and dismissGuide clears pending work on the guide handler.
 */
package com.garlalia.app.activity.baseClasses;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.app.resources.MyApplication;
import com.garlalia.app.model.dao.ActivityViewLog;
import logging.Logger;

import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Copied into the view log on destroy; stays false unless a subclass calls setBounced.
     */
    boolean bounced = false;
    private String metaData = null;
    private long startTime = 0;
    private Queue pendingRunnables = new LinkedList<>();
    private Handler handler = new Handler();
    private Handler guideHandler = new Handler();
    private Runnable dismissRunnable = () -> dismissGuide();
    private Runnable queueRunner = () -> {
        if (!pendingRunnables.isEmpty()) {
            ((Runnable) pendingRunnables.poll()).run();
        }
    };

    protected void dismissGuide() {
        Logger.log("BaseAppCompatActivity: dismissGuide");
        if (guideHandler != null) {
            // A null token removes every pending callback and message on guideHandler, not only
            // dismissRunnable.
            guideHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void setBounced(boolean newBounced) {
        this.bounced = newBounced;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long endTime = System.currentTimeMillis();
        long timeDiff = MyApplication.getServerTimeDiff();

        ActivityViewLog log = new ActivityViewLog();
        log.setActivityName(getClass().getSimpleName());
        // Both times are shifted back by the server time difference, e.g. a local start of 10000
        // ms with a difference of 250 is logged as 9750.
        log.setStartTime(startTime - timeDiff);
        log.setEndTime(endTime - timeDiff);

        if (MyApplication.isLoggedIn()) {
            log.setUser_uuid(MyApplication.getUserData().getUuid());
        } else {
            // Visits while logged out are still logged, with an empty user id.
            log.setUser_uuid("");
        }
        log.setBounced(this.bounced);
        log.setMetaData(metaData);
        log.setNetworkAvailable(MyApplication.isNetworkAvailable());

        MyApplication.logActivityView(log);

    }
}
