/*
 * Lists the user's playmates from MyApplication's cached playmate list, optionally narrowed by a
 * name search, with pull-to-refresh. Its empty state depends on whether contacts are still loading
 * or permitted. onCreateView inflates and binds every view and the refresh listener. onViewCreated
 * then sets up the RecyclerView and FeedAdapter, renders the cache and starts
 * FetchContactPlaymatesTask, which renders again on success. Tapping a playmate's action passes
 * that one playmate, with fixed kadi, Coins and 1000 defaults, to the host's ActivityCallbacks.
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
import com.garlalia.app.model.Playmate;
import com.garlalia.app.tasks.FetchContactPlaymatesTask;

import adapters.FeedAdapter;

import listeners.ActivityCallbacks;
import listeners.CtaClickListener;

import items.ListItem;
import items.PlaymateItem;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GamersFragment
        extends    Fragment
        implements CtaClickListener {

    /**
     * Empty list given to FeedAdapter when it is constructed; the displayed rows arrive through
     * replaceItems.
     */
    private List                      gamers;
    private List                      playmates        = new ArrayList<>();
    /**
     * Substring matched against each playmate's lowercased name in loadGamers; an empty value
     * means no filtering.
     */
    private String                    searchQuery       = "";
    private Boolean                   headerFlag       = true;
    private Boolean                   showHeader       = true;
    private FeedAdapter             gamersAdapter;
    private RecyclerView              recyclerView;
    private LinearLayout              pageHeader;
    private ConstraintLayout          emptyStateLayout;
    private TextView                  emptyStateHeading;
    private TextView                  emptyStateText;
    private ImageView                 emptyStateImage;
    private ImageView                 emptyStateVector;
    private Button                    emptyStateButton;
    /**
     * Set in onAttach only when the host implements ActivityCallbacks; onCtaClick calls it without
     * a null check.
     */
    private ActivityCallbacks listener;
    private SwipeRefreshLayout        swipeRefresh;

    @Override
    public View onCreateView(
                LayoutInflater  paramLayoutInflater,
                ViewGroup       paramViewGroup,
                Bundle          paramBundle) {

        View view = paramLayoutInflater
                        .inflate(R.layout.fragment_gamers, paramViewGroup, false);

        pageHeader = view.findViewById(R.id.page_header);
        // All view binding happens here in onCreateView, so onViewCreated and the methods it calls
        // can rely on every field below being set.
        swipeRefresh = view.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                // A pull syncs contacts when permitted and then refetches playmates; the spinner
                // is cleared in refreshGamers' callback.
                public void onRefresh() {
                    MyApplication.syncContactsIfPermitted(getContext());
                    refreshGamers();
                }
            });

        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        gamers           = new ArrayList<>();
        recyclerView    = view.findViewById(R.id.rvWidget);

        emptyStateHeading = view.findViewById(R.id.empty_state_msg_heading);
        emptyStateText = view.findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = view.findViewById(R.id.empty_state_layout);
        emptyStateImage = view.findViewById(R.id.empty_state_image);
        emptyStateVector = view.findViewById(R.id.empty_state_vector);
        emptyStateButton = view.findViewById(R.id.empty_state_action_button);

        return view;
    }

    @Override
    public void onViewCreated(View viewParam, Bundle paramBundle) {
        super.onViewCreated(viewParam, paramBundle);

        // The layout manager comes first, then the adapter, which loadGamers needs non-null for
        // replaceItems. The cached list is drawn immediately, and refreshGamers redraws it when
        // the fetch succeeds.
        setupRecycler(viewParam);
        setupAdapter();
        loadGamers();

        // Fetch the data
        refreshGamers();
    }

    private void showEmptyGamers() {
        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);

        // Checked first: while the flag is set, the screen says contacts are loading whatever the
        // permission state, and Refresh repeats the pull-to-refresh steps.
        if (MyApplication.isFlagSet()){
            emptyStateHeading.setText("Loading your Contacts");
            emptyStateText.setText("Wait a few seconds and refresh");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setText("Refresh");
            emptyStateButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        MyApplication.syncContactsIfPermitted(getContext());
                        refreshGamers();
                    }
                });
        } else if (!MyApplication.hasContactsPermissions(getContext())) {
            emptyStateHeading.setText("Playnest is better with friends");
            emptyStateText.setText("Let us connect you with your friends on your contact book who are on Playnest");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setText("Let's Do it");
            emptyStateButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        MyApplication.requestContactPermissions(getContext());
                    }
                });
        } else {
            // Display error
            emptyStateHeading.setText("No Gamers Yet");
            emptyStateText.setText("Build your gamers list by challenging online players");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setText("Challenge Players");
            emptyStateButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Opens game setup with Kadi preset in GAME and GAME_REF.
                            Intent i = new Intent(getContext(),
                                    SelectExtraGameOptionsActivity.class);
                            i.putExtra("GAME", "Kadi");
                            i.putExtra("GAME_REF", "Kadi");
                            startActivity(i);
                        }
                    });
        }

        // Applied after every branch, so all three states show the raster image and a visible
        // button, with the vector hidden.
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.VISIBLE);
    }

    private void showGamersList() {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }

    private void refreshGamers() {
        new FetchContactPlaymatesTask(new FetchContactPlaymatesTask.PlaymatesCallback() {
            @Override
            public void onComplete(boolean success) {
                // Stopped on both outcomes; a failed fetch leaves the current rows in place.
                swipeRefresh.setRefreshing(false);
                if (success) {
                    loadGamers();
                }
            }
        }).execute();
    }

    private void loadGamers() {
        List<ListItem> finalList = new ArrayList<>();

        Logger.error("i am here a");
        // Filter playmates by the search query
        ArrayList<Playmate> playmateList = new ArrayList<>();
        ArrayList<Playmate> playmateList1 = MyApplication.getPlaymateList();

        // With the query "ann", "Joanna" lowercases to "joanna" and is kept, while "Bob" is
        // dropped. An empty query keeps everyone.
        for (Playmate playmate : playmateList1) {
            String name = playmate.getName().toLowerCase();
            String search = searchQuery;

            if (search.length() > 0) {
                if (name.toLowerCase().contains(search)) {
                    playmateList.add(playmate);
                }
            } else {
                playmateList.add(playmate);
            }
        }

        Logger.error("i am here b");

        // This second pass keeps only entries whose getIsPlaymate() is 1, so a non-empty match
        // list can still produce no rows and end in the empty state.
        if (playmateList.size() > 0) {
            Logger.error("i am here b part 1");
            Logger.error("i am here b part 2");
            for (Playmate playmate : playmateList) {
                if (playmate.getIsPlaymate() == 1) {
                    PlaymateItem gamersItem = new PlaymateItem();
                    // Display flags are set on each Playmate taken from getPlaymateList() before
                    // it is wrapped: last interaction shown, selection cleared and not animated.
                    playmate.setShowLastInteraction(true);
                    playmate.setShowSelectionAnimation(false);
                    playmate.setSelected(false);
                    gamersItem.setPlaymate(playmate);
                    finalList.add(gamersItem);
                }
            }
        }

        Logger.error("i am here c");

        Logger.info("size is %s", finalList.size());

        // Check whether we have any
        if (finalList.size() == 0) {
            Logger.info("displaying error state");
            gamersAdapter.replaceItems(finalList);
            showEmptyGamers();
        } else {
            showGamersList();
            gamersAdapter.replaceItems(finalList);

            // Any active search jumps back to the top so the first match is in view.
            if (this.searchQuery.length() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }

        Logger.error("i am here d");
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
        Logger.info("mGamersList size update %s", gamers.size());
        // This fragment is the adapter's CtaClickListener, which routes row taps to onCtaClick.
        gamersAdapter = new FeedAdapter(getContext(), gamers, this);
        recyclerView.setAdapter(gamersAdapter);
    }

    public void setHeaderFlag(boolean flag) {
        this.headerFlag = flag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (ActivityCallbacks) context;
        } catch (ClassCastException e) {
            // Host does not implement ActivityCallbacks
        }
    }

    @Override
    public void onCtaClick(ListItem model, Boolean inviteDirect) {
        ArrayList<Playmate> playmateList = new ArrayList<>();
        // loadGamers builds only PlaymateItem rows, so this cast matches what the fragment puts
        // into the adapter.
        PlaymateItem gamerItem = (PlaymateItem) model;
        playmateList.add(gamerItem.getPlaymate());
        // Default values
        String gameType = "kadi";
        String stakeType = "Coins";
        int stakeAmount = 1000;

        listener.onPlayersSelected(playmateList, gameType, stakeType, stakeAmount);
    }
}
