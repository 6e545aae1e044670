/*
 * Shows one tournament passed in through the launching Intent: a countdown, start time, a terms
 * summary, a stepper list of prize levels, and buttons to buy a ticket or use an inline deposit
 * promo. onCreate reads the tournament, fills the views, builds the stepper through the adapter
 * and then sets up the purchase buttons, whose result decides whether a click buys the ticket or
 * requests an M-pesa top-up. Purchases go through the SocketManager API with a bearer token from
 * MyApplication's user data, and the spinner is shown around each request. While resumed, the
 * activity is MyApplication's socket listener; a socket state change re-checks the wallet and may
 * buy the ticket on its own.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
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
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.PromoData;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.model.StepperData;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.TournamentInlineDepositPromo;
import com.garlalia.app.model.TournamentLevel;
import com.garlalia.app.network.SocketEventDispatcher;
import com.garlalia.app.network.SocketManager;

import app.util.ColorHelper;
import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import items.ListItem;
import items.StepperItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.FeedAdapter;

import logging.Logger;

/**
 * Acts both as the stepper adapter's CTA listener and as the app-wide socket listener, which is
 * registered in onResume and cleared in onPause.
 */
public class TournamentDetailsActivity extends ThemedActivity implements CtaClickListener, MyApplication.AppSocketListener {

    protected RecyclerView recyclerView;
    /**
     * Raw list handed to FeedAdapter when it is built; the stepper rows later reach the adapter
     * through replaceItems, not through this list.
     */
    protected List items;
    protected FeedAdapter stepperAdapter;
    protected CountdownView countDownView;
    /**
     * Set from the TOURNAMENT extra in onCreate and swapped for the server's fresh copy after a
     * successful purchase; almost every method reads it.
     */
    protected Tournament tournament;
    protected AdvancedButton purchaseTicketButton;
    protected AdvancedButton purchaseTicketPromoButton;
    private TextView startTimeView;
    private ProgressBar progressBar;
    /**
     * Starts true and is only changed by updatePurchaseButtons, which sets it to false when the
     * tournament wallet balance is not above the ticket cost; the purchase button and the
     * PURCHASE_TICKET path read it to choose between buying and topping up.
     */
    private boolean kashAffordable = true;

