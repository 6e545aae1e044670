/*
 * Shows yesterday's top-ten ranking from the application-wide blitz leaderboard as a RecyclerView
 * feed, or an empty-state panel with a refresh button when there is too little to show.
 * onCreateView inflates and wires the views, and onViewCreated then sets up the list and adapter,
 * shows the empty state first and calls loadLeaderboard. loadLeaderboard builds header, row and
 * rank-banner items and decides which panel is visible. A swipe or the empty-state button sends
 * refresh requests to the host activity when it implements RefreshListener. Tapping a feed item
 * starts a challenge through the host's ActivityCallbacks.
 */
package com.garlalia.app.fragment;

import android.content.Context;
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.YesterdaysTop10;

import adapters.FeedAdapter;

import listeners.ActivityCallbacks;
import listeners.CtaClickListener;
import listeners.RefreshListener;

import java.util.ArrayList;
import java.util.List;

import items.LeaderHeader;
import items.LeaderRow;
import items.ListItem;
import items.PlaymateItem;
import items.RankBanner;

import logging.Logger;

public class LeaderboardFragment2 extends Fragment implements CtaClickListener {

    private static final String TAG = LeaderboardFragment2.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayout pageHeader;
    private SwipeRefreshLayout swipeRefresh;
    private RefreshListener refreshListener;
    private FeedAdapter adapter;
    private List gamersList;


    private List<ListItem> items = new ArrayList<>();
    private Boolean headerVisible = true;
    private ActivityCallbacks host;
    private Boolean headerEnabled = headerVisible;

    private ConstraintLayout emptyStateLayout;
    private ImageView emptyStateVector;
    private TextView emptyStateHeading;
    private TextView emptyStateText;
    private ImageView emptyStateImage;

    private String label = "";
    private SwitchMaterial scoreSwitch;
    private boolean show1v1Scores = true;
    private TextView countdownText;
    private Button emptyActionButton;
    private TextView subtitleText;

