/*
 * Hosts the connections screen: a ViewPager backed by MainPagerAdapter, kept in step with a
 * TabLayout, under a toolbar whose up arrow runs the same back handling that navigates to
 * SelectGameActivity and finishes. onCreate must call initViews before setupViewPager, because the
 * tab listener uses the views it looks up. When the launching intent carries a playmate bundle,
 * game options open at once with the default currencies and stake. Later selections arrive through
 * onPlayersSelected, which opens game options if any chosen playmate is active and an invite
 * dialog otherwise.
 */
package com.garlalia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import adapters.MainPagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.GameOptionsActivity;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.SettingsEntry;

import listeners.ActivityCallbacks;

import java.util.ArrayList;
import java.util.Objects;

import logging.Logger;

public class ConnectionsActivity extends GameOptionsActivity implements ActivityCallbacks {

    private ProgressDialog progressDialog2;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    private FloatingActionButton mainFab, miniFab;
    /**
     * Stake handed to showGameOptions only for players arriving through the intent;
     * onPlayersSelected uses the caller's betAmount instead.
     */
    private int defaultStakeAmount = 250;
    private String primaryCurrency = "kadi";
    private String secondaryCurrency = "Kash";
    /**
     * Set in onCreate from the "root:auto_swap_coins_to_kash" setting, and stays false when that
     * entry is absent.
     */
    private boolean autoSwapCoins = false;

    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mainFab = (FloatingActionButton) findViewById(R.id.mainFab);
        miniFab = (FloatingActionButton) findViewById(R.id.miniFab);
        miniFab.setVisibility(View.GONE);
        // Both buttons start hidden, and the tab listener keeps them hidden when getPosition() is 0 or 1.
        mainFab.setVisibility(View.GONE);

    }

    private void setupViewPager() {
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swiping a page moves the tab through this listener, while tapping a tab moves the page
        // in onTabSelected below, giving two-way sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Logger.error("viewPager.getCurrentItem() %s:  tab.getPosition()  %s:", viewPager.getCurrentItem(), tab.getPosition());
                // When the selection came from a swipe, the pager already shows that position, so
                // the guard skips a redundant setCurrentItem.
                if (viewPager.getCurrentItem() != tab.getPosition())
                    viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 0) {
                    miniFab.setVisibility(View.GONE);
                    mainFab.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    miniFab.setVisibility(View.GONE);
                    mainFab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        MyApplication.navigateAndFinish(this, this,"SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast with a NullPointerException if no support action bar is
        // present.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        SettingsEntry entry = MyApplication.getSettingEntry("root:auto_swap_coins_to_kash");
        if (entry != null) {
            // Only the exact string "true" enables the swap; any other value, including "TRUE",
            // leaves it false.
            this.autoSwapCoins = entry.getValue().equals("true");
        }
        progressDialog2 = new ProgressDialog(this);
        initViews();
        setupViewPager();
        MyApplication.syncContactsIfPermitted(this);

        Intent it = getIntent();
        if ((it.hasExtra("PLAYMATE_DATA_BUNDLE"))) {
            Bundle bundle = it.getBundleExtra("PLAYMATE_DATA_BUNDLE");
            if (bundle != null) {
                try {
                    // The cast is unchecked: a bundle value of another type raises
                    // ClassCastException, which the catch only logs, and no game options are
                    // shown.
                    ArrayList<Playmate> players = (ArrayList<Playmate>) bundle.getSerializable("PLAYMATE_DATA");
                    showGameOptions(players, this.primaryCurrency, this.secondaryCurrency, this.defaultStakeAmount);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPlayersSelected(ArrayList playmate, String primaryCurrency, String secondaryCurrency, int betAmount) {

        int size = playmate.size();
        Logger.error("Selected players are %s", size);
        int i = 0;
        for (Object item : playmate) {
            // Counts playmates whose getIsActive() is 1. For example, three selected with one
            // active gives i = 1, so game options open; with none active, the invite dialog gets
            // the whole list. An element that is not a Playmate throws here uncaught.
            if (((Playmate) item).getIsActive() == 1) {
                ++i;
            }
        }
        if (i > 0) {
            showGameOptions(playmate, primaryCurrency, secondaryCurrency, betAmount);
        } else {
            showInviteDialog(playmate);
        }
    }
}
