/*
 * Drives the screen where a player picks a stake, a stake currency (Kash or Coins) and the online
 * playmates to invite, then sends a game request. onCreate finds the views, wires the listeners,
 * picks the game model named by the GAME_REF extra and builds the stake chips. The chosen stake,
 * currency, search text and selected players live in fields that updatePlaymatesList,
 * updateBalances and updateSelectionInfo read again each time they run, so each change of one of
 * them is followed by calls to those three. updateBalances compares the stake with the stored
 * wallet and shows a top-up button, a coins-for-Kash swap button or a suggested-deposit panel.
 * Purchases, swaps and the game request go through the socket manager's API, and socket callbacks
 * arrive only between onResume and onPause and are passed on to SocketEventDispatcher.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.classes.AdvancedButton;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.DepositNudgeData;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.GameRequestPlayer;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketEventDispatcher;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.tasks.FetchContactPlaymatesTask;

import app.util.ColorHelper;
import app.util.FormatUtils;
import app.util.TimeAgoFormatter;

import listeners.CtaClickListener;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import items.ListItem;
import items.PlaymateItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import adapters.FeedAdapter;

import logging.Logger;

/**
 * Registered with FeedAdapter in setupAdapter, so row button taps come back through onCtaClick,
 * and set as the application's socket listener while the screen is resumed.
 */
public class SelectExtraGameOptionsActivity extends ThemedActivity implements AppBarLayout.OnOffsetChangedListener, CtaClickListener, MyApplication.AppSocketListener {
    TextView depositTitle;
    TextView depositSubTitle;
    TextView depositFooter;
    /**
     * Each of the three option rows starts a Kash purchase for suggestedDepositMin, Mid or Max;
     * their titles are written by updateBalances only in its deposit-nudge branches.
     */
    LinearLayout depositOption1Button;
    LinearLayout depositOption2Button;
    LinearLayout depositOption3Button;
    TextView depositOption1Title;
    TextView depositOption2Title;
    TextView depositOption3Title;

    /**
     * Hidden in onCreate and at the start of every updateBalances call, then shown again only when
     * deposit nudge data decides the shortfall case.
     */
    LinearLayout depositPanel;
    /**
     * Text and visibility are owned by updateFetchStatus, which shows it when the playmate data is
     * over 30 seconds old or the network is down.
     */
    private TextView modelUpdateError;
    private TextView exchangeRate;
    /**
     * Shown only when the Kash balance plus coins converted at 1000 per Kash covers the stake; a
     * click redeems coinsToSwap.
     */
    private AdvancedButton swapCoinsButton;
    private AdvancedButton topUpButton;
    private  TextView gameOptionsTitle;

    /**
     * One dialog instance, built in onCreate and reused by showMpesaPrompt for both the
     * "initiating" and the "prompt sent" text; cancelled on any socket state change.
     */
    private Dialog mpesaDialog;
    private TextView headingText;
    private TextView headingSubtext;
    private RelativeLayout stakePanel;
    private ChipGroup chipGroup;
    private RecyclerView playmatesList;
    private FeedAdapter playmateAdapter;
    /**
     * Handed to FeedAdapter once in setupAdapter; later rebuilds pass fresh row lists through
     * addItems instead of reassigning this field.
     */
    private List playmateItems;
    private ArrayList playmateRows;
    private ExtendedFloatingActionButton playButton;
    private AppBarLayout appBar;
    private TextView currencyAmount;
    private Button cashTabButton;
    private Button coinsTabButton;
    private TextView currencyName;
    private SwipeRefreshLayout swipeRefresh;

    private ConstraintLayout emptyStateLayout;
    private ImageView emptyStateImage;
    private ImageView emptyStateVector;
    private TextView emptyStateHeading;
    private TextView emptyStateText;
    private Button emptyStateActionButton;
    private LinearLayout contentArea;

    private RelativeLayout mainToolbar;
    private LinearLayout searchToolbar;
    private EditText searchBox;

    /**
     * Replaced in setupGameModels with the map returned by MyApplication.getContactsNotInNone.
     */
    private HashMap playmateCache = new HashMap();
     /**
      * Kept in step with selectedPlayers by onCtaClick (plus one on add, minus one on remove); the
      * play button's minimum check and the heading texts read this count, not the list size.
      */
     private int selectedCount = 0;
     /**
      * Holds the stake as the chip's label text; every numeric use goes through
      * FormatUtils.parseIntSafe. Stays "25" until the chip group's checked-change listener first
      * writes a label.
      */
     private String stakeAmount = "25";

    /**
     * Both defaults are overwritten in onCreate from the GAME and GAME_REF extras, or by the same
     * fallback values when an extra is absent.
     */
    private String gameTitle = "Kadi";
    private String gameRef = "kadi";

    private GameModel gameModel;
    private GamesOptions gamesOptions;
    /**
     * Only "Kash" and "Coins" are assigned here, by the two tab buttons; the value is also sent as
     * the request's stake type and shown after the winnings figure.
     */
    private String stakeType = "Kash";
    /**
     * Empty means no name filter; set by the search box watcher and reset when the search toolbar
     * is closed.
     */
    private String searchQuery="";

    /**
     * Both swap amounts are written by updateBalances when coins can cover a Kash shortfall, with
     * coinsToSwap always 1000 times kashToSwap; the swap button sends coinsToSwap.
     */
    private int kashToSwap = 0;
    private int coinsToSwap = 0;
    private TextView currencyBalance;
    /**
     * Shared by swapUnits and the two wallet callbacks, which dismiss it only when it is still
     * showing.
     */
    ProgressDialog progressDialog;

    /**
     * Holds GameRequestPlayer objects carrying only a user id; the list object itself is placed in
     * the outgoing GameRequest.
     */
    private List selectedPlayers = new ArrayList();
    /**
     * Read once in onCreate; when true, a Kash shortfall that coins can cover hides both buttons
     * and the balance line describes the automatic swap instead.
     */
    private boolean autoSwapCoins = false;

