/*
 * Shows the game picker: a single-column list built from the application's cached games options,
 * plus bottom navigation, toolbar menu entries and eight buttons that open gift, referral and
 * deposit screens. onCreate wires the views and fills the list once if options are already cached.
 * onResume asks MyApplication to fetch options and registers this activity as the games listener,
 * so a later onRefresh rebuilds the list through populateGames and onError only stops the
 * pull-to-refresh spinner. onPause clears that listener again, so these callbacks are tied to the
 * foreground period. A tapped card goes through onPlayGame, which picks the next screen from the
 * card's game type.
 */
package com.garlalia.app.activity;

import androidx.core.app.NotificationManagerCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.DepositNudgeActivity;
import com.garlalia.app.activity.dialogs.DepositPromoActivity;
import com.garlalia.app.activity.dialogs.DownloadUpdates;
import com.garlalia.app.activity.dialogs.GenericCTAListActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.activity.settings.SettingsActivity;
import com.garlalia.app.activity.wallet.WalletActivity;
import com.garlalia.app.model.AppUpdate;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.SelectGame;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.network.SocketClient;

import adapters.GameAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import logging.Logger;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class SelectGameActivity extends ThemedActivity implements GameAdapter.GameActionListener, MyApplication.GamesListener{
    /**
     * Raw List of SelectGame rows; the same instance is handed to the adapter in onCreate, so
     * populateGames clears and refills it in place rather than replacing it, then notifies the
     * adapter.
     */
    private List selectGames;
    private GameAdapter adapter;
    /**
     * Latest options snapshot from MyApplication; onPlayGame looks tournaments and blitz games up
     * in it, so it has to be the same snapshot the list rows were built from.
     */
    private GamesOptions gamesOptions;
    private FloatingActionButton fab;
    private TextView headerText;
    BottomNavigationView bottomNavigation;
    /**
     * Set in onCreate when a newer app version is known, and read later by onCreateOptionsMenu to
     * show the download menu entry.
     */
    private Boolean showAppDownload = Boolean.FALSE;
    /**
     * Decides whether the download entry's badge text is made visible; onCreate assigns it false
     * when it turns showAppDownload on.
     */
    private Boolean appDownloadBadge = Boolean.FALSE;

    /**
     * Null until onCreate looks up the view; onError and onRefresh call it, which works because
     * the games listener is only registered in onResume, after onCreate.
     */
    private SwipeRefreshLayout swipeRefresh = null;

    /**
     * Converts 10dp to whole pixels for the current screen density, e.g. density 2.0 gives 20px
     * and density 2.625 gives 26.25, rounded to 26.
     */
    private int getItemSpacingPx() {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        ));
    }

    /**
     * Item decoration that splits a fixed spacing across the columns of a grid so every gap
     * between neighbouring cells adds up to the same width; includeEdge decides whether the outer
     * left, right, top and bottom edges also get that spacing.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column is the index within the row, e.g. with spanCount 3 position 4 is column 1.
            int column = position % spanCount;

            if (includeEdge) {
                // Calculate edge spacing for a screen with width and spacing
                outRect.left = (spacing - column * spacing / spanCount);
                outRect.right = (spacing * (column + 1) / spanCount);

                // Add top spacing for the first row only
                if (position < spanCount) {
                    outRect.top = spacing;
                }

                // Add bottom spacing for all rows
                outRect.bottom = spacing;
            } else {
                // Without edges, spanCount 3 and spacing 30 give column 0 left 0 and right 20,
                // column 1 left 10 and right 10, column 2 left 20 and right 0, so inner gaps are
                // still 30 while the outer edges stay flush.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Add top spacing for all but the first row
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Places the badge on the "me" tab, replaces that tab's icon with the user's circular profile
     * picture, and keeps the badge colour in step with the socket connection; onResume calls it
     * each time the screen comes back.
     */
    private void updateMeTabStatus() {
        Logger.error("checking dnd");
        Logger.error("is bottomNavigationView null %s", bottomNavigation != null);
        Menu menu = bottomNavigation.getMenu();

        // The badge sits at the bottom-end corner of the tab icon, pushed down by a vertical
        // offset of 15.
        int notificationsPreference = Gravity.BOTTOM | Gravity.END;
        int topMargin = 15;

        bottomNavigation.getOrCreateBadge(R.id.navigation_me).setBadgeGravity(notificationsPreference);
        bottomNavigation.getOrCreateBadge(R.id.navigation_me).setVerticalOffset(topMargin);

        final MenuItem meItem = menu.findItem(R.id.navigation_me);

        // Only onResourceReady touches the menu item, so the tab icon changes just when a bitmap
        // arrives; the placeholder, fallback and error drawables are not copied to the tab by this
        // target, and onLoadCleared leaves the last icon in place.
        Glide.with(this)
                .asBitmap()
                .load(MyApplication.getUserData().getProfileImage())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile)
                .fallback(R.drawable.profile)
                .error(R.drawable.profile)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        meItem.setIcon(new BitmapDrawable(getResources(), resource));
                    }
                });

        // Tint the "me" tab according to the socket connection and availability state
        SocketClient.getInstance().isConnected().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConnected) {
                Logger.error("SocketClient.getInstance().isConnected() %s", isConnected);
                if (bottomNavigation != null) {
                    // Colour table: null state is red, connected without do-not-disturb is green,
                    // disconnected without do-not-disturb is yellow, connected with do-not-disturb
                    // is amber, and the remaining case (disconnected with do-not-disturb) falls to
                    // red.
                    if (isConnected == null) {
                        Logger.error("dnd red");
                        setMeTabTint(getResources().getColor(R.color.red_900));
                    } else if (isConnected && MyApplication.isNotDoNotDisturb()) {
                        Logger.error("dnd green");
                        setMeTabTint(getResources().getColor(R.color.highlightGreen));
                    } else if (!isConnected && MyApplication.isNotDoNotDisturb()) {
                        Logger.error("dnd yellow");
                        setMeTabTint(getResources().getColor(R.color.yellow_600));
                    } else if (isConnected && !MyApplication.isNotDoNotDisturb()) {
                        Logger.error("dnd yellow");
                        setMeTabTint(getResources().getColor(R.color.amber_700));
                    } else {
                        Logger.error("dnd red");
                        setMeTabTint(getResources().getColor(R.color.red_900));
                    }
                }
            }
        });
    }

    private void populateGames() {
        long timediff = MyApplication.getServerTimeDiff();
        // 60 * 1000 is 60000 ms, so a device clock more than one minute away from server time, in
        // either direction, adds the warning line.
        if (Math.abs(timediff) > (60 * 1000)) {
            headerText.setText(Html.fromHtml("Click on a game to continue <br /><em>Your phones date or time is inaccurate, Game experience might be affected</em>"));
        } else {
            headerText.setText(Html.fromHtml("Click on a game to continue"));
        }

        // The header is updated even when there are no game models, but then the list is neither
        // cleared nor notified, so the previous cards stay on screen.
        if (gamesOptions.getGameModels() == null) {
            return;
        }

        // Cleared before refilling so repeated refreshes do not stack duplicate cards; the
        // resulting order is tournaments first, then blitz games, then normal games.
        selectGames.clear();

        // populate the selectGames list from the tournaments, blitz games and game models
        if (gamesOptions.getTournaments() != null) {
            for (Tournament tournament: gamesOptions.getTournaments()) {
                // && binds tighter than ||, so a lone tournament is always listed, while with
                // several only those with a purchased ticket are; e.g. three tournaments with one
                // ticket yield one card, and an empty list adds none.
                if (gamesOptions.getTournaments().size() > 1 && tournament.getPurchasedTicket() || gamesOptions.getTournaments().size() == 1) {
                    // String.valueOf turns a null field into the text "null" rather than failing,
                    // so every card gets non-null strings.
                    String title = String.valueOf(tournament.getTitle());
                    String description = String.valueOf(tournament.getDescription());
                    String gameArt = String.valueOf(tournament.getGameArt());
                    // A tournament card reuses its art as the icon and has no how-to-play text.
                    String gameIcon = gameArt;
                    String gameHowToPlay = "";
                    String gameRef = String.valueOf(tournament.getRef());
                    // The UUID is kept unwrapped because onPlayGame compares it with tournament
                    // UUIDs to find the tournament this card stands for.
                    String gameUUID = tournament.getUuid();

                    SelectGame gameSeriesTournament = new SelectGame(title, description, gameArt, gameIcon, gameHowToPlay, gameRef, gameUUID, SelectGame.TOURNAMENT);
                    selectGames.add(gameSeriesTournament);
                }
            }
        }

        List<BlitzGame> blitzGames = gamesOptions.getBlitzGames();
        if (blitzGames != null) {
            for(BlitzGame g: blitzGames) {
                String title = String.valueOf(g.getGameTitle());
                String description = String.valueOf(g.getGameDescription());
                String art = String.valueOf(g.getGameArt());
                String icon = String.valueOf(g.getGameIcon());
                String howToPlay = String.valueOf(g.getGameHowToPlay());
                String ref = String.valueOf(g.getGameRef());

                // Blitz and normal cards carry no UUID; onPlayGame tells them apart by type and
                // finds blitz games by ref.
                SelectGame game = new SelectGame(title, description, art, icon, howToPlay, ref, null, SelectGame.BLITZ);
                selectGames.add(game);
            }
        }

        for(GameModel g: gamesOptions.getGameModels()) {
            String title = String.valueOf(g.getGameTitle());
            String description = String.valueOf(g.getGameDescription());
            String art = String.valueOf(g.getGameArt());
            String icon = String.valueOf(g.getGameIcon());
            String howToPlay = String.valueOf(g.getGameHowToPlay());
            String ref = String.valueOf(g.getGameRef());

            SelectGame game = new SelectGame(title, description, art, icon, howToPlay, ref, null, SelectGame.NORMAL);
            selectGames.add(game);
        }

        // Posting the notification through runOnUiThread keeps adapter updates on the main thread
        // whichever thread invoked populateGames.
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void setMeTabTint(int color) {
        Logger.info("disconnected");
        // Badge colour changes are also posted to the main thread, since the observer and other
        // callers may run elsewhere.
        runOnUiThread(() -> bottomNavigation.getOrCreateBadge(R.id.navigation_me).setBackgroundColor(color));
    }

    @Override
    public void onError(String message) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPlayGame(SelectGame game) {
        // Normal games open the extra-options screen, tournaments open only when their ref is
        // "kadi_tournament" (others show a coming-soon toast), and blitz games open the blitz
        // lobby.
        switch (game.getGameType()) {
            case SelectGame.NORMAL:
                Intent playIntent = new Intent(this.getBaseContext(), SelectExtraGameOptionsActivity.class);
                playIntent.putExtra("GAME", game.getTitle());
                playIntent.putExtra("GAME_REF", game.getGameRef());
                startActivity(playIntent);
                break;
            case SelectGame.TOURNAMENT:
                if (game.getGameRef().equals("kadi_tournament")) {
                    List<Tournament> tournaments = gamesOptions.getTournaments();

                    for (Tournament tournament : tournaments) {
                        // Matches the card back to its tournament by the UUID stored in
                        // populateGames; the whole Tournament object then travels as an intent
                        // extra, so it has to be Parcelable or Serializable.
                        if (tournament.getUuid().equals(game.getGameUUID())) {
                            // go straight to prelobby if has ticket otherwise go to details page
                            Intent openProfileScreenIntent;
                            if (tournament.getPurchasedTicket()) {
                                openProfileScreenIntent = new Intent(this.getBaseContext(), TournamentPreLobby.class);
                            } else {
                                openProfileScreenIntent = new Intent(this.getBaseContext(), TournamentDetailsActivity.class);
                            }
                            openProfileScreenIntent.putExtra("TOURNAMENT", tournament);
                            startActivity(openProfileScreenIntent);
                        }
                    }
                } else {
                    Toast.makeText(this, game.getTitle() + " Will Be Coming Soon", Toast.LENGTH_SHORT).show();
                }

                break;
            case SelectGame.BLITZ:
                List<BlitzGame> games = gamesOptions.getBlitzGames();
                // The inner break only leaves the for loop after the first blitz game with the
                // same ref; the later break leaves the switch.
                for (BlitzGame g: games) {
                    if (g.getGameRef().equals(game.getGameRef())) {
                        Intent openBlitzLobby = new Intent(this.getBaseContext(), BlitzLobbyActivity.class);
                        openBlitzLobby.putExtra("BLITZ_GAME", g);
                        startActivity(openBlitzLobby);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onHowToPlay(SelectGame game) {
        // Passes title, how-to-play text and ref so the help screen needs no lookup of its own.
        Intent openHowToPlayIntent = new Intent(this.getBaseContext(), HowToPlayActivity.class);
        openHowToPlayIntent.putExtra("GAME", game.getTitle());
        openHowToPlayIntent.putExtra("GAME_HOW_TO_PLAY", game.getHowToPlay());
        openHowToPlayIntent.putExtra("GAME_REF", game.getGameRef());
        startActivity(openHowToPlayIntent);
    }

    public void hideFab() {
        // Needs both fab and bottomNavigation, so onCreate calls this only after looking up both
        // views.
        fab.hide();
        bottomNavigation.getMenu().findItem(R.id.spaced).setVisible(false);
    }

    @Override
    public void onRefresh() {
        // Called through MyApplication's games listener once options have been fetched; it rereads
        // the snapshot before rebuilding so the list and onPlayGame use the same data.
        Logger.error("Game Options loaded");
        gamesOptions = MyApplication.getGamesOptions();
        populateGames();

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen first; a launch failure is logged and the default back
        // handling still runs afterwards.
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } catch(Exception e) {
            Logger.error(e);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("Select Game Activity called");

        // Clearing the keep-screen-on flag lets the display time out normally on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_select_game);

        headerText = (TextView) findViewById(R.id.header_text);

        AppUpdate latestAppVersion = MyApplication.getAppUpdate();
        // Only a known update whose version code is above 143 turns on the download entry; with no
        // update info both flags keep their FALSE defaults.
        if (latestAppVersion != null && latestAppVersion.getVersionCodeInt() > 143) {
            showAppDownload = true;
            appDownloadBadge = false;
        }

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
        // Returning true for the three handled tabs marks them as selected; any other item returns
        // false and is left unselected.
        bottomNavigation.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();

            if (itemId == R.id.navigation_friends) {
                Intent replyIntent = new Intent(SelectGameActivity.this, ConnectionsActivity.class);
                SelectGameActivity.this.startActivity(replyIntent);
                return true;
            } else if (itemId == R.id.navigation_me) {
                Intent replyIntent = new Intent(SelectGameActivity.this, SettingsActivity.class);
                SelectGameActivity.this.startActivity(replyIntent);
                return true;
            } else if (itemId == R.id.action_wallet) {
                Intent replyIntent = new Intent(SelectGameActivity.this, WalletActivity.class);
                SelectGameActivity.this.startActivity(replyIntent);
                return true;
            }
            return false;
        });
        // A null tint list keeps icons in their own colours, so the profile bitmap on the "me" tab
        // is not recoloured.
        bottomNavigation.setItemIconTintList(null);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        hideFab();

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // Throws if the theme supplies no action bar even after the toolbar is set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // The logo variant follows the app theme, the light one for "dark" and the dark one
        // otherwise.
        if ("dark".equals(MyApplication.getAppTheme())) {
            toolbar.setNavigationIcon(R.drawable.ic_v1ja_logo);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_v1ja_logo_black);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        // Created before the adapter so the adapter and populateGames share this one list.
        selectGames = new ArrayList<SelectGame>();

        // instantiate the adapter and pass the list
        adapter = new GameAdapter(this, selectGames, this);

        // Options may not have been fetched yet; the list then stays empty until onRefresh
        // delivers them.
        gamesOptions = MyApplication.getGamesOptions();
        if (gamesOptions != null) {
            populateGames();
        }

        // Ensure the RecyclerView has a LayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Add space between items
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, getItemSpacingPx(), true));
        // Set the item animator
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // ensures the data passed to the adapter is what's displayed on the recycler view
        recyclerView.setAdapter(adapter);

        MyApplication.setGameManagerOpen(Boolean.FALSE);
        Logger.error("testing");

        // Lookup the swipe container view
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(MyApplication::fetchGameOptions);
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Buttons 1 to 4 open the same list screen and differ only in the "type" extra; buttons 5
        // to 8 each open a different dialog screen with type "gift".
        findViewById(R.id.button1).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
            replyIntent.putExtra("type", "gift");
            startActivity(replyIntent);
        });

        findViewById(R.id.button2).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
            replyIntent.putExtra("type", "refer_to_contacts");
            startActivity(replyIntent);
        });

        findViewById(R.id.button3).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
            replyIntent.putExtra("type", "get_multiple_gifts");
            startActivity(replyIntent);
        });

        findViewById(R.id.button4).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
            replyIntent.putExtra("type", "get_multiple_refer_to_contacts");
            startActivity(replyIntent);
        });

        findViewById(R.id.button5).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), ClaimGift.class);
            replyIntent.putExtra("type", "gift");
            startActivity(replyIntent);
        });

        findViewById(R.id.button6).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), ClaimReferralTicket.class);
            replyIntent.putExtra("type", "gift");
            startActivity(replyIntent);
        });

        findViewById(R.id.button7).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), DepositNudgeActivity.class);
            replyIntent.putExtra("type", "gift");
            startActivity(replyIntent);
        });

        findViewById(R.id.button8).setOnClickListener((view) -> {
            Intent replyIntent = new Intent(getApplicationContext(), DepositPromoActivity.class);
            replyIntent.putExtra("type", "gift");
            startActivity(replyIntent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.top_menu, menu);

        // Items with a custom action view do not route their own clicks to the menu, so each
        // view's click is forwarded to onOptionsItemSelected by hand.
        View notificationMenu = menu.findItem(R.id.notification).getActionView();
        notificationMenu.setOnClickListener(v -> onOptionsItemSelected(menu.findItem(R.id.notification)));
        View nBadgeTextView = notificationMenu.findViewById(R.id.badge_text);
        nBadgeTextView.setVisibility(View.GONE);

        View downloadMenu = menu.findItem(R.id.app_download).getActionView();
        downloadMenu.setOnClickListener(v -> onOptionsItemSelected(menu.findItem(R.id.app_download)));
        View dBadgeTextView = downloadMenu.findViewById(R.id.badge_text);
        dBadgeTextView.setVisibility(View.GONE);

        // History and notifications are always hidden here, while the download entry follows the
        // flags set in onCreate.
        menu.findItem(R.id.navigation_history).setVisible(false);
        menu.findItem(R.id.notification).setVisible(false);

        if (showAppDownload) {
            menu.findItem(R.id.app_download).setVisible(true);
            if (appDownloadBadge) {
                dBadgeTextView.setVisibility(View.VISIBLE);
            }
        } else {
            menu.findItem(R.id.app_download).setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        // Returns true for each handled item; unknown items go to the default handling.
        if (itemId == R.id.navigation_history) {
            Intent matchHistoryIntent = new Intent(this, HistoryActivity.class);
            startActivity(matchHistoryIntent);
            return true;
        } else if (itemId == R.id.notification) {
            Logger.error("clicked");
            Intent notificationIntent = new Intent(this, NotificatonsActivity.class);
            startActivity(notificationIntent);
            return true;
        } else if (itemId == R.id.app_download) {
            Intent downloadIntent = new Intent(this.getBaseContext(), DownloadUpdates.class);
            startActivity(downloadIntent);
            return true;
        } else if (itemId == R.id.action_share) {
            // Share and gift go through navigateAndFinish with a screen name string instead of an
            // intent built here.
            MyApplication.navigateAndFinish(this, this, "ShareActivity");
            return true;
        } else if (itemId == R.id.action_gift) {
            MyApplication.navigateAndFinish(this, this, "ClaimGiftActivity");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both listeners are cleared while paused; onResume registers the games listener again.
        MyApplication.setSocketListener(null);
        MyApplication.setGamesListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SelectGameActivity.this);
        if (notificationManager.areNotificationsEnabled()) {
            // The channel id is a fixed prefix plus the ring channel index; the result is only
            // logged, and channel and importance are read only on Android O or newer.
            NotificationChannel channel = notificationManager.getNotificationChannel("incoming_calls3" + MyApplication.getRingChannelIndex());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT) {
                    Logger.info("Banner notifications are enabled for this app");
                } else {
                    Logger.error("Banner notifications are not enabled for this app");
                }
            }
        }

        // Runs on every resume, so the profile icon and badge colour are refreshed each time the
        // screen returns.
        updateMeTabStatus();

        // The same fetch is used by pull-to-refresh; its result arrives through onRefresh or
        // onError of the registered listener.
        MyApplication.fetchGameOptions();

        MyApplication.setGamesListener(this);
    }
}
