/*
 * Entry splash screen that, on every resume, starts SecondarySplashActivity and finishes itself,
 * so it does not stay on the back stack. onCreate may take a test-case number from the launching
 * intent, wrapping values above the maximum back to 1, and sets the navigation bar colour.
 */
package com.garlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;

import app.util.WindowUtils;

import logging.Logger;

public class SplashActivity extends BaseActivity {
    int testCaseNumber;
    int maxTestCaseNumber;

    {
        // Instance initializers run before the constructor body, so both fields start at 25 and
        // the default case number equals the maximum.
        testCaseNumber = 25;
    }

    {
        maxTestCaseNumber = 25;
    }

    private void openSecondarySplash() {
        Intent secondarySplashIntent = new Intent(this, SecondarySplashActivity.class);
        startActivity(secondarySplashIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("splash screen");
        Intent intent = getIntent();

        // The number extra is read only when this boolean extra is true; a missing number keeps
        // 25, and e.g. 26 wraps to 1 while values of 25 or less are kept.
        boolean nextTestCase = intent.getBooleanExtra("NEXT_END_OF_GAME_TEST_CASE", false);
        if (nextTestCase) {
            int nextTestCaseNumber = intent.getIntExtra("NEXT_END_OF_GAME_TEST_CASE_NUMBER", testCaseNumber);
            testCaseNumber = nextTestCaseNumber;
            if (testCaseNumber > maxTestCaseNumber) {
                testCaseNumber = 1;
            }
        }

        // make sure the colors of the menu bar at the bottom of the screen are the same as the colors of the UI
        WindowUtils.setNavigationBarColor(getWindow(), getResources().getColor(R.color.colorPrimaryNavigationBarColor));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info("onResume splash screen");
        // onResume follows onCreate, so the hand-off to the secondary splash happens as soon as
        // this screen first becomes visible.
        openSecondarySplash();
    }
}
