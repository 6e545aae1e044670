/*
 * Shows the referral screen: a header of share, click, download and earnings stats above a
 * ViewPager of four tabs from ReferralPagerAdapter, linked to a TabLayout. onCreate draws the
 * stats from the referral data already held in MyApplication and picks a starting tab. It then
 * starts a background task that enqueues the advocacy request, and AdvocacyDataCallback stores the
 * reply, calls updateStats and notifies the adapter. The listener callbacks onDataChanged and
 * onRefreshRequested redraw the stats or reload the data.
 */
package com.garlalia.app.activity.referral;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.GameOptionsActivity;
import com.garlalia.app.model.advocacy.ReferralData;

import app.util.FormatUtils;

import adapters.ReferralPagerAdapter;

import listeners.ActivityCallbacks;

import timber.log.Timber;

public class AdvocacyLandingPageActivity extends GameOptionsActivity implements  listeners.GiftActionsListener, ActivityCallbacks {

    /**
     * Package-visible so that AdvocacyDataCallback can notify it. It is created in setupTabs,
     * which runs before the refresh starts.
     */
    ReferralPagerAdapter adapter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ReferralData referralData;
    private TextView sharesText;
    private TextView clicksText;
    private TextView downloadsText;
    private TextView earningsText;
    /**
     * Replaced in onCreate by the show_tab extra, which is null when the extra is absent;
     * setupTabs then keeps the tab it computed.
     */
    private String showTab = "referral";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advocacy_landing_page);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        TextView topTabTitle = findViewById(R.id.title);
        // The title needs referral data to be present already, and the stats views must be found
        // before updateStats runs.
        referralData = MyApplication.getUserData().getReferralData();
        topTabTitle.setText(referralData.getTitle());

        sharesText = (TextView) findViewById(R.id.stats_shares);
        clicksText = (TextView) findViewById(R.id.stats_clicks);
        downloadsText = (TextView) findViewById(R.id.stats_downloads);
        earningsText = (TextView) findViewById(R.id.stats_earnings);
        updateStats();

        showTab = getIntent().getStringExtra("show_tab");
        setupTabs();

        // Started after setupTabs so that the adapter exists when the callback notifies it.
        new RefreshTask().execute();
    }

    /**
     * Sends the user token as a Bearer value and enqueues the call, so the reply arrives
     * asynchronously in AdvocacyDataCallback.
     */
    private void loadReferralData() {
        com.garlalia.app.network.SocketManager
                .getInstance()
                .getApi()
                .getAdvocacyData("Bearer " + MyApplication.getUserData().getToken())
                .enqueue(new AdvocacyDataCallback(this));
    }

    private void setupTabs() {

        adapter = new ReferralPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Page swipes update the tab indicator through this listener, while the tab listener below
        // moves the pager, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Apply appropriate tab to resume setup.
        int tabNo ;
        // The gift tab is chosen when there are at most 25 referral contacts and more gift
        // contacts than referral ones; otherwise the referral tab is used. For example, 10 and 12
        // give tab 1, and 30 and 40 give tab 0. Any exception while reading the nested contact
        // lists falls back to tab 0.
        try {
            // 0 - referral, 1 - gift, 2 - pending, 3 - earned
            int contactCountToReferral = MyApplication.getUserData().getReferralData()
                    .getReferralToContacts()
                    .getAdvocacyContacts().size();
            int contactCountToGift = MyApplication.getUserData().getReferralData()
                    .getGiftToGetGifted()
                    .getAdvocacyContacts().size();
            if (contactCountToReferral <= 25 && contactCountToGift > contactCountToReferral ) {
                tabNo = 1;
            }else{
                tabNo = 0;
            }
        } catch (Exception e) {
            tabNo = 0;
        }

        // A show_tab value overrides the computed tab, and an unknown value, including referral,
        // selects tab 0.
        if (showTab != null) {
            switch (showTab) {
                case "pending":
                    tabNo = 2;
                    break;
                case "earned":
                    tabNo = 3;
                    break;
                case "gift":
                    tabNo = 1;
                    break;
                default:
                    tabNo = 0;
                    break;

            }
        }

        viewPager.setCurrentItem(tabNo);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager moves only when it is on a different page, which skips a redundant
                // setCurrentItem when the selection came from a swipe.
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    Timber.i("viewPager.getCurrentItem() %s:  tab.getPosition()  %s:", viewPager.getCurrentItem(), tab.getPosition());
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Rereads the referral data from user data each time, so the stats reflect what the callback
     * stored. With no stats it returns and leaves the current texts in place.
     */
    final void updateStats(){
        referralData = MyApplication.getUserData().getReferralData();
        if (referralData.getReferralStats() == null) {
            return;
        }
        String sharesStr;
        Integer shares = referralData.getReferralStats().getShares();
        // Each count uses the singular word only for exactly 1, e.g. 1 share but 0 shares, and the
        // number is bolded through Html.fromHtml.
        if (shares == 1) {
            sharesStr = " share";
        } else {
            sharesStr = " shares";
        }
        sharesText.setText(Html.fromHtml(String.format("<strong>%d</strong>%s", shares, sharesStr)));

        String clicksStr;
        Integer clicks = referralData.getReferralStats().getClicks();
        if (clicks == 1) {
            clicksStr = " click";
        } else {
            clicksStr = " clicks";
        }
        clicksText.setText(Html.fromHtml(String.format("<strong>%d</strong>%s", clicks, clicksStr)));

        String downloadStr;
        Integer downloads = referralData.getReferralStats().getDownloads();
        if (downloads == 1) {
            downloadStr = " download";
        } else {
            downloadStr = " downloads";
        }
        downloadsText.setText(Html.fromHtml(String.format("<strong>%d</strong>%s", downloads, downloadStr)));

        // Earnings are formatted by FormatUtils.formatWithCommas, bolded, and followed by a space
        // and the currency from the stats.
        int earnings = referralData.getReferralStats().getEarnings();
        earningsText.setText(Html.fromHtml(String.format("<strong>%s</strong> %s", FormatUtils.formatWithCommas(earnings), referralData.getReferralStats().getCurrency())));
    }

    @Override
    public void onDataChanged() {
        updateStats();
    }

    @Override
    public void onRefreshRequested() {
        loadReferralData();
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the system or from the toolbar arrow, goes through
        // MyApplication.navigateAndFinish with the game selection screen name.
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }


    /**
     * Runs loadReferralData off the main thread. Because the call is only enqueued, the task ends
     * as soon as the request is queued.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {

            loadReferralData();

            return null;
        }
    }

}