    /**
     * Redeems the inline deposit promo by sending its uuid. It reads the promo from the user data
     * without a null check, so it relies on the promo button being visible only when
     * updatePurchaseButtons found a promo.
     */
    private void debitReferralTicket() {

        HashMap<String, Object> params = new HashMap<>();

        params.put("uuid", MyApplication.getUserData().getPromoData().getTournamentInlineDepositPromo().getUuid());

        progressBar.setVisibility(View.VISIBLE);

        String authorization = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().debitReferral(authorization, params)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Hidden before the status is checked so the spinner clears on every HTTP
                        // response; a 200 or 201 does nothing else here.
                        progressBar.setVisibility(View.GONE);

                        int code = response.code();
                        switch (code) {
                            case 200:
                            case 201:
                                break;

                            default:
                                Toast.makeText(TournamentDetailsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(TournamentDetailsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts a ticket purchase for the given tournament uuid, tagged with this screen as its
     * source. On success it refreshes the cached tournament list and opens the pre-lobby; 402, 422
     * and other codes each end in a toast.
     */
    private void purchaseTicket(String tournamentUuid, String ref) {

        HashMap<String, Object> params = new HashMap<>();

        params.put("tournament_uuid", tournamentUuid);
        params.put("source", "tournament_details_activity");

        progressBar.setVisibility(View.VISIBLE);

        String authorization = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().purchaseTournamentTicket(authorization, params)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        progressBar.setVisibility(View.GONE);

                        int code = response.code();
                        switch (code) {
                            case 200:
                            case 201: {
                                try {
                                // Everything in this try is best effort: if the body or the
                                // tournament array can't be read, the error is only logged and the
                                // pre-lobby is still opened with the current tournament.
                                GamesOptions gamesOptions = MyApplication.getGamesOptions();

                                //get tournaments
                                GenericAPIResponse genericAPIResponse = (GenericAPIResponse) response.body();
                                List<Tournament> tournaments;

                                tournaments = genericAPIResponse.getArray("tournaments", Tournament[].class);

                                // The loop variable hides the field, so the field is reached
                                // through TournamentDetailsActivity.this; when a uuid matches, the
                                // field takes the server's copy, which the Intent below then
                                // carries.
                                for (Tournament tournament : tournaments) {
                                    if (tournament.getUuid().equals(TournamentDetailsActivity.this.tournament.getUuid())) {
                                        TournamentDetailsActivity.this.tournament = tournament;
                                    }
                                }

                                gamesOptions.setTournaments(tournaments);

                                // Stores the whole returned list as the app's tournament list,
                                // replacing the cached one, not merging with it.
                                MyApplication.setGamesOptions(gamesOptions,true);

                                } catch (Exception e) {
                                    Logger.logError(e);
                                }

                                Intent intent = new Intent(TournamentDetailsActivity.this, TournamentPreLobby.class);
                                // Outside the loop the name refers to the field again, so this is
                                // the refreshed tournament if the response held a match and the
                                // original one if not.
                                intent.putExtra("TOURNAMENT", tournament);
                                // Tells the pre-lobby that the ticket was just bought on this
                                // screen.
                                intent.putExtra("PURCHASED_TICKET", true);
                                startActivity(intent);
                                break;
                            }

                            // A 402 asks the user to deposit; the amount shown is the raw ticket
                            // cost with a KES label, e.g. cost 5000 gives "To proceed deposit 5000
                            // KES".
                            case 402: {
                                String message = String.format("To proceed deposit %s KES", tournament.getTicketCost());
                                Toast.makeText(TournamentDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                                break;
                            }

                            case 422: {
                                Gson gson = new Gson();
                                String message = "Error Occurred";

                                try {
                                    // A 422 error body is parsed as a GenericAPIResponse so the
                                    // server's own message can be shown.
                                    GenericAPIResponse genericAPIResponse = gson.fromJson(response.errorBody().charStream(), GenericAPIResponse.class);

                                    if (genericAPIResponse != null) {
                                        message = genericAPIResponse.getMessage();
                                    }
                                } catch (Exception e) {
                                    Logger.logError(e);
                                } finally {
                                    // In finally, so a toast always appears: the server message if
                                    // parsing worked, otherwise the default "Error Occurred".
                                    Toast.makeText(TournamentDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                }

                                break;
                            }

                            default:
                                Toast.makeText(TournamentDetailsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(TournamentDetailsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to start an M-pesa charge for Kash units of the given type, action and
     * amount; both callers pass the ticket cost as amount. Success opens the prompt dialog, while
     * other status codes and failures are only logged or silently end the spinner.
     */
    private void purchaseKashUnits(String type, String actionType, int amount) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("amount", amount);
        params.put("action_type", actionType);

        progressBar.setVisibility(View.VISIBLE);

        String Authorization = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().purchaseUnits(Authorization, params)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        int code = response.code();
                        switch (code) {
                            case 200:
                            case 201:
                                String region = MyApplication.getUserData().getAppRegion();
                                String phone = MyApplication.getUserData().getPhone();
                                // formatNumber returns null when it can't format the number for
                                // the region; the raw phone string is then kept.
                                String formattedPhone = PhoneNumberUtils.formatNumber(phone, region);
                                if (formattedPhone != null) phone = formattedPhone;
                                // Spaces become non-breaking entities so the HTML text below can't
                                // wrap the phone number across lines.
                                phone = phone.replace(" ", "&nbsp;");

                                // The KES amount shown is the tournament's ticket cost, not the
                                // amount argument, and the two only agree because both callers
                                // pass that cost.
                                String message = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", tournament.getTicketCost(), phone);

                                showMpesaPrompt(message, true);
                                break;

                            default:
                                Logger.logMessage(response.toString());
                                break;
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds and shows the M-pesa prompt dialog with the given HTML message; includeDepositButton
     * decides whether the manual deposit button is visible, and that button opens DepositActivity.
     */
    private void showMpesaPrompt(String data, boolean includeDepositButton) {
        // custom dialog
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        dialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes so only width and height change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView dataText = (TextView) dialog.findViewById(R.id.message);
        dataText.setText(Html.fromHtml(data));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> dialog.cancel());

        Button depositButton = (Button) dialog.findViewById(R.id.deposit_manually);

        if (includeDepositButton) {
            depositButton.setVisibility(View.VISIBLE);
        } else {
            depositButton.setVisibility(View.GONE);
        }

        depositButton.setOnClickListener(v -> {
            startActivity(new Intent(TournamentDetailsActivity.this, DepositActivity.class));
        });

        dialog.show();

        // The full-width layout is applied to the window after show(), once the dialog has been
        // shown.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sets both purchase buttons' texts from the ticket cost, the wallet and any inline deposit
     * promo, and sets kashAffordable as a side effect, so it must run before anything reads that
     * flag.
     */
    private void updatePurchaseButtons() {
        if (tournament.getTicketCost() > 0) {
            purchaseTicketButton.setButtonSubHeadingVisibility(View.VISIBLE);

            int cost;
            // The ticket cost is compared in Kash: a Kash-priced ticket is used as is, any other
            // currency is divided by 1000 with integer division, e.g. 5000 gives 5 and 1500 gives
            // 1.
            if (tournament.getCurrency().equals("Kash")) {
                cost = tournament.getTicketCost() * 1;
            } else {
                cost = tournament.getTicketCost() / 1000;
            }

            Logger.logFormat("Ticket costs %s", tournament.getTicketCost());

            String subHeading;

            // The check is strict, so a balance equal to the cost counts as unaffordable and
            // switches the subheading to a KES deposit prompt.
            if (MyApplication.getWallet().getAvaliableKashBalance("tournament") > cost) {
                subHeading = String.format("The Ticket Costs %s Kash", FormatUtils.formatWithCommas(cost));
            } else {
                kashAffordable = false;
                subHeading = String.format("Deposit %s KES", FormatUtils.formatNumber(tournament.getTicketCost()));
            }

            purchaseTicketButton.setButtonSubHeading(subHeading);

            PromoData promoData;

            promoData = MyApplication.getUserData().getPromoData();

            // When an inline deposit promo exists, the promo button shows its primary texts; if
            // the ticket is unaffordable the main button also takes the promo's secondary title
            // and subtitle, and the main button's background gets the themed color in either case.
            if (promoData != null) {
                TournamentInlineDepositPromo tournamentInlineDepositPromo = promoData.getTournamentInlineDepositPromo();

                if (tournamentInlineDepositPromo != null) {
                    String buttonSubHeading;

                    purchaseTicketPromoButton.setButtonHeading(tournamentInlineDepositPromo.getPrimaryTitle());
                    purchaseTicketPromoButton.setButtonSubHeading(tournamentInlineDepositPromo.getPrimarySubtitle());
                    purchaseTicketPromoButton.setSuffixText(tournamentInlineDepositPromo.getPrimarySuffix());
                    purchaseTicketPromoButton.setVisibility(View.VISIBLE);

                    if (!kashAffordable) {
                        buttonSubHeading = tournamentInlineDepositPromo.getSecondarySubtitle();
                        purchaseTicketButton.setButtonHeading(tournamentInlineDepositPromo.getSecondaryTitle());
                        purchaseTicketButton.setButtonSubHeading(buttonSubHeading);
                    }

                    purchaseTicketButton.setButtonBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.fulizaButtonBackgroundColor));
                } else {
                    Logger.logFormat("promoData != null: %s", promoData != null);
                }
            } else {
                Logger.logFormat("promoData != null: %s", promoData != null);
            }

        } else {
            // A ticket cost of zero or less becomes a free claim; kashAffordable is left as it
            // was, so a click calls purchaseTicket directly.
            purchaseTicketButton.setButtonHeading("Claim Free Ticket");
            purchaseTicketButton.setButtonSubHeadingVisibility(View.GONE);
        }
    }

    @Override
    public void onCtaClick(ListItem listItem, Boolean state) {

    }

    /**
     * Rebuilds the stepper rows from the tournament levels and hands them to the adapter, so
     * setupAdapter must have run first. It sorts the tournament's level list in place with
     * HighestOnTopComparator.
     */
    protected void populateStepper() {
        List<ListItem> listItems = new ArrayList<>();

        // Populate items
        List<TournamentLevel> tournamentLevels = tournament.getTournamentLevels();

        Collections.sort(tournamentLevels, TournamentLevel.HighestOnTopComparator);

        for (TournamentLevel level : tournamentLevels) {
            StepperData data = new StepperData();

            data.setStepNumber(level.getStepNumber());

            // Levels without prize money are titled as qualification for the next step, e.g. step
            // 2 with prize 0 gives "Qualification to Level 3"; prize levels show the amount with
            // commas and a KASH suffix.
            if (level.getPrizeMoney() == 0) {
                data.setTitle("Qualification to Level " + (level.getStepNumber() + 1));
            } else {
                data.setTitle(FormatUtils.formatWithCommas(level.getPrizeMoney()) + " KASH");
            }

            // Step 1 is the "last" stepper row with no prize; the step equal to the tournament's
            // max levels is the "first" row with the grand prize, and every other step is a "mid"
            // row whose prize type depends on whether it pays money.
            if (level.getStepNumber() == 1) {
                data.setStepType("last");
                data.setPrizeType("none");
                data.setSubTitle("1St Win");
            } else {
                if (level.getStepNumber() == tournament.getMaxLevels()) {
                    data.setStepType("first");
                    data.setPrizeType("grand");
                    data.setSubTitle(String.format("%s WINS IN A ROW", level.getStepNumber()));
                } else {
                    data.setStepType("mid");
                    if (level.getPrizeMoney() > 0) {
                        data.setPrizeType("mid");
                    } else {
                        data.setPrizeType("none");
                    }

                    data.setSubTitle(String.format("%s WINS IN A ROW", level.getStepNumber()));
                }
            }

            StepperItem stepperItem = new StepperItem();
            stepperItem.setStepData(data);

            listItems.add(stepperItem);

        }

        stepperAdapter.replaceItems(listItems);
    }

    protected void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onSocketStateChanged() {
        // Runs on the UI thread because it updates buttons and may start a purchase that shows the
        // spinner.
        runOnUiThread(() -> {
            updatePurchaseButtons();

            int units;
            int kashUnits;

            // Converts the ticket cost into two wallet units: a Kash-priced cost of 20 checks
            // balance above 20 or coins above 20000, and any other cost of 20000 checks balance
            // above 20 or coins above 20000.
            String currency = tournament.getCurrency();
            if (currency.equals("Kash")) {
                units = tournament.getTicketCost() * 1;
                kashUnits = tournament.getTicketCost() * 1000;
            } else {
                units = tournament.getTicketCost() / 1000;
                kashUnits = tournament.getTicketCost();
            }

            // If either wallet figure is strictly above its converted cost, the ticket is bought
            // at once, without a further tap.
            if (MyApplication.getWallet().getBalance() > units || MyApplication.getWallet().getCoins() > kashUnits) {
                purchaseTicket(tournament.getUuid(), tournament.getRef());
            }
        });
    }

    /**
     * Creates the adapter over the items list with this activity as its CTA listener;
     * populateStepper depends on stepperAdapter being set here.
     */
    protected void setupAdapter() {
        stepperAdapter = new FeedAdapter(this, items, this);
        recyclerView.setAdapter(stepperAdapter);
        stepperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to SelectGameActivity and finishes this screen, instead of returning to
        // whatever screen came before.
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent connectionDisconnectedEvent) {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionOpened() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Logger.logFormat("getTaskId() %s", getTaskId());
        // With no valid task id the toolbar navigates to the game list without finishing;
        // otherwise it goes through onBackPressed.
        toolbar.setNavigationOnClickListener(v -> {
            if (getTaskId() == -1) {
                MyApplication.navigateTo(this, "SelectGameActivity");
                return;
            }

            onBackPressed();
        });
        TextView toolbarTitle = findViewById(R.id.main_toolbar_title);
        toolbarTitle.setTextSize(18);

        Intent intent = getIntent();

        // Every step below reads tournament, so the screen relies on the TOURNAMENT extra being
        // present.
        if (intent.hasExtra("TOURNAMENT")) {
            tournament = (Tournament) intent.getSerializableExtra("TOURNAMENT");
            Logger.logMessage("found");
        } else {
            Logger.logMessage("not found");
        }

        // Despite the local variable's name, this extra only swaps the navigation icon for a close
        // icon; navigation behavior stays the same.
        boolean showCancelButton = intent.getBooleanExtra("CLOSE_BACK_BUTTON", false);
        if (showCancelButton) {
            toolbar.setNavigationIcon(R.drawable.ic_baseline_close_24);
        }

        startTimeView = findViewById(R.id.tournament_start_time);

        items = new ArrayList();
        countDownView = findViewById(R.id.count_down_timer);

        //purchase ticket button
        purchaseTicketButton = findViewById(R.id.purchase_ticket);
        purchaseTicketPromoButton = findViewById(R.id.purchase_ticket_promo);
        // Kept hidden until updatePurchaseButtons finds an inline deposit promo.
        purchaseTicketPromoButton.setVisibility(View.GONE);

        TextView textView = findViewById(R.id.terms_and_conditions);

        int rewardWins = 0;
        String rewardAmount = "0";
        List<TournamentLevel> tournamentLevels = tournament.getTournamentLevels();

        // After sorting, the loop walks levels from the top while they pay prize money and keeps
        // the last paying one, stopping at the first level without a prize; e.g. sorted prizes
        // 1000, 500, 0 give the second level's step and "500", and a first level without a prize
        // leaves 0 and "0".
        Collections.sort(tournamentLevels, TournamentLevel.HighestOnTopComparator);

        for (int i = 0; i < tournamentLevels.size(); i++) {
            if (tournamentLevels.get(i).getPrizeMoney() > 0) {
                // The level is read again through the tournament's getter at the same index as the
                // sorted list.
                rewardWins = tournament.getTournamentLevels().get(i).getStepNumber();
                rewardAmount = FormatUtils.formatWithCommas(tournament.getTournamentLevels().get(i).getPrizeMoney());
            } else {
                break;
            }
        }

        String summary = String.format("Minimum guaranteed levels: <strong>%s</strong> for a chance to win <strong>%s %s</strong>. Max levels depend on group size. Gamers grouped by purchase time. <strong>Buy early</strong> to increase your chances of playing <strong>more levels</strong>. See More <u>Terms and Conditions</u>.", rewardWins, rewardAmount, tournament.getPrizeMoneyCurrency());
        textView.setText(Html.fromHtml(summary));

        textView.setOnClickListener(v -> {
            Intent htmlIntent = new Intent(TournamentDetailsActivity.this, HTMLActivity.class);
            htmlIntent.putExtra("ACTIVITY_TITLE", "Terms and Conditions");
            htmlIntent.putExtra("HTML_PAGE", "kadi-tournament-terms-and-conditions");
            startActivity(htmlIntent);
        });

        // The countdown is started from the tournament's remaining milliseconds as read at
        // creation; it is not restarted on resume.
        countDownView.start(tournament.getCountDownMilliseconds());

        startTimeView.setText(Html.fromHtml(tournament.getTournamentPrefixString(true, false)));

        toolbarTitle.setText(tournament.getDescription() + " Options");
        TextView playersPerLevel = findViewById(R.id.players_per_level);
        playersPerLevel.setText(String.format("%s", tournament.getMaxPlayers()));

        recyclerView = findViewById(R.id.rvMain);

        // The flag set by updatePurchaseButtons chooses the route: buy the ticket directly, or
        // start an M-pesa Kash purchase for the ticket cost.
        purchaseTicketButton.setOnClickListener(v -> {
            if (kashAffordable) {
                purchaseTicket(tournament.getUuid(), tournament.getRef());
            } else {
                int cost = tournament.getTicketCost();
                purchaseKashUnits("kash", "purchase_kash", cost);
            }
        });

        purchaseTicketPromoButton.setOnClickListener(v -> {
            debitReferralTicket();
        });

        // Order matters: the layout manager and adapter must exist before populateStepper fills
        // rows, and updatePurchaseButtons must set kashAffordable before the auto-purchase check
        // below reads it.
        setupRecyclerView();
        setupAdapter();
        populateStepper();
        updatePurchaseButtons();

        if (intent.getBooleanExtra("PURCHASE_TICKET", false)) {
            if (kashAffordable) {
                purchaseTicket(tournament.getUuid(), tournament.getRef());
            } else {
                purchaseKashUnits("kash", "purchase_kash", tournament.getTicketCost());
            }
        }
    }

    @Override
    public void onGetMpesaDepositedEvent() {
        // Each socket listener callback forwards to SocketEventDispatcher with this activity,
        // leaving handling to the dispatcher.
        SocketEventDispatcher.onAuthenticated(this);
    }

    @Override
    public void onJoinACKAppInForeground() {
        SocketEventDispatcher.onUnauthenticated(this);
    }

    @Override
    public void onJoinACKAppService() {
        SocketEventDispatcher.onJoinedTopic(this);
    }

    @Override
    public void onJoinACKBlitzLobby() {
        SocketEventDispatcher.onLeftTopic(this);
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
        SocketEventDispatcher.onMessageSent(this);
    }

    @Override
    public void onJoinACKBlitzLobbySocialProof() {
        SocketEventDispatcher.onMessageReceived(this);
    }

    @Override
    public void onJoinACKBlitzLobbyStats() {
        SocketEventDispatcher.onPingSent(this);
    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
        SocketEventDispatcher.onPongReceived(this);
    }

    @Override
    public void onJoinACKGameMessage() {
        SocketEventDispatcher.onWaitingForNetwork(this);
    }

    @Override
    public void onJoinACKGameRequest() {
        SocketEventDispatcher.onNetworkAvailable(this);
    }

    @Override
    public void onJoinACKGameState() {
        SocketEventDispatcher.onBlitzStarted(this);
    }

    @Override
    public void onJoinACKGameTimeOut() {
        SocketEventDispatcher.onBlitzEnded(this);
    }

    @Override
    public void onJoinACKPickCard() {
        SocketEventDispatcher.onGameStarted(this);
    }

    @Override
    public void onJoinACKPlayCard() {
        SocketEventDispatcher.onGameEnded(this);
    }

    @Override
    public void onJoinACKPresence() {
        SocketEventDispatcher.onGameExited(this);
    }

    @Override
    public void onJoinACKRearrangeOwnCards() {
        SocketEventDispatcher.onGameRequested(this);
    }

    @Override
    public void onJoinACKSelfExitGame() {
        SocketEventDispatcher.onGameAccepted(this);
    }

    @Override
    public void onJoinACKSwitchPlayer() {
        SocketEventDispatcher.onGameDeclined(this);
    }

    @Override
    public void onLeaveACKAppInForeground() {
        SocketEventDispatcher.onBalanceUpdated(this);
    }

    @Override
    public void onLeaveACKAppService() {
        SocketEventDispatcher.onNotificationReceived(this);
    }

    @Override
    public void onLeaveACKBlitzLobby() {
        SocketEventDispatcher.onFriendOnline(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
        SocketEventDispatcher.onFriendOffline(this);
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
        SocketEventDispatcher.onTournamentUpdated(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
        SocketEventDispatcher.onChatMessage(this);
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
        SocketEventDispatcher.onTyping(this);
    }

    @Override
    public void onLeaveACKGameMessage() {
        SocketEventDispatcher.onStopTyping(this);
    }

    @Override
    public void onLeaveACKGameRequest() {
        SocketEventDispatcher.onConnecting(this);
    }

    @Override
    public void onLeaveACKGameState() {
        SocketEventDispatcher.onConnected(this);
    }

    @Override
    public void onLeaveACKGameTimeOut() {
        SocketEventDispatcher.onDisconnecting(this);
    }

    @Override
    public void onLeaveACKPickCard() {
        SocketEventDispatcher.onDisconnected(this);
    }

    @Override
    public void onLeaveACKPlayCard() {
        SocketEventDispatcher.onReconnecting(this);
    }

    @Override
    public void onLeaveACKPresence() {
        SocketEventDispatcher.onSubscribed(this);
    }

    @Override
    public void onLeaveACKRearrangeOwnCards() {
        SocketEventDispatcher.onUnsubscribed(this);
    }

    @Override
    public void onLeaveACKSelfExitGame() {
        SocketEventDispatcher.onStarted(this);
    }

    @Override
    public void onLeaveACKSwitchPlayer() {
        SocketEventDispatcher.onStopped(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with applyLockFlags in onStart.
        clearLockFlags();

        // Unregistering here means socket callbacks, including the auto-purchase in
        // onSocketStateChanged, only reach this screen while it is resumed.
        MyApplication.setSocketListener(null);
    }

    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage) {
        // Incoming socket messages are forwarded to SocketEventDispatcher together with this
        // activity.
        SocketEventDispatcher.onBlitzLobbyMessage(this, blitzLobbyMessage);
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzRainMessage) {
        SocketEventDispatcher.onBlitzRainMessage(this, blitzRainMessage);
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbySocialProofMessage) {
        SocketEventDispatcher.onBlitzLobbySocialProofMessage(this, blitzLobbySocialProofMessage);
    }

    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyStatsMessage) {
        SocketEventDispatcher.onBlitzLobbyStatsMessage(this, blitzLobbyStatsMessage);
    }

    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner blitzWinner) {
        SocketEventDispatcher.onBlitzWinner(this, blitzWinner);
    }

    @Override
    public void onReceiveGameMessage(GameMessage gameMessage) {
        SocketEventDispatcher.onGameMessage(this, gameMessage);
    }

    @Override
    public void onReceiveGameRequestData(GameInvite gameRequestData) {
        SocketEventDispatcher.onGameInvite(this, gameRequestData);
    }

    @Override
    public void onReceiveGameStateData(GameState gameStateData) {
        SocketEventDispatcher.onGameState(this, gameStateData);
    }

    @Override
    public void onReceiveGameStateDataError(Exception e) {
        SocketEventDispatcher.onGameStateDataError(this, e);
    }

    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage serviceSocketMessage) {
        SocketEventDispatcher.onServiceMessage(this, serviceSocketMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity as the single app socket listener for as long as it is in the
        // foreground.
        MyApplication.setSocketListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied each time the screen becomes visible and cleared again in onPause.
        applyLockFlags();

    }
}
