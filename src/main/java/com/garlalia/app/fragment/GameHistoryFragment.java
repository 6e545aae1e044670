/*
 * Lists the user's past games grouped under day headers, taken from MyApplication's cached
 * activity history, with pull-to-refresh and an empty state that invites the user to challenge
 * players. onViewCreated wires the views, builds the RecyclerView and FeedAdapter, renders the
 * cached history immediately, then starts FetchActivityHistoryTask; when that task succeeds, the
 * history is rendered again. Tapping an entry's action rebuilds that game's player list without
 * the current user. The list goes, with the game's own type and stakes, to the host's
 * ActivityCallbacks.onPlayersSelected.
 */
package com.garlalia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.SelectExtraGameOptionsActivity;
import com.garlalia.app.model.GameActivity;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.tasks.FetchActivityHistoryTask;

import adapters.FeedAdapter;

import app.util.FormatUtils;

import listeners.ActivityCallbacks;
import listeners.CtaClickListener;

import items.ActionItem;
import items.HeaderItem;
import items.ListItem;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryFragment
        extends    Fragment
        implements CtaClickListener {

    /**
     * Empty list handed to the adapter when it is constructed. Rows are supplied later through
     * replaceItems, not by editing this list.
     */
    private List                      games;
    private List                      players          = new ArrayList<>();
    /**
     * Checked only when rendering: a non-empty query scrolls the list back to the top.
     */
    private String                    searchQuery       = "";
    private Boolean                   headerFlag       = true;
    /**
     * Read by setupRecycler to show or hide pageHeader.
     */
    private Boolean                   showHeader       = true;
    private FeedAdapter             gamesAdapter;
    private RecyclerView              recyclerView;
    private LinearLayout              pageHeader;
    private ConstraintLayout          emptyStateLayout;
    private TextView                  emptyStateHeading;
    private TextView                  emptyStateText;
    private ImageView                 emptyStateImage;
    private ImageView                 emptyStateVector;
    private Button                    emptyStateButton;
    private ActivityCallbacks listener;
    private SwipeRefreshLayout        swipeRefresh;

    @Override
    public View onCreateView(
                LayoutInflater  paramLayoutInflater,
                ViewGroup       paramViewGroup,
                Bundle          paramBundle) {

        View view = paramLayoutInflater
                        .inflate(R.layout.fragment_game_history, paramViewGroup, false);

        // Captured here because setupRecycler, called from onViewCreated, toggles its visibility.
        pageHeader = view.findViewById(R.id.page_header);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = view.findViewById(R.id.swipeContainer);

        // A pull first syncs contacts when that is permitted, then refetches history; the spinner
        // is stopped in refreshHistory's callback.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        MyApplication.syncContactsIfPermitted(getContext());
                        refreshHistory();
                    }
                });

        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Must exist before setupAdapter, which passes it to FeedAdapter.
        games           = new ArrayList<>();
        recyclerView    = view.findViewById(R.id.rvWidget);

        emptyStateHeading = view.findViewById(R.id.empty_state_msg_heading);
        emptyStateText = view.findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = view.findViewById(R.id.empty_state_layout);
        emptyStateImage = view.findViewById(R.id.empty_state_image);
        emptyStateVector = view.findViewById(R.id.empty_state_vector);
        emptyStateButton = view.findViewById(R.id.empty_state_action_button);

        // Order matters. recyclerView gets its layout manager first, and gamesAdapter must exist
        // before loadHistoryItems calls replaceItems on it. The cached history is drawn at once,
        // and refreshHistory updates it when its fetch completes.
        setupRecycler(view);
        setupAdapter();
        loadHistoryItems();

        // Fetch the data
        refreshHistory();
    }

    private void showEmptyHistory() {
        // Hides the list container so only the empty state shows; showHistoryList reverses exactly
        // these two visibility changes.
        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);

        // Display error
        emptyStateHeading.setText("No Game History Yet");
        emptyStateText.setText("Build your history by challenging online players");
        emptyStateImage.setImageResource(R.drawable.error_not_found);
        emptyStateButton.setText("Challenge Players");
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens game setup preset to Kadi through the GAME and GAME_REF extras.
                Intent i = new Intent(getContext(),
                        SelectExtraGameOptionsActivity.class);
                i.putExtra("GAME", "Kadi");
                i.putExtra("GAME_REF", "Kadi");
                startActivity(i);
            }
        });

        // The raster image is used and the vector is hidden; the button is forced visible on every
        // call.
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.VISIBLE);
    }

    private void showHistoryList() {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }

    private void refreshHistory() {
        new FetchActivityHistoryTask(new FetchActivityHistoryTask.ActivityHistoryCallback() {
            @Override
            public void onComplete(boolean success) {
                // The spinner stops on both outcomes. On failure, the rows already displayed stay
                // as they are.
                swipeRefresh.setRefreshing(false);
                if (success) {
                    loadHistoryItems();
                }
            }
        }).execute();
    }

    private void loadHistoryItems() {
        List<ListItem> finalList = new ArrayList<>();
        Context context = getContext();
        String lastDate = "";

        if (context != null) {
            MyApplication.hasContactsPermissions(context);
        }

        List<GameActivity> mHistoryList = new ArrayList<>();

        ArrayList<GameActivity> activityHistory = MyApplication.getActivityHistory();

        // History is walked in stored order, and a header is added whenever an item's formatted
        // day differs from the previous item's. Days A, A, B, A therefore give header A with two
        // rows, header B with one row, then header A again with one row. The cached list has to be
        // sorted by date to get one header per day.
        for (GameActivity gameActivity : activityHistory) {
            String itemDate = FormatUtils.formatDayMonth(gameActivity.getCreatedAt());

            // Insert a date header whenever the day changes
            if (!lastDate.equals(itemDate)) {
                HeaderItem header = new HeaderItem();
                String title = FormatUtils
                        .formatDayMonth(gameActivity.getCreatedAt());
                header.setTitle(title);
                finalList.add(header);
                lastDate = FormatUtils.formatDayMonth(gameActivity.getCreatedAt());
            }

            if (gameActivity.getStakeType().equalsIgnoreCase("coins")) {
                // Coin stakes are listed like any other
            }
            ActionItem historyItem = new ActionItem();

            historyItem.setGameActivity(gameActivity);
            finalList.add(historyItem);
        }

        Logger.info("size is %s", finalList.size());

        // Check whether we have any
        if (finalList.size() == 0) {
            Logger.info("displaying error state");
            gamesAdapter.replaceItems(finalList);
            showEmptyHistory();
        } else {
            showHistoryList();
            gamesAdapter.replaceItems(finalList);

            // A filtered render jumps to the top so the first match is visible.
            if (this.searchQuery.length() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    private void setupRecycler(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (showHeader) {
            pageHeader.setVisibility(View.VISIBLE);
        } else {
            pageHeader.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        Logger.info("mGamersList size update %s", games.size());
        // This fragment is passed to the adapter as its CtaClickListener, which is how row taps
        // reach onCtaClick.
        gamesAdapter = new FeedAdapter(getContext(), games, this);
        recyclerView.setAdapter(gamesAdapter);
    }

    public void setHeaderFlag(boolean flag) {
        this.headerFlag = flag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onCtaClick needs the host to implement ActivityCallbacks. A mismatch here only leaves
        // listener null.
        try {
            listener = (ActivityCallbacks) context;
        } catch (ClassCastException e) {
            // Host does not implement ActivityCallbacks
        }
    }

    @Override
    public void onCtaClick(ListItem model, Boolean inviteDirect) {
        // Every CTA row in this list is assumed to be an ActionItem, and the game's players are
        // cast to ArrayList<InvitedPlayer> without a check.
        ActionItem activityEntry = (ActionItem) model;
        String gameType = activityEntry.getGameActivity().getGameType();
        ArrayList<Playmate> gameList = new ArrayList<>();

        Playmate playmate;
        for (InvitedPlayer invitedPlayer : (ArrayList<InvitedPlayer>) activityEntry.getGameActivity().getPlayers()) {
            // Skips the current user by uuid, so a game among three players yields two playmates.
            if (!invitedPlayer.getUserId().equals(MyApplication.getUserData().getUuid())) {

                // A cached Playmate is preferred. Only when none exists is one built from the
                // invite's name, id, image and app version fields.
                playmate = MyApplication.getPlaymate(invitedPlayer.getUserId());

                if (playmate == null) {
                    playmate = new Playmate();
                    // Playmate not found creating
                    playmate.setName(invitedPlayer.getName());
                    playmate.setUuid(invitedPlayer.getUserId());
                    playmate.setProfileImage(invitedPlayer.getProfileImage());
                    playmate.setAppVersion(invitedPlayer.getAppVersion());
                    playmate.setVersionCode(invitedPlayer.getVersionCode());
                }

                gameList.add(playmate);
            }
        }

        // Passes on the original game's type, stake type and stake amount unchanged.
        listener.onPlayersSelected(gameList, activityEntry.getGameActivity().getGameType(), activityEntry.getGameActivity().getStakeType(), activityEntry.getGameActivity().getStakeAmount());
    }
}
