/*
 * Shows the blitz leaderboard for the "kadi_kwikie" game in a tabbed ViewPager, fetching it on
 * create and whenever a refresh is requested. fetchLastMinuteWinners parses the response into a
 * BlitzLeaderboard and stores it as the application's current leaderboard. It then decides whether
 * that leaderboard also becomes the stored previous one. Afterwards the pager adapter is notified
 * and a contact-playmates task runs, which notifies the adapter again when it completes. onDestroy
 * stores the latest leaderboard as the previous one, and back or the toolbar arrow opens the blitz
 * lobby.
 */
package com.garlalia.app.activity.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.BlitzLobbyActivity;
import com.garlalia.app.activity.baseClasses.GameOptionsActivity;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.BlitzLeaderboard;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.tasks.FetchContactPlaymatesTask;

import app.datetime.DateUtils2;

import listeners.ActivityCallbacks;
import listeners.RefreshListener;

import java.util.Objects;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import adapters.LeaderboardPagerAdapter;

import logging.Logger;

public class LeaderboardActivity extends GameOptionsActivity implements ActivityCallbacks, RefreshListener {

    /**
     * The last parsed leaderboard. It stays null until a fetch succeeds, and onDestroy stores it
     * as the previous leaderboard even when it is null.
     */
    private BlitzLeaderboard leaderboard;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LeaderboardPagerAdapter pagerAdapter;

    private int limit = 250;
    private String gameName = "kadi";
    private String displayName = "Kash";

    /**
     * Requests the leaderboard for gameRef with a bearer token. A network failure only logs and
     * notifies the adapter. Any HTTP response, successful or not, notifies the adapter and starts
     * the playmates task once the pager exists.
     */
    private void fetchLastMinuteWinners(String gameRef) {

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();
        Logger.info("fetchLastMinuteWinners in");

        final SocketManager socketManager = SocketManager.getInstance();
        socketManager.getApi().getBlitzLeaderboard(gameRef, bearerToken).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logException(t, "fetchLastMinuteWinners onFailure");
                if (pagerAdapter != null ) {
                    pagerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {

                if (response.isSuccessful()) {
                    try {
                        GenericAPIResponse gar = response.body();
                        Gson gson = new Gson();
                        // getData is untyped, so it is turned into a JSON tree and then mapped
                        // onto BlitzLeaderboard.
                        JsonElement jsonElement = gson.toJsonTree(gar.getData());
                        leaderboard = gson.fromJson(jsonElement, BlitzLeaderboard.class);
                        Logger.info("fetchLastMinuteWinners: %s", new Gson().toJson(leaderboard));
                        BlitzLeaderboard previousLeaderboard = MyApplication.getPreviousBlitzLeaderboard();

                        MyApplication.setCurrentBlitzLeaderboard(leaderboard);

                        // On the first fetch, or when the stored previous leaderboard is empty,
                        // the new one serves as both. The comparison below then sees the same date
                        // and hour and changes nothing.
                        if (previousLeaderboard == null || previousLeaderboard.isEmpty()) {
                            MyApplication.setPreviousBlitzLeaderboard(leaderboard);
                            previousLeaderboard = leaderboard;
                        }


                        String previousDate = DateUtils2.formatDateOnly(previousLeaderboard.getQueryTime());
                        String nextDate = DateUtils2.formatDateOnly(leaderboard.getQueryTime());

                        int previousHour = DateUtils2.getUtcHour(previousLeaderboard.getQueryTime());
                        int nextHour = DateUtils2.getUtcHour(leaderboard.getQueryTime());
                        int startHour = leaderboard.getUtcStartHour();

                        // Example: start hour 6, previous query at 05:00 UTC and new query at
                        // 07:00 UTC on the same day give true and false. The flags differ, so the
                        // stored previous leaderboard is replaced.
                        boolean wasPreviousHourBeforeStartHour = previousHour < startHour ;
                        boolean isNextHourBeforeStartHour = nextHour < startHour ;

                        // A new day or a crossed start hour makes this leaderboard the previous one
                        if (!previousDate.equals(nextDate) || wasPreviousHourBeforeStartHour != isNextHourBeforeStartHour) {
                            MyApplication.setPreviousBlitzLeaderboard(leaderboard);
                        }

                    } catch (Exception ex) {
                        // Parse errors are only logged; the adapter below is still notified with
                        // whatever data it already had.
                        Logger.logException(ex, "Error parsing winners");
                    }

                } else {
                    Logger.error("fetchLastMinuteWinners: response not successful, code %d", response.code());
                }

                if (pagerAdapter != null ) {
                  pagerAdapter.notifyDataSetChanged();
                  runBackgroundTask();
                }

            }
        });
    }

    /**
     * Runs FetchContactPlaymatesTask and notifies the pager adapter when it completes, whether it
     * succeeded or not.
     */
    private void runBackgroundTask() {
        new FetchContactPlaymatesTask(new FetchContactPlaymatesTask.PlaymatesCallback() {
            @Override
            public void onComplete(boolean success) {
                pagerAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * Starts the lobby with the first blitz game whose ref is "kadi_kwikie" and leaves this
     * activity open. If no game matches, nothing happens.
     */
    private void openBlitzLobby() {
        BlitzGame blitzGame = null;
        for (BlitzGame item : MyApplication.getGamesOptions().getBlitzGames()) {
            if (item.getGameRef().equals("kadi_kwikie")) {
                blitzGame = item;
                Intent lobbyIntent = new Intent(getBaseContext(), BlitzLobbyActivity.class);
                lobbyIntent.putExtra("BLITZ_GAME", blitzGame);
                startActivity(lobbyIntent);
                break;
            }
        }
    }

    /**
     * Links the pager and the tabs in both directions: swipes update the selected tab through the
     * listener, and tab taps move the pager. The position check skips the call when the pager is
     * already on that page.
     */
    private void setupViewPager() {
        pagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.error("viewPager.getCurrentItem() %s:  tab.getPosition()  %s:", viewPager.getCurrentItem(), tab.getPosition());
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    public void onBackPressed() {
        openBlitzLobby();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leader_board);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlitzLobby();
                }
            });

        // Retrofit delivers the callback on the main thread after onCreate returns, so
        // setupViewPager has already created pagerAdapter by then.
        fetchLastMinuteWinners("kadi_kwikie");
        setupViewPager();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MyApplication.setPreviousBlitzLeaderboard(leaderboard);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefreshRequested() {
        fetchLastMinuteWinners("kadi_kwikie");
    }
}