    public LeaderboardFragment2() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts share one try block. If the context is not an ActivityCallbacks, the
            // exception also skips the second cast and both fields stay null. If it is one but not
            // a RefreshListener, host is set and refreshListener stays null, which is why the
            // refresh handlers below check for null.
            host = (ActivityCallbacks) context;//get the activity  callback interface
            refreshListener = (RefreshListener) context;
        } catch (ClassCastException e){
            // the host activity does not implement the callbacks
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todays_leaderboard, container, false);
        pageHeader = (LinearLayout) view.findViewById(R.id.page_header);
        countdownText = view.findViewById(R.id.tvCountdown);
        countdownText.setText("00:00:00");
        scoreSwitch = view.findViewById(R.id.switch1v1Scores);
        // The first load uses the switch state from the layout, not the field's initial value of
        // true.
        show1v1Scores = scoreSwitch.isChecked();

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        // With no listener nothing would ever end the refresh, so the spinner is cleared at once.
        swipeRefresh.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefreshRequested();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        });
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        gamersList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rvWidget);

        emptyStateHeading = view.findViewById(R.id.empty_state_msg_heading);
        emptyStateText = view.findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = view.findViewById(R.id.empty_state_layout);
        emptyStateImage = view.findViewById(R.id.empty_state_image);
        emptyStateVector = view.findViewById(R.id.empty_state_vector);
        emptyActionButton = view.findViewById(R.id.empty_state_action_button);
        // Without a host listener, the button rebuilds the list from the data already held by the
        // application.
        emptyActionButton.setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefreshRequested();
            } else {
                loadLeaderboard();
            }
        });
        subtitleText = view.findViewById(R.id.tvSubtitle);


        // The lambda parameter shadows the scoreSwitch field. Each toggle rebuilds the whole item
        // list in the new score mode.
        scoreSwitch.setOnCheckedChangeListener((scoreSwitch, isChecked) -> {
            show1v1Scores = isChecked;
            Logger.debug("setOnCheckedChangeListener: %s", isChecked);
            loadLeaderboard();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
        setupAdapter();
        // The list stays hidden until loadLeaderboard finds enough items to show it.
        showEmptyState();
        loadLeaderboard();
    }

    /**
     * Builds a fresh local list on each call, shadowing the items field. Example: for entries
     * ranked 1 to 10, one header plus seven rows for ranks 4 to 10 gives eight items, and the list
     * is shown. For entries ranked 1 to 3 only, the single header item leads to the empty state.
     */
    private void loadLeaderboard(){

        List<ListItem> items = new ArrayList<>();

        List<YesterdaysTop10> top10 = MyApplication.getCurrentBlitzLeaderboard().getYesterdaysTop10();

        if(top10!=null && !top10.isEmpty()){
            LeaderHeader header = new LeaderHeader();
            // The header receives the whole list, so ranks 1 to 3 appear only through it; the loop
            // below adds rows only for rank 4 and above.
            header.setEntries(top10, show1v1Scores);
            items.add(header);


            for(YesterdaysTop10 entry : top10){
                if(entry.getRank()>3){
                    LeaderRow row = new LeaderRow();
                    row.setEntry(entry, show1v1Scores);
                    items.add(row);
                }
            }

            String rankText = MyApplication.getCurrentBlitzLeaderboard().getMyRankYesterday();

            // A banner is added only for these five labels; any other label adds none.
            if(rankText.equals("Top20") || rankText.equals("Top30") || rankText.equals("Top40")|| rankText.equals("Top50") || rankText.equals("50+")){
                RankBanner rankBanner = new RankBanner();
                rankBanner.setRank(rankText);
                items.add(rankBanner);
            }

            Logger.info("size is %s", items.size());
            // More than three items are needed to show the list. Header, two rows and a banner
            // make four and are shown; header and two rows make three and give the empty state.
            if(items.size()>3){
                showLeaderboard();
                adapter.replaceItems(items);
            }else {
                showEmptyState();
            }

            Logger.debug("i am here d %s", show1v1Scores);

        } else {
            // With no entries at all, the same empty panel and Refresh button are shown.
            showEmptyState();
            emptyStateImage.setVisibility(View.VISIBLE);
            emptyStateVector.setVisibility(View.GONE);
            emptyActionButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupAdapter(){
        // gamersList is the empty list created in onCreateView, so the adapter starts empty until
        // replaceItems fills it. onCreateView must therefore run first.
        Logger.info("mGamersList size update %s", gamersList.size());
        adapter = new FeedAdapter(getContext(), gamersList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCtaClick(ListItem item, Boolean isButton) {

            // The cast expects every clicked item to be a PlaymateItem; any other ListItem type
            // throws ClassCastException.
            PlaymateItem playmateItem = (PlaymateItem) item;

            ArrayList<String> uuids = new ArrayList<>();
            uuids.add(playmateItem.getUuid());
            // The challenge goes to a single-player list, with fixed game, currency and amount
            // arguments.
            host.startChallenge(uuids, "kadi", "Coins", 1000);
    }

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    /**
     * Hides the list and the page header, then resets every empty-state widget to the
     * leaderboard-empty text, image and Refresh button.
     */
    private void showEmptyState() {
        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        pageHeader.setVisibility(View.GONE);

        emptyStateImage.setImageResource(R.drawable.error_empty_leaderboard);
        emptyStateHeading.setText("Leaderboard Empty");
        emptyStateText.setText("Not enough participants to display rankings yet.");
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyActionButton.setVisibility(View.VISIBLE);
        emptyActionButton.setText("Refresh");

    }

    private void showLeaderboard() {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);

        // The subtitle joins the time text of yesterday's leaderboard with a tap hint.
        subtitleText.setText(MyApplication.getCurrentBlitzLeaderboard().getLeaderboardTimeYesterday() + " Tap on a gamer to challenge them");

        if (headerVisible) {
            pageHeader.setVisibility(View.VISIBLE);
        } else {
            pageHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list synchronously from the application data, then stops the swipe spinner that
     * was started by the refresh gesture.
     */
    public void refreshLeaderboard(){
        loadLeaderboard();
        swipeRefresh.setRefreshing(false);
    }
}
