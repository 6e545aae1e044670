/*
 * Shows the signed-in user's play history as a day-grouped list and offers a top-up dialog for
 * buying Kash or Coins. History is fetched with the stored bearer token and parsed from the
 * response's "activities" entry. It is then saved to MyApplication and rebuilt into header and
 * action items by populateList, which also switches between the list and the empty-state panel.
 * Opening the screen, pulling to refresh and tapping the empty-state button all run the same
 * fetch. A list item of view type 8 opens the options dialog, whose top-up button posts a purchase
 * request while a shared progress dialog is shown.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.GameActivity;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import items.ActionItem;
import items.HeaderItem;
import items.ListItem;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import adapters.FeedAdapter;

import logging.Logger;

public class HistoryActivity extends ThemedActivity implements AppBarLayout.OnOffsetChangedListener, CtaClickListener{

    private RelativeLayout toolbarLayout;
    private RecyclerView transactionList;
    /**
     * Set when the purchase options dialog is first opened; nothing in this class sets it back to
     * false, so onCtaClick opens the dialog at most once per activity instance.
     */
    private boolean purchaseDialogShown = false;

    private FeedAdapter adapter;
    /**
     * List handed to the adapter in setupAdapter; populateList builds a new local list and passes
     * it through replaceItems instead of changing this one.
     */
    private List items;
    private ArrayList activityList;
    private GameModel gameModel;
    /**
     * amountLimit is parsed into the top-up target in showOptionsDialog, and selectedCurrency
     * picks the Kash or Coins branch there by comparing with "Kash".
     */
    private String amountLimit="25", kadiLabel ="Kadi",kadiKey="kadi", selectedCurrency= "Kash";
    /**
     * Created on the first purchase and reused for later ones, so each purchase only changes its
     * message and shows it again.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    private ConstraintLayout emptyStateLayout;
    private ImageView  emptyStateImage;
    private Button  emptyStateButton;
    private TextView emptyStateHeading, emptyStateText;
    private ImageView emptyStateVector;
    /**
     *  UI handles for the top-up options dialog.
     */
    private LinearLayout topUpButton, panelLayout;
    private TextView topUpSubheading, topUpHeading, minPurchaseText, exchangeRateText;
    private Button cashButton, coinsButton;
    private TextView currencyName, currencyAmount, currencyBalance;
    private ChipGroup chipGroup;
    private RelativeLayout stakePanel;
    private TextView guideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Logger.log("starting");

        toolbarLayout = findViewById(R.id.main_toolbar);
        transactionList = findViewById(R.id.rvTransactions);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // need this for the back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Back arrow taps go through onBackPressed, so they behave like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyStateHeading = findViewById(R.id.empty_state_msg_heading);
        emptyStateText = findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = findViewById(R.id.empty_state_layout);
        emptyStateImage  = findViewById(R.id.empty_state_image);
        emptyStateVector  = findViewById(R.id.empty_state_vector);
        emptyStateButton  = findViewById(R.id.empty_state_action_button);
        swipeRefresh = findViewById(R.id.swipeContainer);
        // Pull-to-refresh runs the same fetch as opening the screen; loadHistory's callbacks turn
        // the spinner off when the request ends.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });


        // The fetch is only enqueued here; Retrofit delivers its callback later on the main
        // thread, after onCreate has set up the recycler and adapter that populateList needs.
        // setupRecycler must run before setupAdapter because it creates the items list the adapter
        // is built on. The empty state is shown first, and populateList then swaps to the list if
        // MyApplication already holds saved history.
        loadHistory();
        setupRecycler();
        setupAdapter();
        showEmptyState();
        populateList();

    }
    /**
     * Hides the list and shows the not-found panel, whose Refresh button fetches the history
     * again; used as the default in onCreate and whenever populateList finds no activities.
     */
    private void showEmptyState(){
        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        emptyStateImage.setImageResource(R.drawable.error_not_found);
        emptyStateHeading.setText("No Transactions found");
        emptyStateText.setText("Click on the refresh button");
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.VISIBLE);

        emptyStateButton.setText("Refresh");
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });

    }

    private void showList(){
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);

    }
    private void loadHistory() {
        // The spinner stays on until a callback runs; every exit path in both callbacks turns it
        // off, including the early returns.
        swipeRefresh.setRefreshing(true);
        // The request is authorised with the token of the user held in MyApplication, sent as a
        // Bearer header.
        String auth = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().getPlayHistory(auth).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.log(t.toString());
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                // 200 replaces the saved history and rebuilds the list, 401 logs the user out, and
                // any other status is only logged.
                switch (response.code()) {
                    case 200:
                        Logger.log("starting");
                        GenericAPIResponse apiResponse;
                        try{
                            apiResponse = response.body();
                        }catch (Exception e){
                            Logger.logException(e);
                            MyApplication.logEvent("Error", "HistoryActivity", e.toString());
                            swipeRefresh.setRefreshing(false);
                            return;
                        }

                        Gson gson = new Gson();
                        // Stays null when the body is null; Gson returns null for a null tree, so
                        // that case ends in the "size is Null" branch and leaves the shown list as
                        // it was.
                        JsonElement jsonDoc = null;
                        if (apiResponse != null) {
                            try {
                                // The "activities" value of the data map is turned into a JSON
                                // tree so it can be read back below as typed GameActivity objects.
                                jsonDoc = gson.toJsonTree(apiResponse.getData().get("activities"));
                            }catch (Exception e){
                                Logger.logThrowable(e);
                                MyApplication.logEvent("Error", "HistoryActivity", e.toString());
                                swipeRefresh.setRefreshing(false);
                                return;
                            }
                        }
                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds GameActivity objects rather than plain maps.
                        Type listType = new TypeToken<ArrayList<GameActivity>>() {
                        }.getType();
                        ArrayList<GameActivity> activityHistory;
                        try {
                            activityHistory = gson.fromJson(jsonDoc, listType);
                        }catch (Exception e){
                            MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                            Logger.logThrowable(e);
                            swipeRefresh.setRefreshing(false);
                            return;
                        }
                        if (activityHistory != null) {
                            Logger.logFormat("size is %s", activityHistory.size());
                            // Saved before populateList because populateList reads the history
                            // back from MyApplication rather than taking this list.
                            MyApplication.saveActivityHistory(activityHistory);
                            populateList();
                        } else {
                            Logger.logFormat("size is Null");
                        }
                        break;
                    case 401:
                        Logger.logError(response.toString());
                        MyApplication.logout();
                        break;
                    default:
                        Logger.logError(response.toString());
                        break;
                }
                swipeRefresh.setRefreshing(false);
            }

        });

    }

    /**
     * Rebuilds the adapter's items from the saved history. It sorts the list in place by
     * GameActivity's natural order, then walks it. Each time the formatted day differs from the
     * previous activity's, it emits a HeaderItem, followed by an ActionItem for the activity. For
     * days "3 Mar", "3 Mar", "4 Mar" the result is header, item, item, header, item; entries of
     * one day share a header only when they are adjacent after sorting.
     */
    private void populateList() {
        List<GameActivity> activities = MyApplication.getActivityHistory();
        Collections.sort(activities);
        String lastDay = "";
        List items = new ArrayList<ListItem>();
        if (activities.size() > 0) {
            for (GameActivity activity : activities) {
                // Insert a day header whenever the day changes
                if (!lastDay.equals(FormatUtils.formatDayMonth(activity.getCreatedAt()))) {
                    HeaderItem item = new HeaderItem();
                    item.setTitle(FormatUtils.formatDayMonth(activity.getCreatedAt()));
                    items.add(item);
                    lastDay = FormatUtils.formatDayMonth(activity.getCreatedAt());
                }
                ActionItem item = new ActionItem();
                item.setGameActivity(activity);
                items.add(item);
            }
            showList();
            // Replaces the adapter contents and jumps to the top so the first sorted entry is
            // visible.
            adapter.replaceItems(items);
            transactionList.scrollToPosition(0);

        }else
        {
            showEmptyState();
        }
    }

    private void setupRecycler() {
        items = new ArrayList<ListItem>();
        activityList = new ArrayList<GameActivity>();
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        transactionList.setItemAnimator(new DefaultItemAnimator());
        GamesOptions options = MyApplication.getGamesOptions();
        // Needs at least one game model in MyApplication's options, since the first one is taken
        // with get(0).
        gameModel = options.getGameModels().get(0);
    }
    /**
     * Posts a purchase of purchaseAmount units. The body map carries type, amount and action_type,
     * and the progress dialog shows message until the request finishes. Every callback path
     * dismisses the dialog, and the isShowing checks keep the 200/201 branch and the final check
     * from dismissing it twice. No balance or list is refreshed here.
     */
    private void purchase(final String unitType, String actionType, String message, int purchaseAmount){

        final HashMap <String , Object> purchase = new HashMap <String , Object> ();
        purchase.put("type", unitType);
        purchase.put("amount", purchaseAmount);
        purchase.put("action_type", actionType);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();

        String auth = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().purchaseUnits(auth, purchase).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logFailure(t);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                switch (response.code()) {
                    case 200:
                    case 201:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    default:
                        Logger.logError(response.toString());
                        break;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

        });
    }
    private void setupAdapter() {
        Logger.logFormat("mGamersList size update %s", items.size());

        // The activity is passed both as context and as the CtaClickListener, so item CTA taps
        // reach onCtaClick.
        adapter = new FeedAdapter(this,
                items,
                this);
        transactionList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }
    @Override
    public void onCtaClick(ListItem item, Boolean isExpanded) {
        // Only items of view type 8 open the purchase dialog; other CTA taps and any tap after the
        // first opening are ignored.
        if (item.getViewType() != 8)
            return;
        if (purchaseDialogShown)
            return;
        // Show the dialog in order for the user to be able to purchase Coins or Kash.
        purchaseDialogShown = true;
        // The refresh spinner serves as a busy indicator until showOptionsDialog has shown the
        // dialog and turns it off.
        swipeRefresh.setRefreshing(true);
        showOptionsDialog();
    }
    /**
     * Builds the top-up dialog from dialog_game_options, hides the button panel, wires the top-up
     * button and stores handles to the dialog's views in the fields declared above.
     */
    private void showOptionsDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_game_options);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window attributes are copied and changed to full width with wrapped height; they are
        // applied to the window only after show() at the end.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        topUpButton  = dialog.findViewById(R.id.complex_button_top_up);
        panelLayout = dialog.findViewById(R.id.complex_button_panel);
        exchangeRateText = dialog.findViewById(R.id.exchange_rate);
        topUpHeading = dialog.findViewById(R.id.complex_button_top_up_heading);
        topUpSubheading = dialog.findViewById(R.id.complex_button_top_up_subheading);
        minPurchaseText = dialog.findViewById(R.id.get_units_minimum_purchase_text);
        panelLayout.setVisibility(View.GONE);

        // Target balance for a top-up, parsed from amountLimit ("25").
        final int maxPurchaseAmount = FormatUtils.parseIntSafe(amountLimit);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitType;
                if (selectedCurrency.equals("Kash")) {
                    int currentKashBalance = MyApplication.getWallet().getBalance();
                    unitType = "kash";
                    // Recommended amount is the difference between what the user needs and what is currently available.
                    int recommendedAmount = maxPurchaseAmount - currentKashBalance;
                    // At least 25 units are bought. With a target of 25 and a balance of 10, the
                    // recommendation is 15 and 25 is bought; with a target of 100 and a balance of
                    // 30, 70 is bought. A balance above the target gives a negative
                    // recommendation, which also falls back to 25.
                    int amountToBuy = Math.max(recommendedAmount, 25);
                    purchase(unitType, "purchase_kash", "Purchasing " + amountToBuy + " Kash", amountToBuy);
                } else {

                    // Same calculation against the coin balance when the selected currency is not
                    // "Kash".
                    int currentCoinsBalance = MyApplication.getWallet().getCoins();
                    unitType = "coins";
                    int recommendedAmount = maxPurchaseAmount - currentCoinsBalance;
                    int amountToBuy = Math.max(recommendedAmount, 25);
                    purchase(unitType, "purchase_coins", "Purchasing " + amountToBuy + " Coins", amountToBuy);
                }
            }
        });
        currencyName = dialog.findViewById(R.id.currency_name);
        currencyAmount = dialog.findViewById(R.id.currency_amount);
        currencyBalance = dialog.findViewById(R.id.currency_balance);
        stakePanel = dialog.findViewById(R.id.stake_panel);
        chipGroup = dialog.findViewById(R.id.chip_group);
        cashButton  = dialog.findViewById(R.id.btnCash);
        coinsButton  = dialog.findViewById(R.id.btnCoins);
        guideText = dialog.findViewById(R.id.get_units_guide_text);

        dialog.show();
        swipeRefresh.setRefreshing(false);
        // Applies the full-width, wrap-height attributes prepared at the start to the now-shown
        // dialog window.
        dialog.getWindow().setAttributes(layoutParams);
    }

}