    /**
     * Fallback deposit suggestions; updateBalances copies the Kash or coin values from the deposit
     * nudge data before showing the panel, so a click uses the figures last displayed.
     */
    private int suggestedDepositMin = 10;
    private int suggestedDepositMid = 50;
    private int suggestedDepositMax = 100;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The scale falls linearly from 1 at no offset to 0 at 200 pixels and is clamped there; an
        // offset of -50 gives 1 - 50/200 = 0.75. The result is only logged.
        int maxScroll = 200;
        int offset = Math.abs(verticalOffset);
        double scale = Math.min(Math.max(1 - (offset / (double) maxScroll), 0), 1);
        Logger.debug("Scale is " + (float) scale);
    }

    /**
     * Invoked by FeedAdapter when a row's action is toggled. A view type 2 row is a PlaymateItem,
     * and its playmate uuid becomes both the new player's id and the id to remove;
     * updateSelectionInfo then redraws the heading with the new count.
     */
    @Override
    public void onCtaClick(ListItem playmate, Boolean isAdding) {


        GameRequestPlayer selectedPlayer = new GameRequestPlayer();
        // Stays empty unless the row is a playmate, so removal only filters by a real id for view
        // type 2 rows.
        String targetUserId = "";

        // handle playmate selection
        switch (playmate.getViewType()) {
            case 2:
                PlaymateItem data = (PlaymateItem) playmate;
                selectedPlayer.setUserId(data.getPlaymate().getUuid());
                targetUserId = data.getPlaymate().getUuid();
                break;

            case 3:
                throw new NullPointerException();

            case 4:
                throw new NullPointerException();

        }
        // add or remove from list based on if player is selected
        if (isAdding) {
            // Appends without checking whether the same id is already in the list.
            selectedCount++;
            selectedPlayers.add(selectedPlayer);
        } else {
            selectedCount--;
            // Removal builds a new list holding every entry whose id differs from the target, so
            // all entries with that id are dropped while the count falls by one.
            List newList = new ArrayList();
            for(Object e:selectedPlayers) {
                if (!targetUserId.equals(((GameRequestPlayer) e).getUserId())) {
                    newList.add((GameRequestPlayer) e);
                }
            }
            selectedPlayers=newList;

        }

        // update infobox
        updateSelectionInfo();


    }


    /**
     * Views must be found before the setup calls at the end, because setupGameModels, setupAdapter
     * and the balance code all write to them; the adapter must exist before updatePlaymatesList
     * calls addItems on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_extra_game_options);

        // clear the #KEEP SCREEN ON flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only an exact "true" value turns automatic swapping on; a missing setting leaves it
        // false.
        SettingsEntry autoSwapCoinsSetting = MyApplication.getSettingEntry("root:auto_swap_coins_to_kash");
        if (autoSwapCoinsSetting != null) {
            autoSwapCoins = autoSwapCoinsSetting.getValue().equals("true");
        }

        // The title is upper-cased once here, shown as "<TITLE> Options" and later forwarded
        // unchanged to InvitePendingActivity.
        if (getIntent().hasExtra("GAME")) {
            this.gameTitle = getIntent().getStringExtra("GAME").toUpperCase();
        } else {
            this.gameTitle = "KADI";
        }

        // gameRef selects the game model in setupGameModels and becomes the request's game type.
        if (getIntent().hasExtra("GAME_REF")) {
            this.gameRef = getIntent().getStringExtra("GAME_REF");
        } else {
            this.gameRef = "kadi";


        }

        Logger.debug("mGameTitle; %s, mGameRef: %s", this.gameTitle, this.gameRef);



        this.gameOptionsTitle=(TextView) findViewById(R.id.game_options_title);
        this.modelUpdateError=(TextView) findViewById(R.id.model_update_error);

        // Hidden until updateFetchStatus, run from onResume or a refresh, decides whether a
        // warning is due.
        this.modelUpdateError.setVisibility(View.GONE);

        this.gameOptionsTitle.setText(this.gameTitle+ " Options");


        this.exchangeRate=(TextView) findViewById(R.id.exchange_rate);
        this.swapCoinsButton=(AdvancedButton) findViewById(R.id.swap_coins);
        this.topUpButton=(AdvancedButton) findViewById(R.id.top_up);

        // Stays hidden until updateBalances finds the stake larger than the balance.
        this.topUpButton.setVisibility(View.GONE);

        // For Kash the purchase covers the shortfall, never less than 25: a stake of 100 with a
        // balance of 90 gives 10, raised to 25, while a stake of 200 with 50 gives 150. The Coins
        // path always sends a fixed amount of 10.
        this.topUpButton.setOnClickListener((view)->{
            Logger.info("button clicked");

            // parseIntSafe turns the chip label into the number compared with the wallet balance.
            var stake = FormatUtils.parseIntSafe(this.stakeAmount);



            if(this.stakeType.equals("Kash")) {
                int difference = stake-MyApplication.getWallet().getBalance().intValue();
                if (difference<25) {
                    difference=25;

                }

                startDepositPurchase("kash","purchase_kash",difference, null);
            } else {

                startDepositPurchase("coins","purchase_coins",10, null);
            }


        });

        // Sends the coin amount computed by the last updateBalances run, so the button always
        // matches the label it shows.
        this.swapCoinsButton.setOnClickListener((view)->{
            swapUnits("Coins",this.coinsToSwap,"Swapping Coins for Kash");
        });

        this.currencyName =(TextView) findViewById(R.id.currency_name);
        this.currencyAmount=(TextView) findViewById(R.id.currency_amount);
        this.currencyBalance=(TextView) findViewById(R.id.currency_balance);
        this.stakePanel =(RelativeLayout) findViewById(R.id.stake_panel);
        this.chipGroup=(ChipGroup) findViewById(R.id.chip_group);
        this.cashTabButton=(Button) findViewById(R.id.btnCash);
        this.coinsTabButton=(Button) findViewById(R.id.btnCoins);
        this.playmatesList=(RecyclerView) findViewById(R.id.rvPhoneBook);
        this.mainToolbar=(RelativeLayout) findViewById(R.id.main_toolbar);
        this.searchToolbar=(LinearLayout) findViewById(R.id.search_toolbar);
        this.searchBox=(EditText) findViewById(R.id.searchBox);
        this.playButton=(ExtendedFloatingActionButton) findViewById(R.id.play_button);
        this.headingText=(TextView) findViewById(R.id.heading_text);
        this.headingSubtext=(TextView) findViewById(R.id.heading_subtext);




        this.depositPanel=(LinearLayout) findViewById(R.id.deposit_panel);

        this.depositTitle=(TextView) findViewById(R.id.deposit_title);
        this.depositSubTitle=(TextView) findViewById(R.id.deposit_sub_title);
        this.depositFooter=(TextView) findViewById(R.id.deposit_footer);



        this.depositOption1Button=(LinearLayout) findViewById(R.id.deposit_option_1_button);
        this.depositOption2Button=(LinearLayout) findViewById(R.id.deposit_option_2_button);
        this.depositOption3Button=(LinearLayout) findViewById(R.id.deposit_option_3_button);
        this.depositOption1Title=(TextView) findViewById(R.id.deposit_option_1_title);
        this.depositOption2Title=(TextView) findViewById(R.id.deposit_option_2_title);
        this.depositOption3Title=(TextView) findViewById(R.id.deposit_option_3_title);

        // The panel only becomes visible from updateBalances, which sets the three option titles
        // first.
        this.depositPanel.setVisibility(View.GONE);

        // The nudge uuid is read when clicked; the panel that holds these rows is shown only after
        // updateBalances found non-null nudge data.
        this.depositOption1Button.setOnClickListener((view)->{
            startDepositPurchase("kash","purchase_kash",suggestedDepositMin, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });

        this.depositOption2Button.setOnClickListener((view)->{
            startDepositPurchase("kash","purchase_kash",suggestedDepositMid, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });

        this.depositOption3Button.setOnClickListener((view)->{
            startDepositPurchase("kash","purchase_kash",suggestedDepositMax, MyApplication.getUserData().getDepositNudgeData().getUuid());
        });




        // Cancelable, so the user can close it by back press as well as through its own cancel
        // button.
        this.mpesaDialog = new Dialog(this);
        this.mpesaDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        this.mpesaDialog.setCancelable(true);


        this.progressDialog = new ProgressDialog(this);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The keyboard is hidden first. With the search toolbar open, back clears and closes the
        // search; clearing the box fires the text watcher, which rebuilds the list unfiltered.
        // Otherwise the screen returns to SelectGameActivity and finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                if (searchToolbar.getVisibility() == (View.VISIBLE)) {
                    searchBox.setText("");
                    stakePanel.requestFocus();
                    mainToolbar.setVisibility(View.VISIBLE);
                    searchToolbar.setVisibility(View.GONE);
                    searchQuery = "";
                } else {
                    startActivity(new Intent(SelectExtraGameOptionsActivity.this, SelectGameActivity.class));
                    finish();
                }

            }


        });

        // Needs gameModel, which setupGameModels sets only when the options list holds at least
        // one game model.
        FloatingActionButton helpButton = (FloatingActionButton) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent htmlIntent = new Intent(SelectExtraGameOptionsActivity.this, HTMLActivity.class);


                htmlIntent.putExtra("ACTIVITY_TITLE", "HOW TO PLAY " + gameModel.getGameTitle().toUpperCase());
                htmlIntent.putExtra("HTML_DATA", FormatUtils.unescapeQuotes(gameModel.getGameHowToPlay()));

                startActivity(htmlIntent);

            }
        });

        // At least minPlayersToInvite - 1 playmates must be picked, since the requester is also a
        // player: a minimum of 2 means one selection is enough.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCount < (gameModel.getMinPlayersToInvite() - 1)) {
                    String message = "You need to select at least " + (gameModel.getMinPlayersToInvite() - 1) + "player(s) to continue";
                    Toast.makeText(SelectExtraGameOptionsActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    // When the application reports it is not in the foreground, the request is not
                    // sent; presence is started instead and the user is asked to retry shortly.
                    if(MyApplication.isAppInForeground()) {
                        sendGameRequest3();
                    } else {
                        MyApplication.initSocketPresence();
                        Toast.makeText(SelectExtraGameOptionsActivity.this, "Connecting to Game Server, try after a few seconds", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        this.appBar = (AppBarLayout) findViewById(R.id.appbar);
        this.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {


            }
        });

        this.emptyStateHeading=(TextView) findViewById(R.id.empty_state_msg_heading);
        this.emptyStateText=(TextView) findViewById(R.id.empty_state_msg_text);
        this.emptyStateLayout=(ConstraintLayout) findViewById(R.id.empty_state_layout);
        this.emptyStateImage=(ImageView) findViewById(R.id.empty_state_image);
        this.emptyStateVector=(ImageView) findViewById(R.id.empty_state_vector);
        this.emptyStateActionButton =(Button) findViewById(R.id.empty_state_action_button);
        this.contentArea=(LinearLayout) findViewById(R.id.content_area);

        this.swipeRefresh =(SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        // The spinner started by the pull gesture is stopped in refreshPlaymates' callback,
        // whether the fetch succeeds or fails.
        this.swipeRefresh.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPlaymates();
            }
        });

        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Must be created before setupAdapter, which passes this list to FeedAdapter.
        playmateItems = new ArrayList();

        // cash button listener
        cashTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching currency rebuilds the chips for the Kash stake list, checks the
                // highest stake the balance supports, re-sorts the list with the Kash comparator,
                // then redraws the heading.
                stakeType = "Kash";
                setupStakeChips();

                selectDefaultStake();
                updatePlaymatesList();
                updateSelectionInfo();
            }
        });

        // Same order as the Kash tab: chips first so selectDefaultStake checks ids that exist,
        // then the list and heading read the new stake.
        coinsTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stakeType = "Coins";
                setupStakeChips();
                selectDefaultStake();
                updatePlaymatesList();
                updateSelectionInfo();
            }
        });

        // The tab colours must match stakeType before selectDefaultStake runs, which repeats this
        // call.
        updateCurrencyButtons();
        // Picks gameModel and builds the chips; without a game model the later stake calls have no
        // stake arrays to read.
        setupGameModels();

        setupSearch();
        // Must run before the first updatePlaymatesList, which adds rows to this adapter.
        setupAdapter();

        // Shown while the fetch below runs; updatePlaymatesList replaces it as soon as any stored
        // playmate passes the filter.
        showNoOnlineState();
        // Runs asynchronously, so the next line still builds the list from the playmates already
        // held by the application.
        refreshPlaymates();
        // Runs before selectDefaultStake, so its chosen stake is still the earlier stakeAmount
        // value, "25" on a first start.
        updatePlaymatesList();
        // Checking a chip here fires the checked-change listener, which writes stakeAmount and
        // redraws balances and heading.
        selectDefaultStake();
        updateSelectionInfo();

        MyApplication.fetchAppConfig();

        // Set back to false just before the screen finishes after a successful game request.
        setBounced(true);

    }

    /**
     * The socket callbacks below pass this activity to SocketEventDispatcher, which handles each
     * event; the connection open, fail and disconnect events do nothing on this screen.
     */
    @Override
    public void onReceiveGameStateDataError(Exception e) {
        SocketEventDispatcher.onGameStateDataError(this, e);
    }


    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent ev) {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionOpened() {

    }

    @Override
    public void onJoinACKAppInForeground() {
        SocketEventDispatcher.onJoinACKAppInForeground(this);
    }

    @Override
    public void onJoinACKAppService() {
        SocketEventDispatcher.onJoinACKAppService(this);
    }

    @Override
    public void onJoinACKBlitzLobby() {
        SocketEventDispatcher.onJoinACKBlitzLobby(this);
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
        SocketEventDispatcher.onJoinACKBlitzLobbyRains(this);
    }

    @Override
    public void onJoinACKBlitzLobbySocialProof() {
        SocketEventDispatcher.onJoinACKBlitzLobbySocialProof(this);
    }

    @Override
    public void onJoinACKBlitzLobbyStats() {
        SocketEventDispatcher.onJoinACKBlitzLobbyStats(this);
    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
        SocketEventDispatcher.onJoinACKBlitzLobbyWinners(this);
    }

    @Override
    public void onJoinACKGameMessage() {
        SocketEventDispatcher.onJoinACKGameMessage(this);
    }

    @Override
    public void onJoinACKGameRequest() {
        SocketEventDispatcher.onJoinACKGameRequest(this);
    }

    @Override
    public void onJoinACKGameState() {
        SocketEventDispatcher.onJoinACKGameState(this);
    }

    @Override
    public void onJoinACKGameTimeOut() {
        SocketEventDispatcher.onJoinACKGameTimeOut(this);
    }

    @Override
    public void onJoinACKPresence() {
        SocketEventDispatcher.onJoinACKPresence(this);
    }

    @Override
    public void onLeaveACKAppInForeground() {
        SocketEventDispatcher.onLeaveACKAppInForeground(this);
    }

    @Override
    public void onLeaveACKAppService() {
        SocketEventDispatcher.onLeaveACKAppService(this);
    }

    @Override
    public void onLeaveACKBlitzLobby() {
        SocketEventDispatcher.onLeaveACKBlitzLobby(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
        SocketEventDispatcher.onLeaveACKBlitzLobbyRains(this);
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
        SocketEventDispatcher.onLeaveACKBlitzLobbySocialProof(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
        SocketEventDispatcher.onLeaveACKBlitzLobbyStats(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
        SocketEventDispatcher.onLeaveACKBlitzLobbyWinners(this);
    }

    @Override
    public void onLeaveACKGameMessage() {
        SocketEventDispatcher.onLeaveACKGameMessage(this);
    }

    @Override
    public void onLeaveACKGameRequest() {
        SocketEventDispatcher.onLeaveACKGameRequest(this);
    }

    @Override
    public void onLeaveACKGameState() {
        SocketEventDispatcher.onLeaveACKGameState(this);
    }

    @Override
    public void onLeaveACKGameTimeOut() {
        SocketEventDispatcher.onLeaveACKGameTimeOut(this);
    }

    @Override
    public void onLeaveACKPresence() {
        SocketEventDispatcher.onLeaveACKPresence(this);
    }

    /**
     * Each acknowledgement from here on is passed to the dispatcher method called in its body,
     * which need not match the acknowledgement's own name.
     */
    @Override
    public void onJoinACKSelfExitGame() {
        SocketEventDispatcher.onGameAccepted(this);
    }

    @Override
    public void onLeaveACKSelfExitGame() {
        SocketEventDispatcher.onStarted(this);
    }

    @Override
    public void onJoinACKRearrangeOwnCards() {
        SocketEventDispatcher.onGameRequested(this);
    }

    @Override
    public void onLeaveACKRearrangeOwnCards() {
        SocketEventDispatcher.onUnsubscribed(this);
    }



    @Override
    public void onJoinACKPickCard() {
        SocketEventDispatcher.onGameStarted(this);
    }

    @Override
    public void onLeaveACKPickCard() {
        SocketEventDispatcher.onDisconnected(this);
    }

    @Override
    public void onJoinACKPlayCard() {
        SocketEventDispatcher.onGameEnded(this);
    }

    @Override
    public void onLeaveACKPlayCard() {
        SocketEventDispatcher.onReconnecting(this);
    }

    @Override
    public void onJoinACKSwitchPlayer() {
        SocketEventDispatcher.onGameDeclined(this);
    }

    @Override
    public void onLeaveACKSwitchPlayer() {
        SocketEventDispatcher.onStopped(this);
    }

    /**
     * Used when a search matches nobody; the action button is hidden because refreshing would not
     * change the match.
     */
    private void showNoContactsState()  {
        this.playmatesList.setVisibility(View.GONE);
        this.emptyStateLayout.setVisibility(View.VISIBLE);
        this.emptyStateVector.setImageResource(R.drawable.ic_baseline_people_alt_24);
        this.emptyStateImage.setVisibility(View.GONE);
        this.emptyStateVector.setVisibility(View.VISIBLE);
        this.emptyStateHeading.setText("No contacts found");
        this.emptyStateText.setText("Try adjusting your search to find what you are looking for");
        this.emptyStateActionButton.setVisibility(View.GONE);
    }
    /**
     * Used both at start and when no playmate passes the filter without a search. The refresh
     * button starts the spinner by hand because a button tap does not trigger the swipe gesture;
     * the listener is replaced on every call.
     */
    private void showNoOnlineState()  {
        this.playmatesList.setVisibility(View.GONE);
        this.emptyStateLayout.setVisibility(View.VISIBLE);
        this.emptyStateImage.setImageResource(R.drawable.error_not_found);
        this.emptyStateHeading.setText("No one is online at this time");
        this.emptyStateText.setText("Click on the refresh button");
        this.emptyStateImage.setVisibility(View.VISIBLE);
        this.emptyStateVector.setVisibility(View.GONE);
        this.emptyStateActionButton.setVisibility(View.VISIBLE);
        this.emptyStateActionButton.setText("Refresh");
        this.emptyStateActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefresh.setRefreshing(true);
                refreshPlaymates();
            }
        });


    }

    /**
     * The inverse of both empty states: the list is shown and the empty-state layout hidden.
     */
    private void showPlaymatesList() {
        this.playmatesList.setVisibility(View.VISIBLE);
        this.emptyStateLayout.setVisibility(View.GONE);
    }

    /**
     * On success the list is rebuilt from the application's playmate list before the staleness
     * check. Called with true, updateFetchStatus starts another refresh whenever the stored
     * "fetchPlaymates" time is still more than 30 seconds old; a failure only updates the warning.
     */
    private void refreshPlaymates() {
        FetchContactPlaymatesTask task=new FetchContactPlaymatesTask(new FetchContactPlaymatesTask.PlaymatesCallback() {
            @Override
            public void onComplete(boolean success) {
                swipeRefresh.setRefreshing(false);
                if(success) {

                    updatePlaymatesList();
                    updateFetchStatus(true);
                } else {
                    updateFetchStatus(false);
                }
            }
        });

        task.execute();

    }



    /**
     * Rebuilds the rows from the application's playmate list each time, applying the online, busy
     * and search filters, sorting by the current currency, and restoring each row's selected state
     * from selectedPlayers.
     */
    private void updatePlaymatesList() {

        // Set before sorting so the Playmate comparators and rows see the stake currently chosen.
        Playmate.setChosenStake(FormatUtils.parseIntSafe(this.stakeAmount));


       List tmpList = new ArrayList();


        MyApplication.hasContactsPermissions(this);

        // Raw list of Playmate objects; the element casts below rely on only playmates being
        // added.
        ArrayList filteredList = new ArrayList();

        for (Playmate u : MyApplication.getPlaymateList()) {
            String name = u.getName().toLowerCase();
            // A playmate passes when in the foreground, or when in the service and also a contact;
            // busy playmates are always left out.
            if (u.getIsOnForeground() == 1 || (u.getIsInService() == 1 && u.getIsContact() == 1)) {
                if (u.getIsBusy() != 1) {
                    // The search is a case-insensitive substring match on the name: a query "AB"
                    // matches "xaby".
                    if (searchQuery.length() > 0) {
                        if (name.toLowerCase().contains(this.searchQuery.toLowerCase())) {
                            filteredList.add(u);
                        }
                    } else {
                        filteredList.add(u);
                    }
                }
            }

        }


            // The Kash and Coins comparators come from Playmate; the empty case skips sorting and
            // reaches the empty-state branch.
            if (filteredList.size()>0) {
                if(stakeType.equals("Kash")) {
                    Collections.sort(filteredList, Playmate.KashScoreComparator);
                    Logger.debug("score done");
                } else {
                    Collections.sort(filteredList, Playmate.CoinScoreComparator);
                }

                // Every rebuild marks each playmate as selected or not from selectedPlayers, with the
                // selection animation on.
                for (Object x : filteredList) {
                    // Every rebuild marks each playmate from selectedPlayers, so selections
                    // survive filtering and currency switches as long as the uuid stays the same.
                    PlaymateItem item = new PlaymateItem();
                    boolean isSelected = false;
                    for (Object p : selectedPlayers) {
                        if (((Playmate)x).getUuid().equals(((GameRequestPlayer) p).getUserId())) {
                            isSelected = true;
                        }
                    }
                    ((Playmate)x).setSelected(isSelected);
                    ((Playmate)x).setShowSelectionAnimation(true);
                    item.setPlaymate((Playmate)x);
                    tmpList.add(item);
                }

            }


            Logger.debug("size is %s", tmpList.size());


            // show relevant error state
            if (tmpList.size() == 0) {
                Logger.debug("displaying error state");
                // With no rows the play button is hidden, so a request cannot be sent from an
                // empty list.
                this.playButton.setVisibility(View.GONE);
                // if there's a search query
                if (searchQuery.length() > 0) {
                    // A search with no matches gets the no-contacts message, otherwise the
                    // no-one-online message with its refresh button.
                    showNoContactsState();
                } else {
                    showNoOnlineState();
                }

            } else {
                this.playButton.setVisibility(View.VISIBLE);
                showPlaymatesList();
                // The whole rebuilt row list is handed over on every call, sorted and filtered.
                this.playmateAdapter.addItems(tmpList);
                // While searching, the list jumps to the top so the best-sorted match is in view.
                if (this.searchQuery.length()>0) {
                    this.playmatesList.scrollToPosition(0);


                }
            }


    }

    /**
     * A null or empty gameRef falls back to "kadi" before the request is built. The play button
     * shows a loading state until the callback runs and is restored to "Next" on failure and at
     * the end of every response.
     */
    private void sendGameRequest3() {


        if (gameRef == null) {
            gameRef = "kadi";

        }

        if (gameRef.equals("")) {
            gameRef = "kadi";

        }




        // Stake amount goes as the chip label string and stake type as "Kash" or "Coins"; the
        // players list is the live selectedPlayers object.
        GameRequest gameRequest=new GameRequest();
        gameRequest.setGameType(gameRef);
        gameRequest.setStakeAmount(this.stakeAmount);
        gameRequest.setStakeType(this.stakeType);
        gameRequest.setPlayers(selectedPlayers);

        // Called after the request fields are set, so it sees the chosen stake and type.
        MyApplication.applyPreferredStakes(gameRequest);


        Logger.debug("game ref is %s", gameRef);

        playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_timer_24));
        playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorSecondary)));
        playButton.setText("loading");


        // Bearer header from the stored user token; the same form is used by every API call on
        // this screen.
        String authHeader = "Bearer " + MyApplication.getUserData().getToken();




        SocketManager.getInstance().getApi().sendGameRequest(authHeader,gameRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                Logger.info("Error sending game request %s",throwable.getMessage());

                // Only a timeout gets a toast; other failures are logged and only the button is
                // restored.
                if (throwable instanceof SocketTimeoutException) {
                    Toast.makeText(SelectExtraGameOptionsActivity.this,"Request timed out",Toast.LENGTH_SHORT).show();
                }
                playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_forward_24));
                playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                playButton.setText("Next");

            }

            @Override
            public void onResponse(Call call, Response response) {

                String err = "";

                // On success the invite under the "invite" key is stored on MyApplication before
                // InvitePendingActivity starts, then this screen finishes. Any exception while
                // reading the body is logged and the screen stays.
                if (response.isSuccessful()) {

                    try {
                        GenericAPIResponse gameResponse = (GenericAPIResponse) response.body();
                        com.garlalia.app.model.GameInvite game=gameResponse.getObject("invite",GameInvite.class);


                        Logger.debug(gameTitle);
                        Logger.debug(gameRef);

                        // set the invite object
                        MyApplication.setGameInvite(game);
                        // GAME and GAME_REF are forwarded so the next screen gets the same
                        // upper-cased title and reference.
                        Intent invitePending=new Intent(getBaseContext(), InvitePendingActivity.class);
                        invitePending.putExtra("GAME",gameTitle);
                        invitePending.putExtra("GAME_REF",gameRef);
                        startActivity(invitePending);
                        setBounced(false);
                        SelectExtraGameOptionsActivity.this.finish();



                    } catch (Exception e) {
                        Logger.error(e);
                    }


                } else {

                    try {
                        // A "message" field that is missing or empty gives "error occurred"; if
                        // the body cannot be read or parsed, err stays empty for the toast in
                        // finally.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        err = jObjError.has("message") ? jObjError.getString("message") : "error occurred";
                        if(err.equals("")) {
                            err = "error occurred";
                        }

                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        Logger.debug(response.toString());
                        Toast.makeText(SelectExtraGameOptionsActivity.this, err, Toast.LENGTH_SHORT).show();
                    }


                }

                // Reached after both the success and error branches of a response.
                playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_forward_24));
                playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                playButton.setText("Next");


            }
        });


    }

    /**
     * Every edit, including the setText("") from the navigation button, stores the text and
     * rebuilds the list, so filtering follows each keystroke.
     */
    private void setupSearch() {
        this.searchBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_gray_24dp,0,0,0);
        this.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchQuery = s.toString();
                updatePlaymatesList();
            }
        });
    }

    /**
     * The first game model is the fallback, and the loop then keeps the last model whose ref
     * equals gameRef: with refs [a, b] and gameRef "b" the result is b, with gameRef "z" it stays
     * a.
     */
    private void setupGameModels() {
        this.playmateRows = new ArrayList();

        this.playmatesList.setLayoutManager(new LinearLayoutManager(this));
        this.playmatesList.setItemAnimator(new DefaultItemAnimator());

        // Replaces the field's initial empty map with the application's map.
        this.playmateCache = MyApplication.getContactsNotInNone();

        this.gamesOptions = MyApplication.getGamesOptions();

        Logger.debug(this.gameRef);
        Logger.debug(this.gamesOptions.getGameModels().toString());
        // With an empty model list gameModel stays null and no chips are built.
        if (this.gamesOptions.getGameModels().size() > 0) {
            this.gameModel = this.gamesOptions.getGameModels().get(0);
            for (GameModel game : this.gamesOptions.getGameModels()) {

                if (game.getGameRef().equals(this.gameRef)) {
                    this.gameModel = game;

                }
            }


            // Built for the current stakeType, which is "Kash" on first start.
            setupStakeChips();

        }
    }

    /**
     * Sends a purchase request with type, amount, action type and, when present, the deposit nudge
     * uuid. The dialog appears before the call with the initiating text; success swaps in the
     * prompt-sent text, and failure or an error response dismisses it with a toast.
     */
    private void startDepositPurchase(String type, String actionType, int amount, String uuid) {

        HashMap<String, Object> itemToSend = new HashMap<String, Object>();
        itemToSend.put("type", type);
        itemToSend.put("amount", amount);
        itemToSend.put("action_type", actionType);

        // Only the three nudge option buttons pass a uuid; the top-up button passes null, so the
        // key is then left out.
        if (uuid != null) {
            itemToSend.put("deposit_nudge_uuid", uuid);
        }

        // The phone is formatted for the user's region; when formatting returns null, the
        // unformatted number is used.
        var formattedPhone = PhoneNumberUtils.formatNumber(MyApplication.getUserData().getPhone(), MyApplication.getUserData().getAppRegion());
        if (formattedPhone == null) formattedPhone = MyApplication.getUserData().getPhone();


       // Spaces in the phone number become &nbsp; so the HTML keeps the number on one line. Both
       // texts are built up front: the first is shown now, and the second replaces it once the
       // purchase call succeeds.
       var initiatingDialogText = String.format("Initiating a M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>", amount,formattedPhone.replace(" ","&nbsp;"));

        var mpesaPromptedDialogText = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", amount, formattedPhone.replace(" ","&nbsp;"));

        // true shows the manual-deposit button from the start.
        showMpesaPrompt(initiatingDialogText,true);

        String authHeader = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().purchaseUnits(authHeader, itemToSend).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {

                Logger.error(throwable);
                // Network state picks between a connection hint and a generic error.
                if(!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(SelectExtraGameOptionsActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectExtraGameOptionsActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();

                }

                if (mpesaDialog!=null) {
                    mpesaDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    // The dialog is normally already showing here, so showMpesaPrompt only
                    // replaces its text and buttons rather than showing it again.
                    showMpesaPrompt(mpesaPromptedDialogText,true);

                } else {
                    if (mpesaDialog!=null) {
                        mpesaDialog.dismiss();
                    }
                    Toast.makeText(SelectExtraGameOptionsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Returns before showing the progress dialog when offline. On success the stored wallet is
     * fetched again, which redraws balances and the buttons that depend on them.
     */
    private void swapUnits(String type, int amount, String progressBarText)  {

        if(!MyApplication.isNetworkAvailable()) {
            Toast.makeText(SelectExtraGameOptionsActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }



        HashMap<String, Object> itemToSend = new HashMap<String, Object>();
        itemToSend.put("type", type);
        itemToSend.put("amount", amount);


        // The message passed in by the caller is shown while the redeem call runs.
        progressDialog.setMessage(progressBarText);
        progressDialog.show();

        String authHeader = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().redeemUnits(authHeader, itemToSend).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                // Guarded because fetchMiniWallet may dismiss the same dialog later.
                if(progressDialog!=null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

                Logger.error(throwable);
                if(!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(SelectExtraGameOptionsActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectExtraGameOptionsActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onResponse(Call call, Response response) {
                if(progressDialog!=null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    GenericAPIResponse resp = ((GenericAPIResponse) response.body());
                    Logger.info(new Gson().toJson(resp));

                    Logger.info(response.toString());

                    Logger.info("the message is %s", resp.getMessage());

                    progressDialog.hide();
                    // Balances are not changed locally; the refreshed wallet from the server
                    // drives the redraw.
                    fetchMiniWallet();
                } else {
                    Logger.info(new Gson().toJson(response.errorBody()));



                    try {
                        // The error body's "message" is shown; any read or parse failure falls
                        // back to "An error occurred".
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(SelectExtraGameOptionsActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(SelectExtraGameOptionsActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.hide();
                }
            }
        });
    }

    /**
     * Passing this as the listener routes row taps to onCtaClick; the adapter holds playmateItems,
     * which is empty at this point.
     */
    private void setupAdapter() {
        this.playmateAdapter = new FeedAdapter(this, this.playmateItems, this);
        this.playmatesList.setAdapter(this.playmateAdapter);
        this.playmateAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the stored wallet with the server's mini wallet and redraws balances. A failure or
     * non-success response only closes the progress dialog, leaving the stored wallet unchanged.
     */
    private void fetchMiniWallet() {
        String authHeader = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().getMiniWallet(authHeader).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onResponse(Call call, Response response) {
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    GenericAPIResponse responseData = (GenericAPIResponse) response.body();

                    Gson gson = new Gson();

                    // The response data is converted through a Gson tree so it can be turned into
                    // a Wallet instance; a conversion error is logged and nothing is saved.
                    JsonElement element = gson.toJsonTree(responseData.getData());

                    try {

                        Wallet walletData = gson.fromJson(element, Wallet.class);

                        // The stored wallet's transaction list is carried over before saving, as
                        // the mini wallet is not used as a source for it.
                        if (walletData != null) {
                            // copy transaction row
                            walletData.setTransactions(MyApplication.getWallet().getTransactions());

                            MyApplication.saveWallet(walletData);
                            updateBalances();
                            Logger.info("FetchMiniBalancesWorker Success");
                        } else {
                            Logger.debug("size is Null");
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }


                }
            }
        });

    }

    /**
     * Builds one chip per stake of the current currency and maps a checked chip back to its label
     * through its id.
     */
    private void setupStakeChips() {

       // The amount text starts at 50 whatever the stake list holds; selectDefaultStake writes the
       // real figure afterwards.
       this.currencyAmount.setText(FormatUtils.formatParsedNumber("50"));

       String[] stakeLabels;

       // Labels come from gameModel's coin or Kash stake list, so the chip count always equals
       // that list's size.
       if (this.stakeType.equals("Coins")) {
           stakeLabels = new String[this.gameModel.getStakeArrayCoins().size()];
           for (int i = 0; i < this.gameModel.getStakeArrayCoins().size(); i++) {

               stakeLabels[i] = String.valueOf(this.gameModel.getStakeArrayCoins().get(i));
           }
       } else {
           stakeLabels = new String[this.gameModel.getStakeArray().size()];
           for (int i = 0; i < this.gameModel.getStakeArray().size(); i++) {

               stakeLabels[i] = String.valueOf(this.gameModel.getStakeArray().get(i));
           }
       }


       Logger.debug(new Gson().toJson(stakeLabels.toString()));

        // setup new chip group
        int id = 0;
        // Old chips are removed first so ids restart from 0 and match the new label array.
        this.chipGroup.removeAllViews();
        for (String stake : stakeLabels) {
            Chip c = (Chip) getLayoutInflater().inflate(R.layout.row_stake_chip, chipGroup, false);
            c.setText(stake);
            // The id is the chip's position in stakeLabels. The checked-change listener below
            // relies on this to read the stake.
            c.setId(id);
            chipGroup.addView(c);

            // A tap updates the shown amount and rebuilds the list; stakeAmount itself is written
            // by the checked-change listener.
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Chip b = (Chip) v;
                    String stakeAmt = b.getText().toString();
                    currencyAmount.setText(FormatUtils.formatParsedNumber(stakeAmt));
                    updatePlaymatesList();
                }
            });


            // This check happens before the checked-change listener is set below, so it does not
            // change stakeAmount: with stakes [10, 25, 50] chip 2 is checked but stakeAmount keeps
            // its earlier value.
            if (stake.equals("50")) {
                chipGroup.check(id);
                Logger.debug(stake);
            } else {
                Logger.debug("Stake is%s", stake);
            }

            id += 1;
        }

        // A final copy so the anonymous listener can read the labels for this build.
        String[] finalStakeArray = stakeLabels;



        this.chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                // The chip id equals its index in the label array, so i selects the label
                // directly; balances and heading are then redrawn for the new stake.
                stakeAmount = finalStakeArray[i];
                updateBalances();
                updateSelectionInfo();
            }
        });



    }

    /**
     * Checks the last stake in list order that is under half the balance, or the first stake when
     * none is. With a Kash balance of 130 and stakes [10, 25, 50, 100], 130/2 = 65, so 10, 25 and
     * 50 pass and 50 ends up checked; a balance of 101 gives 50, which fails the strict test, so
     * 25 wins.
     */
    private void selectDefaultStake() {
        this.updateCurrencyButtons();
        // The balance is read through updateBalances, which also redraws the panel for the stake
        // held before this choice.
        int balance = this.updateBalances();
        List<Integer> stakeArray;
        if(this.stakeType.equals("Coins")) {
            stakeArray = gameModel.getStakeArrayCoins();
        } else {
            stakeArray = gameModel.getStakeArray();
        }

        for( int i=0; i<stakeArray.size(); i++ ) {
            String stakeString =String.valueOf(stakeArray.get(i));
            int stakeNumber = 0;
            try {
                // Commas are stripped before parsing; a label that still fails is skipped with a
                // stack trace.
                stakeNumber = Integer.parseInt(stakeString.replace(",", ""));
                // change chip select and amount label if balance can support 2x the selected bet
                if (balance / 2 > stakeNumber || i == 0) {
                    // Each check fires the chip group's listener, so stakeAmount, balances and
                    // heading follow every stake that passes.
                    this.chipGroup.check(i);
                    this.stakeAmount = stakeString;
                    this.currencyAmount.setText(FormatUtils.formatWithCommas(stakeNumber));

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The text and buttons are set on every call, but the dialog is shown only when it is not
     * already showing and the activity is neither finishing nor destroyed.
     */
    private void showMpesaPrompt(String text, boolean showManualDepositButton) {
        ((TextView)this.mpesaDialog.findViewById(R.id.message)).setText(Html.fromHtml(text));
        ((Button)this.mpesaDialog.findViewById(R.id.cancel)).setOnClickListener((view)->{
            this.mpesaDialog.cancel();
        });

        // The manual-deposit button opens DepositActivity without closing the dialog.
        var depositSkipV=(Button)this.mpesaDialog.findViewById(R.id.deposit_manually);

        if(showManualDepositButton) {
            depositSkipV.setVisibility(View.VISIBLE);
        } else {
            depositSkipV.setVisibility(View.GONE);
        }

        depositSkipV.setOnClickListener((view)->{
            startActivity(new Intent(this, DepositActivity.class));
        });

        if(this.mpesaDialog!=null && !this.mpesaDialog.isShowing() && !this.isFinishing() && !isDestroyed()) {
            // Retrieve the dialog window
            Window dialogWindow = this.mpesaDialog.getWindow();
            // The window attributes are copied and widened to full width, then applied after show.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Show the dialog
            this.mpesaDialog.show();
            // Update the layout parameters of the dialog window
            dialogWindow.setAttributes(layoutParams);
        }
    }
    /**
     * Redraws the balance line and picks at most one shortfall treatment for the current stake and
     * currency: nothing, top-up (with swap in the Kash case) or the deposit panel. Returns the
     * balance in the current unit.
     */
    private int updateBalances() {
        // Grouping uses ',' so 12345 prints as "12,345" whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        decimalFormat.setDecimalFormatSymbols(symbols);
        var unitString ="";
        int unitCount;


        var stake = FormatUtils.parseIntSafe(this.stakeAmount);

        var kash =decimalFormat.format(MyApplication.getWallet().getBalance().intValue());
        var coins =decimalFormat.format(MyApplication.getWallet().getCoins().intValue());



        // All three action views start hidden, so each branch below shows only what it needs.
        this.swapCoinsButton.setVisibility(View.GONE);
        this.topUpButton.setVisibility(View.GONE);
        this.depositPanel.setVisibility(View.GONE);

        Logger.debug("mGameUnits + %s",this.stakeType);

        // Null nudge data always leads to the top-up path, which keeps the deposit panel hidden.
        DepositNudgeData depositNudgeData = MyApplication.getUserData().getDepositNudgeData();

        // theme attribute used to highlight the balance text
        int highlightedColor = R.attr.mehButtonBackgroundSolidColor;

        if(this.stakeType.equals("Coins")) {
            unitString = String.format("Current Balance: <strong>%s Coins</strong>", coins);
            this.exchangeRate.setText("1,000 COINS = 1 KES");
            unitCount =  MyApplication.getWallet().getCoins();
            this.currencyName.setText("Coins");


            // A stake equal to the balance counts as affordable.
            if (stake <= unitCount) {
                this.topUpButton.setVisibility(View.GONE);
                this.currencyAmount.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonBackgroundColor));
                highlightedColor = R.attr.colorHighEmphasis;

            } else {

                var suggestedLimit = -1;


                if (depositNudgeData!=null) {
                    // The coin deposit maximum is multiplied by 1000, the same factor as the
                    // displayed rate, before it is compared with a stake counted in coins.
                    suggestedLimit = depositNudgeData.getSuggestedCoinDepositMax() * 1000;
                }


                // The top-up button is used when no nudge data exists or when the stake reaches
                // the scaled suggestion; otherwise the deposit panel is shown.
                if (depositNudgeData == null || suggestedLimit<= stake ) {
                    var difference = 0;
                    this.topUpButton.setVisibility(View.VISIBLE);
                    this.topUpButton.setButtonSubHeadingVisibility(View.VISIBLE);
                    this.topUpButton.setButtonHeadingVisibility(View.VISIBLE);
                    this.topUpButton.setPrefixTextVisibility(View.VISIBLE);

                    this.topUpButton.setPrefixText("You don't have enough Coins to continue");


                    // Shortfall in coins, raised to 10,000 when smaller: a stake of 5,000 with
                    // 2,000 held gives 3,000, shown as 10,000 with the minimum note.
                    difference = (stake - unitCount);

                    var minSwapAmount = 10000 ;

                    // if difference is less than the minimum top-up
                    if (difference < minSwapAmount) {
                        difference = minSwapAmount;

                        var minSwapLabel = FormatUtils.formatWithCommas(minSwapAmount);
                        String stakeLabelString = "Minimum Coins Top-up: %s coins";
                        stakeLabelString = String.format(stakeLabelString, minSwapLabel);

                        this.topUpButton.setSuffixTextVisibility(View.VISIBLE);
                        this.topUpButton.setSuffixText(stakeLabelString);

                    } else {
                        this.topUpButton.setSuffixTextVisibility(View.GONE);

                    }

                    // Integer division: 10,000 coins gives 10 and 12,500 gives 12.
                    int coinsInKash = difference / 1000;

                    var formattedAmtString = FormatUtils.formatWithCommas(difference);


                    var topUpBtnLabel = "Top-up with %s Coins";
                    topUpBtnLabel = String.format(topUpBtnLabel, formattedAmtString);

                    var topUpBtnSubLabel = "%s COINS = %s KES";
                    topUpBtnSubLabel = String.format(topUpBtnSubLabel, formattedAmtString, FormatUtils.formatWithCommas(coinsInKash));


                    this.topUpButton.setButtonHeading(topUpBtnLabel);
                    this.topUpButton.setButtonSubHeading(topUpBtnSubLabel);

                    this.currencyAmount.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.mehButtonBackgroundSolidColor));
                } else {


                    // The coin suggestions overwrite the stored deposit amounts, so the option
                    // buttons send them while this panel is shown.
                    this.suggestedDepositMin = depositNudgeData.getSuggestedCoinDepositMin();
                    this.suggestedDepositMid = depositNudgeData.getSuggestedCoinDepositMid();
                    this.suggestedDepositMax = depositNudgeData.getSuggestedCoinDepositMax();

                    // The "{currency}" placeholder in the nudge title is replaced with the unit
                    // name.
                    this.depositTitle.setText(depositNudgeData.getTitle().replace("{currency}", "Coins"));
                    this.depositSubTitle.setText(depositNudgeData.getSubtitle());
                    this.depositFooter.setText(FormatUtils.applyColorSpans(this, depositNudgeData.getCoinFooter(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                    this.depositOption1Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMin));
                    this.depositOption2Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMid));
                    this.depositOption3Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMax));
                    this.depositPanel.setVisibility(View.VISIBLE);
                    highlightedColor = R.attr.colorHighEmphasis;
                }

            }

        } else { // if it's kash
            // For Kash the return value is the Kash balance; coins are only used to judge whether
            // a swap can cover the shortfall.
            unitString = String.format("Current Balance: <strong>%s Kash</strong>", kash);
            this.exchangeRate.setText("1 KASH = 1 KES");
            unitCount = MyApplication.getWallet().getBalance();
            int coinBalance = MyApplication.getWallet().getCoins();
            // Integer division, so fewer than 1000 coins add nothing.
            int coinsAsKash= coinBalance / 1000;

            this.currencyName.setText("Kash");
            // A stake equal to the balance counts as affordable.
            if (stake <= unitCount) {
                this.topUpButton.setVisibility(View.GONE);
                this.currencyAmount.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonBackgroundColor));
                highlightedColor = R.attr.colorHighEmphasis;

            } else {
                var suggestedLimit = -1;


                if (depositNudgeData!=null) {
                    // The Kash maximum is compared with the stake as it stands, with no scaling.
                    suggestedLimit = depositNudgeData.getSuggestedDepositMax();
                }


                // && binds tighter than ||, so the third test is (coins cover the shortfall and
                // auto-swap is on). Any one of the three picks the top-up path over the deposit
                // panel.
                if (depositNudgeData == null || suggestedLimit<= stake || unitCount+coinsAsKash >=stake && this.autoSwapCoins) {
                    // Top-up amount is the shortfall, but never below 25: a stake of 50 with 40
                    // held gives 10, shown as 25 with the minimum note.
                    var minTopUpAmount=25;
                    var difference = (stake - unitCount);
                    var topUpAmount = minTopUpAmount;

                    if (difference<minTopUpAmount) {
                        var minTopUpLabel = FormatUtils.formatWithCommas(minTopUpAmount);
                        String stakeLabelString ="Minimum Kash Top-up: %s Kash";

                        stakeLabelString = String.format(stakeLabelString,minTopUpLabel);

                        this.topUpButton.setSuffixTextVisibility(View.VISIBLE);
                        this.topUpButton.setSuffixText(stakeLabelString);

                    } else {
                        this.topUpButton.setSuffixTextVisibility(View.GONE);
                        topUpAmount = difference;
                    }


                    var formattedAmtString = FormatUtils.formatWithCommas(topUpAmount);

                    var topUpBtnLabel = "Top-up with %s Kash";
                    topUpBtnLabel = String.format(topUpBtnLabel, formattedAmtString);

                    // The same figure appears twice because the displayed rate is 1 Kash per 1
                    // KES.
                    var topUpBtnSubLabel = "%s KASH = %s KES";
                    topUpBtnSubLabel = String.format(topUpBtnSubLabel, formattedAmtString, formattedAmtString);


                    this.topUpButton.setButtonHeading(topUpBtnLabel);
                    this.topUpButton.setButtonSubHeading(topUpBtnSubLabel);


                    this.topUpButton.setVisibility(View.VISIBLE);

                    this.topUpButton.setPrefixTextVisibility(View.VISIBLE);


                    // if coins available can be swapped to fill deficit
                    if (unitCount+coinsAsKash >= stake) {
                        // Example: 40 Kash and 30,000 coins against a stake of 50 gives 40 + 30 >=
                        // 50, so the swap offers 10,000 coins for the 10 missing Kash, with the
                        // top-up button below it prefixed "or".
                        this.swapCoinsButton.setPrefixText("You don't have enough Kash to continue");
                        var swapAmt = difference*1000;

                        this.kashToSwap=difference;
                        this.coinsToSwap=swapAmt;

                        var swapAmtFormatted=FormatUtils.formatWithCommas(swapAmt);
                        var kashAmtFormatted=FormatUtils.formatWithCommas(difference);

                        var swapButtonLabel = "Swap %s Coins for %s Kash";
                        swapButtonLabel = String.format(swapButtonLabel,swapAmtFormatted,kashAmtFormatted);

                        this.swapCoinsButton.setVisibility(View.VISIBLE);
                        this.swapCoinsButton.setButtonHeading(swapButtonLabel);
                        this.swapCoinsButton.setSuffixTextVisibility(View.GONE);

                        highlightedColor = R.attr.fulizaButtonBackgroundColor;
                        this.currencyAmount.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.fulizaButtonBackgroundColor));
                        this.topUpButton.setPrefixText("or");

                        // With auto-swap on both buttons are hidden and the balance line states
                        // the amounts that will be swapped.
                        if (this.autoSwapCoins) {
                            this.swapCoinsButton.setVisibility(View.GONE);
                            this.topUpButton.setVisibility(View.GONE);
                            unitString = "You have a balance of : <strong>%s Kash</strong> and <strong>%s Coins</strong>. when you click next, <strong>%s Coins</strong> will automatically be swapped for <strong>%s Kash </strong> to enable you request the game";
                            unitString =String.format(unitString,FormatUtils.formatParsedNumber(kash),FormatUtils.formatWithCommas(coinBalance),FormatUtils.formatWithCommas(this.coinsToSwap),FormatUtils.formatWithCommas(this.kashToSwap));
                        }

                    } else {
                        // Coins cannot cover the gap, so only the top-up button remains.
                        this.swapCoinsButton.setVisibility(View.GONE);
                        this.topUpButton.setPrefixText("You don't have enough Kash to continue");
                        this.currencyAmount.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.mehButtonBackgroundSolidColor));
                        highlightedColor = R.attr.mehButtonBackgroundSolidColor;
                    }
                } else {

                    // The Kash suggestions overwrite the stored deposit amounts sent by the option
                    // buttons.
                    this.suggestedDepositMin = depositNudgeData.getSuggestedDepositMin();
                    this.suggestedDepositMid = depositNudgeData.getSuggestedDepositMid();
                    this.suggestedDepositMax = depositNudgeData.getSuggestedDepositMax();

                    this.depositTitle.setText(depositNudgeData.getTitle().replace("{currency}","Kash"));
                    this.depositSubTitle.setText(depositNudgeData.getSubtitle());
                    this.depositFooter.setText(FormatUtils.applyColorSpans(this,depositNudgeData.getFooter(),"<strong>","</strong>",R.font.neusanextprobold,R.attr.colorHighEmphasis));
                    this.depositOption1Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMin));
                    this.depositOption2Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMid));
                    this.depositOption3Title.setText(FormatUtils.formatWithCommas(this.suggestedDepositMax));
                    this.depositPanel.setVisibility(View.VISIBLE);
                    highlightedColor = R.attr.colorHighEmphasis;

                }
            }
        }

        // The spans colour the <strong> parts with the colour chosen by the branch that ran.
        this.currencyBalance.setText(FormatUtils.applyColorSpans(this,unitString,"<strong>",
                "</strong>",R.font.neusanextprobold,highlightedColor));



        // selectDefaultStake compares stakes against this value, so it is in coins for Coins and
        // in Kash otherwise.
        return unitCount;

    }

    /**
     * The active tab gets the positive button colours and the other gets the chip background.
     */
    private void updateCurrencyButtons() {
        if (this.stakeType.equals("Coins")) {
            this.cashTabButton.setBackgroundColor(ColorHelper.resolveThemeColor(this,R.attr.chip_background));
            this.cashTabButton.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.colorHighEmphasis));


            this.coinsTabButton.setBackgroundColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonBackgroundColor));
            this.coinsTabButton.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonTextColor));
        } else {
            this.cashTabButton.setBackgroundColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonBackgroundColor));
            this.cashTabButton.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.positiveButtonTextColor));


            this.coinsTabButton.setBackgroundColor(ColorHelper.resolveThemeColor(this,R.attr.chip_background));
            this.coinsTabButton.setTextColor(ColorHelper.resolveThemeColor(this,R.attr.colorHighEmphasis));

        }
    }
    /**
     * Compares now with the stored "fetchPlaymates" time. Past 30 seconds the warning gets a "Last
     * updated" note and, when enforceThrottling is true, a refresh starts with the spinner on. The
     * warning also shows when offline: with fresh data and no network it reads "⚠️ No internet
     * connection. ".
     */
    private void updateFetchStatus(boolean enforceThrottling) {

        var lastUpdate = new Date();
        var lastTime = MyApplication.getModelUpdateTime("fetchPlaymates");
        var errorNote = "";


        var connectionText = MyApplication.isNetworkAvailable() ? "" : "No internet connection. ";

        // 30,000 milliseconds is the staleness limit, used by both checks below.
        if ((lastUpdate.getTime() - lastTime.getTime()) > 30_000) {
            errorNote = String.format("Last updated %s", TimeAgoFormatter.formatElapsed(lastUpdate.getTime() - lastTime.getTime()));
            if (enforceThrottling) {
                this.swipeRefresh.setRefreshing(true);
                Toast.makeText(SelectExtraGameOptionsActivity.this, "Refreshing", Toast.LENGTH_SHORT).show();
                // do update
                refreshPlaymates();

            }
        }

        if ((lastUpdate.getTime() - lastTime.getTime()) > 30_000 || !MyApplication.isNetworkAvailable()) {

            this.modelUpdateError.setText(String.format("⚠️ %s%s", connectionText, errorNote));
            this.modelUpdateError.setVisibility(View.VISIBLE);
        } else {
            this.modelUpdateError.setVisibility(View.GONE);

        }
    }

    /**
     * Players counted for winnings are the selections plus the requester, capped at 5, and the
     * winner gets 90% of the pot truncated: a stake of 50 with two selections gives 50 × 3 = 150,
     * then 135. The first line is fixed; the second shows stake, invite count and winnings once
     * anyone is selected.
     */
    private void updateSelectionInfo()  {
        int maxPlayers=this.selectedCount < 4 ? (this.selectedCount+1) : 5;

        // the winner is paid 90% of the total game stake

        int winnings = FormatUtils.parseIntSafe(this.stakeAmount) * maxPlayers;
        // The int cast drops any fraction of the 90% share.
        winnings = (int) (winnings*0.9);


        // Five or more selections switch to the "Max" text with the invite count fixed at 4.
        if (this.selectedCount<5) {

            if (this.selectedCount > 0) {
                String headingStringDefault = "Select between <strong>1</strong> - <strong>4</strong> players to proceed";
                headingStringDefault = String.format(headingStringDefault);

                String headingStringSelected = "Stake: <strong>%s</strong>, Invite: <strong>%s</strong>, To Win: <strong>%s %s</strong>";
                headingStringSelected = String.format(headingStringSelected, FormatUtils.formatParsedNumber(this.stakeAmount), this.selectedCount, FormatUtils.formatWithCommas(winnings), this.stakeType);

                this.headingText.setText(Html.fromHtml(headingStringDefault));
                this.headingSubtext.setText(FormatUtils.applyColorSpans(this,headingStringSelected,"<strong>","</strong>",R.font.neusanextprobold,R.attr.colorHighEmphasis));

            } else {
                String headingStringDefault = "Select between <strong>1</strong> - <strong>4</strong> players to proceed";
                headingStringDefault = String.format(headingStringDefault);

                String headingStringSelected = "<strong>%s</strong> selected";
                headingStringSelected = String.format(headingStringSelected,this.selectedCount);

                this.headingText.setText(Html.fromHtml(headingStringDefault));

                this.headingSubtext.setText(FormatUtils.applyColorSpans(this,headingStringSelected,"<strong>","</strong>",R.font.neusanextprobold,R.attr.colorHighEmphasis));

            }
        } else {
            String headingStringDefault="Select between <strong>1</strong> - <strong>4</strong> players to proceed";
            headingStringDefault=String.format(headingStringDefault);

            String headingStringSelected="Stake: <strong>%s</strong>, Invite: <strong>%s Max</strong>, To Win: <strong>%s %s</strong>";
            headingStringSelected=String.format(headingStringSelected,FormatUtils.formatParsedNumber(this.stakeAmount),maxPlayers-1,FormatUtils.formatWithCommas(winnings),this.stakeType);


            this.headingText.setText(Html.fromHtml(headingStringDefault));

            this.headingSubtext.setText(FormatUtils.applyColorSpans(this,headingStringSelected,"<strong>","</strong>",R.font.neusanextprobold,R.attr.colorHighEmphasis));

        }

    }

    /**
     * The listener is registered on every resume, and the staleness check may start a refresh
     * right away.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.setSocketListener(this);
        updateFetchStatus(true);

    }

    /**
     * Clearing the listener stops socket events from reaching this screen while it is not in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Logger.debug("onPause");

        MyApplication.setSocketListener(null);

    }

    @Override
    public void onGetMpesaDepositedEvent() {
        SocketEventDispatcher.onAuthenticated(this);
    }

    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner blitzWinner) {
        SocketEventDispatcher.onBlitzWinner(this, blitzWinner);
    }

    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage message) {
        SocketEventDispatcher.onBlitzLobbyMessage(this, message);
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage message) {
        SocketEventDispatcher.onBlitzLobbySocialProofMessage(this, message);
    }

    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage message) {
        SocketEventDispatcher.onBlitzLobbyStatsMessage(this, message);
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage rains) {
        SocketEventDispatcher.onBlitzRainMessage(this, rains);
    }

    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage message) {
        SocketEventDispatcher.onServiceMessage(this, message);
    }

    @Override
    public void onReceiveGameStateData(GameState gameState) {
        SocketEventDispatcher.onGameState(this, gameState);
    }

    @Override
    public void onReceiveGameRequestData(GameInvite gameInviteData) {
        SocketEventDispatcher.onGameInvite(this, gameInviteData);
    }


    @Override
    public void onReceiveGameMessage(GameMessage message) {
        SocketEventDispatcher.onGameMessage(this, message);
    }

    /**
     * Work is posted to the UI thread before any view is touched; balances are redrawn from the
     * stored wallet and the deposit dialog is cancelled.
     */
    @Override
    public void onSocketStateChanged() {
        runOnUiThread(() -> {
            Logger.debug("onWalletUpdate");
            updateBalances();
            if (mpesaDialog != null) {
                mpesaDialog.cancel();
            }



        });
    }
}
