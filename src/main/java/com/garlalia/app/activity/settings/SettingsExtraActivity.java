/*
 * Shows a settings sub-page by reusing SettingsActivity's list building and tap handling, but
 * takes its toolbar title and call stack of node keys from the intent, so only entries whose
 * parent is the stack's last key are listed. Back pops one key and reopens either another sub-page
 * or the root screen, each as a newly started activity.
 */
package com.garlalia.app.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;

import app.util.RevealAnimator;

import listeners.CtaClickListener;

import java.util.ArrayList;

import items.ListItem;

import logging.Logger;

public class SettingsExtraActivity extends SettingsActivity implements CtaClickListener {

    @Override
    public void onCtaClick(ListItem item, Boolean isChecked) {
        super.onCtaClick(item, isChecked);
    }

    /**
     * Launches the root screen or another sub-page, passing the stack and title the same way
     * openSubSettings does; the root screen ignores both and restarts from "root".
     */
    private void openSettingsScreen(String page, boolean isParent) {

        Bundle callStackBundle = new Bundle();
        callStackBundle.putSerializable("CALL_STACK", this.callStack);
        Intent i;
        if (isParent) {
            i = new Intent(this, SettingsActivity.class);

        } else {
            i = new Intent(this, SettingsExtraActivity.class);
        }

        i.putExtra("EXTRA_REVEAL_ANIMATION_TYPE", "CIRCULAR_REVEAL");
        i.putExtra("ACTIVITY_TITLE", page);
        i.putExtra("CALL_STACK_BUNDLE", callStackBundle);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(this, i, null);
        overridePendingTransition(0, 0);

    }
    @Override
    public void onBackPressed() {


        // Pop the last item from the call stack.
        this.callStack.remove(this.callStack.size() - 1);

        // After popping, a stack longer than one still points at a sub-page: ["root","a","b"]
        // becomes ["root","a"] and reopens page "a" with the key itself as title, while
        // ["root","a"] becomes ["root"] and returns to the root screen.
        if (this.callStack.size() > 1) {
            int size = this.callStack.size();
            openSettingsScreen(this.callStack.get(size - 1), false);
        } else {
            openSettingsScreen("Settings", true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstance) {

        // The base onCreate already sets the root layout, adds "root" to the stack and creates an
        // adapter; the steps below replace the layout, stack, recycler and adapter for this page.
        super.onCreate(savedInstance);

        Intent intent = this.getIntent();

        setContentView(R.layout.activity_settings_extra);

        if (intent.hasExtra("EXTRA_REVEAL_ANIMATION_TYPE")) {

            String animationType = intent.getStringExtra("EXTRA_REVEAL_ANIMATION_TYPE");

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.root_layout);

            this.revealAnimator = new RevealAnimator(mainLayout, intent, this, animationType);
        }


        if (intent.hasExtra("ACTIVITY_TITLE")) {
            this.title = intent.getStringExtra("ACTIVITY_TITLE");
        }

        if (intent.hasExtra("CALL_STACK_BUNDLE")) {
            Bundle extras = intent.getBundleExtra("CALL_STACK_BUNDLE");
            if (extras != null) {
                try {
                    // Replaces the stack outright; if reading it throws, the ["root"] list from
                    // the base onCreate stays.
                    this.callStack = (ArrayList<String>) extras.getSerializable("CALL_STACK");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsExtraActivity.this.onBackPressed();
            }
        });

        TextView mainToolbarTitle = (TextView) findViewById(R.id.main_toolbar_title);
        mainToolbarTitle.setText(title);
        mainToolbarTitle.setTextSize(20f);

        this.recyclerView = findViewById(R.id.rvMain);
        this.items = new ArrayList<>();
        this.setupRecyclerView();
        this.setupAdapter();

        // Loads here because the stack is only known after the intent is read; the inherited
        // onResume loads the list again.
        this.loadSettingsItems();

    }
}
