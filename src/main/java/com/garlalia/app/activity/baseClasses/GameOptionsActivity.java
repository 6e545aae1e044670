/*
 * Runs the game-options flow for challenging playmates. The user picks a game, a stake unit (Kash
 * or Coins) and a stake amount, and the current wallet balance is checked against that stake. When
 * the balance falls short, the dialog offers a top-up, a coin swap or a panel of suggested
 * deposits. onPlayersSelected and startChallenge lead to showGameOptions when any selected
 * playmate is active, or to showInviteDialog otherwise. showGameOptions binds the dialog's views
 * into fields that updateBalanceDisplay, populateStakeChips and refreshStakeSelection later read
 * and rewrite, so those methods expect it to have run first. API calls go through SocketManager
 * with a bearer token, and socket callbacks reach this activity only between onResume and onPause.
 */
package com.garlalia.app.activity.baseClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.InvitePendingActivity;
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
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.ServiceSocketMessage;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.model.YesterdaysTop10;
import com.garlalia.app.network.SocketEventDispatcher;
import com.garlalia.app.network.SocketManager;

import adapters.FeedAdapter;

import app.util.ColorHelper;
import app.util.FormatUtils;
import app.util.ShareUtils;

import listeners.ActivityCallbacks;
import listeners.CtaClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import items.ListItem;
import items.PlaymateItem;

import logging.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract base that subclasses inherit for the challenge dialogs; it implements the
 * playmate-selection callbacks and forwards every socket listener callback to
 * SocketEventDispatcher, passing itself as the context.
 */
public abstract class GameOptionsActivity extends ThemedActivity implements ActivityCallbacks, MyApplication.AppSocketListener {
    /**
     * Created anew by each showGameOptions call and reused by showMpesaPrompt, so the "initiating"
     * and "sent" messages of one deposit appear in the same dialog.
     */
    private Dialog mpesaPromptDialog;
    private ExtendedFloatingActionButton playButton;
    private ExtendedFloatingActionButton switchGameButton;
    private AdvancedButton topUpButton;
    private AdvancedButton swapCoinsButton;

    /**
     * When true, a Kash shortfall that coins can cover hides both the swap and top-up buttons, and
     * the balance line instead explains that coins will be swapped automatically.
     */
    private boolean autoSwap = false;
    /**
     * Set together with swapCoinsAmount only in the swap branch of updateBalanceDisplay; the swap
     * button's click handler reads swapCoinsAmount at click time, so it always redeems the figure
     * from the latest balance check.
     */
    private int swapKashAmount = 0;
    /**
     * Coins to redeem for the current Kash shortfall, at 1,000 coins per Kash; for example, a 30
     * Kash shortfall gives 30,000.
     */
    private int swapCoinsAmount = 0;
    private ProgressDialog progressDialog;
    private GameModel gameModel;

    private TextView gameTitleText;
    private TextView exchangeRateText;
    private TextView currencyNameText;
    private TextView currencyAmountText;
    private TextView currencyBalanceText;
    private Button cashButton;
    private Button coinsButton;
    private ChipGroup stakeChipGroup;
    private RecyclerView playersRecycler;

    LinearLayout depositPanel;
    LinearLayout depositOption1Button;
    LinearLayout depositOption2Button;
    LinearLayout depositOption3Button;
    TextView depositOption1Title;
    TextView depositOption2Title;
    TextView depositOption3Title;
    TextView depositTitleText;
    TextView depositSubTitleText;
    TextView depositFooterText;

    /**
     * Stake in the currently selected unit. It is replaced by the caller's value in
     * showGameOptions, by chip selection and by refreshStakeSelection, and every balance check
     * compares against it.
     */
    private int stakeAmount = 250;
    private String gameTitle = "Kadi";
    /**
     * Game type sent in the request; sendGameRequest falls back to "kadi" when it is null or
     * empty.
     */
    private String gameRef = "kadi";
    private String stakeUnit = "Kash";
    /**
     * Rows shown in the players list; it is replaced with a new list each time a dialog is built,
     * and then filled after the adapter is set.
     */
    private List playerItems = new ArrayList<ListItem>();

    /**
     * The three deposit option buttons read these fields when clicked, so the amounts sent are
     * whatever updateBalanceDisplay last copied in from the deposit nudge data.
     */
    private int depositMinAmount = 10;
    private int depositMidAmount = 50;
    private int depositMaxAmount = 100;

    /**
     * Fills and shows the shared payment prompt. If the prompt is already showing, only its text
     * and buttons change, which is how a successful purchase response swaps the initiating message
     * for the sent message without reopening the dialog.
     */
    private void showMpesaPrompt(String promptText, boolean showCauseDepositButton) {
        ((TextView)mpesaPromptDialog.findViewById(R.id.message)).setText(Html.fromHtml(promptText));
        ((Button)mpesaPromptDialog.findViewById(R.id.cancel)).setOnClickListener(view -> mpesaPromptDialog.cancel());
        Button depositButton = mpesaPromptDialog.findViewById(R.id.deposit_manually);

        // The optional button offers a manual deposit screen in case the phone prompt does not
        // arrive.
        if(showCauseDepositButton) {
            depositButton.setVisibility(View.VISIBLE);
        } else {
            depositButton.setVisibility(View.GONE);
        }
        depositButton.setOnClickListener(view -> startActivity(new Intent(this, DepositActivity.class)));
        // The dialog is not shown while the activity is finishing or destroyed, nor shown a second
        // time while it is already up.
        if(mpesaPromptDialog != null && !mpesaPromptDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            // Width is forced to match the parent; the attributes are applied after show() so that
            // they take effect on the window the dialog actually displays.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mpesaPromptDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mpesaPromptDialog.show();
            mpesaPromptDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Lets the user switch games with a single-choice list. Only gameTitle, gameRef and the
     * heading change; the stake chips still come from the model that setupUnitButtons chose.
     */
    private void showGameSelector() {
        final String[] gameTitles = new String[MyApplication.getGamesOptions().getGameModels().size()];
        int count = 0;

        for (GameModel gameModel : MyApplication.getGamesOptions().getGameModels()) {
            gameTitles[count] = gameModel.getGameTitle();
            count++;
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select Game");
        alert.setCancelable(true);
        // The preselected row is the title that equals gameRef ignoring case (for example "Kadi"
        // against "kadi"); if no title matches, the first row is preselected.
        int checkedItem = 0;
        for (int i = 0; i < gameTitles.length; i++) {
            if (gameTitles[i].equalsIgnoreCase(gameRef)) {
                checkedItem = i;
            }
        }

        final AlertDialog dialog = alert.create();

        alert.setSingleChoiceItems(gameTitles, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped row is mapped back to its model by exact title. If two models share a
                // title, the last one in the list wins.
                for (GameModel gameModel : MyApplication.getGamesOptions().getGameModels()) {
                    if(gameModel.getGameTitle().equals(gameTitles[i])) {
                        gameTitle = gameModel.getGameTitle();
                        gameRef = gameModel.getGameRef();
                        gameTitleText.setText(gameTitle + " Game Options");
                    }
                }

                // The dialogInterface argument is the dialog that alert.show() created, so
                // dismissing it closes the visible list.
                dialogInterface.dismiss();
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Chooses one of four states for the current unit and stake: enough balance, a top-up offer, a
     * swap offer next to a top-up, or the suggested-deposit panel. It sets the matching views and
     * the colours of the balance text. The return value is the balance in the selected unit (coins
     * in Coins mode, Kash otherwise), which refreshStakeSelection uses to pick a stake.
     */
    private int updateBalanceDisplay() {
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(dfs);

        int kashStake = stakeAmount;
        int kashBalance = MyApplication.getWallet().getBalance();
        int coinsBalance = MyApplication.getWallet().getCoins();
        String formattedKashBalance = formatter.format(MyApplication.getWallet().getBalance());
        String formattedCoinsBalance = formatter.format(MyApplication.getWallet().getCoins());
        // Coins convert to Kash at 1,000 to 1, here and in the coin top-up arithmetic below.
        int coinsToKashRatio = 1000;
        String balanceMsg;
        int balanceTextColor;
        // Integer division drops any remainder; for example, 12,500 coins count as 12 Kash when
        // judging whether a swap can cover the stake.
        int coinsAsKashBalance = coinsBalance/coinsToKashRatio;
        int stakeDifference;
        int displayTopupAmount = 10;
        int swapAmount = kashBalance;

        // All three optional areas are hidden first, so each call starts from a clean state and
        // only the branch it takes makes one of them visible again.
        swapCoinsButton.setVisibility(View.GONE);
        topUpButton.setVisibility(View.GONE);
        depositPanel.setVisibility(View.GONE);

        Logger.debug("mGameUnits + %s", stakeUnit);
        DepositNudgeData depositData = MyApplication.getUserData().getDepositNudgeData();
        int actualKashBalanace;
        int suggestedDepositAmount;
        String taglineDescription;

        // In Coins mode the stake is compared directly with the coin count; swapping is never
        // offered in this branch.
        if(stakeUnit.equals("Coins")) {
            balanceMsg = String.format("Current Balance: <strong>%s Coins</strong>", formattedCoinsBalance);
            balanceTextColor = R.attr.mehButtonBackgroundSolidColor;

            String exchangeRate = "1,000 COINS = 1 KES";
            exchangeRateText.setText(exchangeRate);
            actualKashBalanace = coinsBalance;
            currencyNameText.setText("Coins");

            if(kashStake <= actualKashBalanace) {
                topUpButton.setVisibility(View.GONE);
                currencyAmountText.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
                balanceTextColor = R.attr.colorHighEmphasis;
            } else {
                // The -1 sentinel makes the condition below choose the plain top-up whenever there
                // is no nudge data.
                suggestedDepositAmount = -1;

                if(depositData != null) {
                    // The suggested maximum is multiplied by 1,000 to compare it with a coin
                    // stake. For example, a maximum of 100 becomes 100,000 coins, and the deposit
                    // panel appears only if that exceeds the stake.
                    suggestedDepositAmount = depositData.getSuggestedCoinDepositMax()*1000;
                }

                if(depositData == null || suggestedDepositAmount <= kashStake) {
                    topUpButton.setVisibility(View.VISIBLE);
                    topUpButton.setButtonSubHeadingVisibility(View.VISIBLE);
                    topUpButton.setButtonHeadingVisibility(View.VISIBLE);
                    topUpButton.setPrefixTextVisibility(View.VISIBLE);
                    String prefixText = "You don't have enough Coins to continue";
                    topUpButton.setPrefixText(prefixText);
                    stakeDifference = kashStake - actualKashBalanace;

                    // Coin shortfalls below 10,000 are shown as the 10,000 minimum, with a suffix.
                    // For example, a stake of 5,000 against a balance of 2,000 leaves 3,000 short,
                    // so the button shows 10,000 Coins = 10 KES.
                    if(stakeDifference < 10000) {
                        displayTopupAmount = 10000;
                        String suffixText = String.format("Minimum Coins Top-up: %s coins", FormatUtils.formatWithCommas(displayTopupAmount));
                        topUpButton.setSuffixTextVisibility(View.VISIBLE);
                        topUpButton.setSuffixText(suffixText);
                    } else {
                        displayTopupAmount = stakeDifference;
                        topUpButton.setSuffixTextVisibility(View.GONE);
                    }
                    // KES equivalent by integer division; 25,500 coins would show as 25 KES.
                    int cashEquivalentOfDisplayTopupAmount = displayTopupAmount/coinsToKashRatio;
                    String topUpText = String.format("Top-up with %s Coins", FormatUtils.formatWithCommas(displayTopupAmount));
                    String subtext = String.format("%s COINS = %s KES", FormatUtils.formatWithCommas(displayTopupAmount), FormatUtils.formatWithCommas(cashEquivalentOfDisplayTopupAmount));
                    topUpButton.setButtonHeading(topUpText);
                    topUpButton.setButtonSubHeading(subtext);
                    currencyAmountText.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.mehButtonBackgroundSolidColor));
                } else {
                    // Deposit panel path: the three coin suggestions become the option labels and
                    // the amounts the option buttons send.
                    depositMinAmount = depositData.getSuggestedCoinDepositMin();
                    depositMidAmount = depositData.getSuggestedCoinDepositMid();
                    depositMaxAmount = depositData.getSuggestedCoinDepositMax();
                    // The nudge title carries a {currency} placeholder that is filled with the
                    // unit name.
                    depositTitleText.setText(depositData.getTitle().replace("{currency}", "Coins"));
                    depositSubTitleText.setText(depositData.getSubtitle());
                    depositFooterText.setText(FormatUtils.applyColorSpans(this, depositData.getCoinFooter(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                    depositOption1Title.setText(FormatUtils.formatWithCommas(depositMinAmount));
                    depositOption2Title.setText(FormatUtils.formatWithCommas(depositMidAmount));
                    depositOption3Title.setText(FormatUtils.formatWithCommas(depositMaxAmount));
                    depositPanel.setVisibility(View.VISIBLE);
                    balanceTextColor = R.attr.colorHighEmphasis;
                }
            }
        } else {
            // Kash mode, where coins can also count toward the stake through a swap.
            balanceMsg = String.format("Current Balance: <strong>%s Kash</strong>", formattedKashBalance);
            balanceTextColor = R.attr.mehButtonBackgroundSolidColor;
            String exchangeRate = "1 KASH = 1 KES";
            exchangeRateText.setText(exchangeRate);
            actualKashBalanace = kashBalance;
            currencyNameText.setText("Kash");

            if(kashStake <= actualKashBalanace) {
                topUpButton.setVisibility(View.GONE);
                currencyAmountText.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
                balanceTextColor = R.attr.colorHighEmphasis;
            } else {
                stakeDifference = kashStake - actualKashBalanace;
                suggestedDepositAmount = -1;

                if(depositData != null) {
                    // The nudge's Kash maximum is narrowed to int before it is compared with the
                    // stake.
                    suggestedDepositAmount = (int)depositData.getSuggestedDepositMax();
                }

                // The top-up path is taken when there is no nudge data, when the suggested maximum
                // does not exceed the stake, or when auto-swap is on and coins plus Kash cover the
                // stake. Otherwise the deposit panel is shown.
                if(depositData == null || suggestedDepositAmount <= kashStake || (autoSwap && (coinsAsKashBalance + actualKashBalanace) >= kashStake)) {
                    displayTopupAmount = stakeDifference;

                    // Kash shortfalls below 25 are shown as the 25 minimum. For example, a stake
                    // of 100 against a balance of 90 is 10 short, and the button shows 25 Kash.
                    // The top-up click handler applies the same floor.
                    if(stakeDifference < 25) {
                        displayTopupAmount = 25;
                        String suffixText = String.format("Minimum Kash Top-up: %s Kash", FormatUtils.formatWithCommas(displayTopupAmount));
                        topUpButton.setSuffixTextVisibility(View.VISIBLE);
                        topUpButton.setSuffixText(suffixText);
                    } else {
                        topUpButton.setSuffixTextVisibility(View.GONE);
                    }
                    String topUpText = String.format("Top-up with %s Kash", FormatUtils.formatWithCommas(displayTopupAmount));
                    // Kash and KES are one to one, so both figures in the subheading are the same
                    // number.
                    String subtext = String.format("%s KASH = %s KES", FormatUtils.formatWithCommas(displayTopupAmount), FormatUtils.formatWithCommas(displayTopupAmount));
                    topUpButton.setButtonHeading(topUpText);
                    topUpButton.setButtonSubHeading(subtext);
                    topUpButton.setVisibility(View.VISIBLE);
                    topUpButton.setPrefixTextVisibility(View.VISIBLE);

                    // If the Kash balance plus coins valued as Kash reach the stake, a swap is
                    // offered next to the top-up. For example, a stake of 250 with 200 Kash and
                    // 75,000 coins gives 200 + 75 = 275, so the button offers 50,000 Coins for 50
                    // Kash. The top-up prefix then becomes "or".
                    if((actualKashBalanace + coinsAsKashBalance) >= kashStake) {
                        String prefixText = "You don't have enough Kash to continue";
                        swapCoinsButton.setPrefixText(prefixText);
                        int kashTopupAmount = stakeDifference;
                        int kashToCoinTopupRatio = 1000;
                        // The swap covers exactly the shortfall; 1,000 coins are needed for each
                        // Kash.
                        int coinstopUpAmount = kashTopupAmount*kashToCoinTopupRatio;
                        swapAmount = stakeDifference;
                        swapKashAmount = swapAmount;
                        swapCoinsAmount = coinstopUpAmount;
                        String swapText = String.format("Swap %s Coins for %s Kash", FormatUtils.formatWithCommas(swapCoinsAmount), FormatUtils.formatWithCommas(swapKashAmount));
                        swapCoinsButton.setVisibility(View.VISIBLE);
                        swapCoinsButton.setButtonHeading(swapText);
                        swapCoinsButton.setSuffixTextVisibility(View.GONE);
                        currencyAmountText.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.fulizaButtonBackgroundColor));
                        balanceTextColor = R.attr.fulizaButtonBackgroundColor;
                        prefixText = "or";
                        topUpButton.setPrefixText(prefixText);

                        // Auto-swap replaces both buttons with an explanatory balance line that
                        // names the coins to be swapped and the Kash they yield.
                        if(autoSwap) {
                            swapCoinsButton.setVisibility(View.GONE);
                            topUpButton.setVisibility(View.GONE);
                            taglineDescription = String.format("You have a balance of : <strong>%s Kash</strong> and <strong>%s Coins</strong>. when you click next, <strong>%s Coins</strong> will automatically be swapped for <strong>%s Kash </strong> to enable you request the game",
                                    FormatUtils.formatParsedNumber(formattedKashBalance), FormatUtils.formatWithCommas(coinsBalance), FormatUtils.formatWithCommas(swapCoinsAmount), FormatUtils.formatWithCommas(swapKashAmount));
                            balanceMsg = taglineDescription;
                        }
                    } else {
                        // Coins cannot cover the gap either, so only the top-up is offered, with
                        // the shortage prefix.
                        swapCoinsButton.setVisibility(View.GONE);
                        String prefixText = "You don't have enough Kash to continue";
                        topUpButton.setPrefixText(prefixText);
                        currencyAmountText.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.mehButtonBackgroundSolidColor));
                        balanceTextColor = R.attr.mehButtonBackgroundSolidColor;
                    }
                } else {
                    // The Kash suggestions are narrowed to int, and they drive both the option
                    // labels and the amounts sent when an option is clicked.
                    depositMinAmount = (int)depositData.getSuggestedDepositMin();
                    depositMidAmount = (int)depositData.getSuggestedDepositMid();
                    depositMaxAmount = (int)depositData.getSuggestedDepositMax();
                    depositTitleText.setText(depositData.getTitle().replace("{currency}", "Kash"));
                    depositSubTitleText.setText(depositData.getSubtitle());
                    depositFooterText.setText(FormatUtils.applyColorSpans(this, depositData.getFooter(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                    depositOption1Title.setText(FormatUtils.formatWithCommas(depositMinAmount));
                    depositOption2Title.setText(FormatUtils.formatWithCommas(depositMidAmount));
                    depositOption3Title.setText(FormatUtils.formatWithCommas(depositMaxAmount));
                    depositPanel.setVisibility(View.VISIBLE);
                    balanceTextColor = R.attr.colorHighEmphasis;
                }
            }
        }
        // The <strong> sections of the message are set in the bold font and the colour chosen by
        // the branch above.
        currencyBalanceText.setText(FormatUtils.applyColorSpans(this, balanceMsg, "<strong>", "</strong>", R.font.neusanextprobold, balanceTextColor));
        return actualKashBalanace;
    }

    /**
     * Gives the selected unit's button the positive colours and the other button the chip colours.
     */
    private void updateStakeButtonColors() {
        if(stakeUnit.equals("Coins")) {
            cashButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.chip_background));
            cashButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
            coinsButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
            coinsButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
        } else {
            cashButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
            cashButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonTextColor));
            coinsButton.setBackgroundColor(ColorHelper.resolveThemeColor(this, R.attr.chip_background));
            coinsButton.setTextColor(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis));
        }
    }

    /**
     * Needs the game models to be loaded. When the list is empty, it asks the application to fetch
     * them and returns without wiring the unit buttons or setting gameModel, so showGameOptions
     * then skips refreshStakeSelection.
     */
    private void setupUnitButtons() {
        if (MyApplication.getGamesOptions().getGameModels().size() < 1) {
            MyApplication.fetchGameOptions();
            return;
        }

        // Stake lists always come from the first game model, whatever gameRef the dialog was
        // opened for.
        gameModel = MyApplication.getGamesOptions().getGameModels().get(0);
        populateStakeChips();
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the unit rebuilds the chips from that unit's stake list and then lets
                // refreshStakeSelection choose a stake that fits the balance.
                stakeUnit = "Kash";
                populateStakeChips();
                refreshStakeSelection();
            }
        });

        coinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stakeUnit = "Coins";
                populateStakeChips();
                refreshStakeSelection();
            }
        });
    }

    /**
     * Asks the backend to start a phone payment prompt for amount KES. The payment dialog first
     * shows "initiating"; it changes to "sent" on a successful response, or is dismissed with a
     * toast on any failure.
     */
    private void initiateMpesaDeposit(String unitType, String actionType, int amount, String depositNudgeUuid) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", unitType);
        body.put("amount", amount);
        body.put("action_type", actionType);

        // Only the deposit panel options pass a nudge uuid; the top-up button passes null, so this
        // key is then left out.
        if(depositNudgeUuid != null) {
            body.put("deposit_nudge_uuid", depositNudgeUuid);
        }
        // The phone number is formatted for the user's region, and the raw number is used if
        // formatting returns null. Spaces become &nbsp; so that the HTML message keeps the number
        // on one line.
        String formattedPhone = PhoneNumberUtils.formatNumber(MyApplication.getUserData().getPhone(), MyApplication.getUserData().getAppRegion());
        if (formattedPhone == null) formattedPhone = MyApplication.getUserData().getPhone();
        formattedPhone = formattedPhone.replace(" ", "&nbsp;");
        String initializingMessage = String.format("Initiating a M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>", amount, formattedPhone);
        String promptSentMessage = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", amount, formattedPhone);
        showMpesaPrompt(initializingMessage, true);
        String token = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().purchaseUnits(token, body).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.error(t);

                // The toast tells a lost connection apart from other errors by checking
                // connectivity at the time of failure.
                if (!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(GameOptionsActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GameOptionsActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                }

                if (mpesaPromptDialog != null) {
                    mpesaPromptDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    showMpesaPrompt(promptSentMessage, true);
                } else {
                    if (mpesaPromptDialog != null) {
                        mpesaPromptDialog.dismiss();
                    }
                    Toast.makeText(GameOptionsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a challenge for the selected playmates at the current game, stake and unit. The play
     * button shows a loading state until a response or failure arrives. On success the invite is
     * stored and InvitePendingActivity replaces this activity.
     */
    private void sendGameRequest(ArrayList playmates) {
        playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_timer_24));
        playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorSecondary)));
        playButton.setText("loading");

        if (gameRef == null) {
            gameRef = "kadi";
        }

        if (gameRef.equals("")) {
            gameRef = "kadi";
        }

        List gamers = new ArrayList<GameRequestPlayer>();

        // Every playmate passed in is sent, including inactive ones that the options list does not
        // display; only each uuid goes into the request.
        for (Object object : playmates) {
            Playmate playmate = (Playmate) object;
            GameRequestPlayer opponent = new GameRequestPlayer();
            opponent.setUserId(playmate.getUuid());
            gamers.add(opponent);
        }

        GameRequest gameRequest = new GameRequest();
        gameRequest.setGameType(gameRef);
        // The stake travels as a string, and the unit name ("Kash" or "Coins") is sent as the
        // stake type.
        gameRequest.setStakeAmount(String.valueOf(stakeAmount));
        gameRequest.setStakeType(stakeUnit);
        gameRequest.setPlayers(gamers);

        // The request is stored before the call is sent, so it is already available to other
        // screens while the response is pending.
        MyApplication.setGameRequest(gameRequest);
        final String token = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().sendGameRequest(token, gameRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.warn("Error sending game request %s", t.getMessage());
                // A transport failure only restores the button; no message is shown to the user.
                playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_forward_24));
                playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                playButton.setText("Next");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String message = "";
                if (response.isSuccessful()) {
                    try {
                        GenericAPIResponse data = (GenericAPIResponse) response.body();
                        // The server's "invite" object is stored globally, and its game title and
                        // ref go to the pending screen as the GAME and GAME_REF extras.
                        final GameInvite gameInvite = data.getObject("invite", GameInvite.class);
                        Logger.info(gameTitle);
                        Logger.info(gameRef);
                        MyApplication.setGameInvite(gameInvite);
                        Intent intent = new Intent(getBaseContext(), InvitePendingActivity.class);
                        intent.putExtra("GAME", gameTitle);
                        intent.putExtra("GAME_REF", gameRef);
                        startActivity(intent);
                        // The options screen is closed so that going back does not return to an
                        // already-sent request.
                        finish();
                    } catch (Exception exception) {
                        Logger.error(exception);
                    }
                } else {
                    try {
                        // The server's "message" field becomes the toast text, with "error
                        // occurred" used when the field is absent or empty.
                        final JSONObject object = new JSONObject(response.errorBody().string());

                        if (object.has("message")) {
                            message = object.getString("message");
                        }
                        if (message.equals("")) {
                            message = "error occurred";
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        // The toast is shown even when the error body cannot be read
                        Logger.info(response.toString());
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                // Reached after both branches, so the button returns to "Next" even after a
                // successful request, once the activity has been told to finish.
                playButton.setIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_forward_24));
                playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                playButton.setText("Next");
            }
        });
    }

    /**
     * Attaches a new adapter over playerItems; tapping a row's call to action does nothing.
     * Callers replace playerItems before calling this and add rows afterwards.
     */
    private void refreshPlayerList() {
        Logger.debug("mGamersList size update %s", playerItems.size());

        FeedAdapter listAdapter = new FeedAdapter(this, playerItems, new CtaClickListener() {
            @Override
            public void onCtaClick(ListItem listItem, Boolean self) {

            }
        });

        playersRecycler.setAdapter(listAdapter);
    }

    private void populateStakeChips() {
        // The amount text is reset to 50 before the chips are rebuilt, to match the chip that is
        // preselected below.
        currencyAmountText.setText(FormatUtils.formatParsedNumber("50"));
        String[] stakeValues;

        if(stakeUnit.equals("Coins")) {
            stakeValues = new String[gameModel.getStakeArrayCoins().size()];

            for(int i=0;i<gameModel.getStakeArrayCoins().size();i++) {
                stakeValues[i] = String.valueOf(gameModel.getStakeArrayCoins().get(i));
            }
        } else {
            stakeValues = new String[gameModel.getStakeArray().size()];

            for(int i=0;i<gameModel.getStakeArray().size();i++) {
                stakeValues[i] = String.valueOf(gameModel.getStakeArray().get(i));
            }
        }
        // Logs Java's default string form of the array, not its contents.
        Logger.info(new Gson().toJson(stakeValues.toString()));
        // Previous chips are removed, so switching units leaves only the new unit's stakes.
        stakeChipGroup.removeAllViews();

        for(int i=0;i<stakeValues.length;i++) {
            String stakeValue = stakeValues[i];
            Chip chip = (Chip)getLayoutInflater().inflate(R.layout.row_stake_chip, stakeChipGroup, false);
            chip.setText(stakeValue);
            // Each chip's id is its index, which lets the checked-change listener look up the
            // value as stakeValues[checkedId].
            chip.setId(i);
            stakeChipGroup.addView(chip);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only updates the displayed amount; stakeAmount and the balance state
                    // change through the checked-change listener.
                    String chipText = ((Chip)v).getText().toString();
                    currencyAmountText.setText(FormatUtils.formatParsedNumber(chipText));
                }
            });

            // The chip whose value is exactly "50" is checked, if one exists. On the first build
            // no listener is set yet, so this does not change stakeAmount.
            if(stakeValue.equals("50")) {
                stakeChipGroup.check(i);
                Logger.info(stakeValue);
            } else {
                Logger.info("Stake is%s", stakeValue);
            }
        }

        stakeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Selecting a chip parses its value into stakeAmount and reruns the balance check,
                // so the top-up and swap offers follow the chosen stake.
                String stakeValue = stakeValues[checkedId];
                stakeAmount = FormatUtils.parseIntSafe(stakeValue);
                updateBalanceDisplay();
            }
        });
    }

    /**
     * Picks a default stake that the balance supports comfortably. Every stake below half the
     * balance is checked in list order, so the last one checked wins, and index 0 is always
     * checked as a fallback. For example, a balance of 1,000 with stakes 50, 100, 250, 500 and
     * 1,000 ends on 250, because 500 is not greater than 500.
     */
    private void refreshStakeSelection() {
        updateStakeButtonColors();
        List<Integer> stakeValues;
        // The balance is read before the loop; it does not depend on the stake, so the stake
        // chosen here does not change it.
        int kashBalance = updateBalanceDisplay();

        if(stakeUnit.equals("Coins")) {
            stakeValues = gameModel.getStakeArrayCoins();
        } else {
            stakeValues = gameModel.getStakeArray();
        }

        for(int i=0;i < stakeValues.size();i++) {
            String stakeValue = String.valueOf(stakeValues.get(i));

            try {
                int stake = Integer.parseInt(stakeValue.replace(",",""));

                if((kashBalance/2) > stake || i == 0) {
                    // Each check can fire the chip group's listener, which sets stakeAmount and
                    // reruns the balance check; the assignment below sets the same value again.
                    stakeChipGroup.check(i);
                    stakeAmount = FormatUtils.parseIntSafe(stakeValue);
                    String formattedStake = FormatUtils.formatWithCommas(stake);
                    currencyAmountText.setText(formattedStake);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown when none of the selected playmates is active. It lists only the first inactive
     * playmate and offers ways to invite them; each share button does nothing if there is no such
     * playmate.
     */
    protected void showInviteDialog(ArrayList playmates) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_reactivate);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        playersRecycler = (RecyclerView) dialog.findViewById(R.id.rvWidget);
        playersRecycler.setLayoutManager(new LinearLayoutManager(this));
        playersRecycler.setItemAnimator(new DefaultItemAnimator());
        playerItems = new ArrayList<PlaymateItem>();
        refreshPlayerList();

        Playmate selectedPlaymate = null;

        for (Object object : playmates) {
            Playmate playmate = (Playmate)object;

            // The loop stops at the first inactive playmate, so at most one row is added to the
            // list.
            if (playmate.getIsActive() != 1){
                PlaymateItem item = new PlaymateItem();
                playmate.setShowLastInteraction(true);
                item.setPlaymate(playmate);
                playerItems.add(item);
                selectedPlaymate = playmate;
                break;
            }

        }

        LinearLayout smsPanel = dialog.findViewById(R.id.share_sms_panel);
        LinearLayout appSmsPanel = dialog.findViewById(R.id.share_v1ja_sms_panel);
        LinearLayout whatsappPanel = dialog.findViewById(R.id.share_whatsapp_panel);

        FloatingActionButton smsButton = dialog.findViewById(R.id.share_sms_button);
        FloatingActionButton appSmsButton = dialog.findViewById(R.id.share_v1ja_sms_button);
        FloatingActionButton whatsappButton = dialog.findViewById(R.id.share_whatsapp_button);

        // The SMS and third share panels appear only for playmates who are phone contacts. When no
        // playmate was chosen, the layout's default visibility stays in place.
        if (selectedPlaymate != null) {
            if (selectedPlaymate.getIsContact() == 1) {
                smsPanel.setVisibility(View.VISIBLE);
                whatsappPanel.setVisibility(View.VISIBLE);
            } else {
                smsPanel.setVisibility(View.GONE);
                whatsappPanel.setVisibility(View.GONE);
            }
        }

        final Playmate finalSelectedPlaymate = selectedPlaymate;
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalSelectedPlaymate != null) {
                    ShareUtils.composeSmsInvite(getBaseContext(), finalSelectedPlaymate.getPhone(), finalSelectedPlaymate.getName(), true);
                    dialog.dismiss();
                }
            }
        });

        appSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalSelectedPlaymate != null) {
                    ShareUtils.sendSmsInvite(getBaseContext(), finalSelectedPlaymate.getPhone(), finalSelectedPlaymate.getName(), true);
                    dialog.dismiss();
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalSelectedPlaymate != null) {
                    ShareUtils.shareUpdateToContact(getBaseContext(), finalSelectedPlaymate.getPhone(), finalSelectedPlaymate.getName(), true);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // Attributes are applied after show(); requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
    }

    /**
     * Socket callbacks may arrive off the main thread, so the work runs on the UI thread. The
     * balance is refreshed only if an options dialog has bound its views, and any open payment
     * prompt is closed.
     */
    @Override
    public void onSocketStateChanged() {
        runOnUiThread(() -> {
            Logger.debug("onWalletUpdate");
            if(currencyBalanceText != null) {
                updateBalanceDisplay();
            }
            if(mpesaPromptDialog != null) {
                mpesaPromptDialog.cancel();
            }
        });
    }

    /**
     * Connection events require no action on this screen.
     */
    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent event) {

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
        // progressDialog is created here, so subclasses must call super.onCreate before
        // redeemUnits or fetchMiniWallet can use it.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Each socket callback from here on hands this activity, and any payload, to one fixed
     * SocketEventDispatcher handler. To change what an event triggers, edit its override here.
     */
    @Override
    public void onGetMpesaDepositedEvent() {
        SocketEventDispatcher.onMpesaDeposited(this);
    }

    /**
     * Join acknowledgements for each topic are forwarded one to one, each to its own dispatcher
     * handler.
     */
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

    /**
     * Leave acknowledgements are forwarded the same way, each to its own dispatcher handler.
     */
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
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // Clearing the listener stops socket events from reaching a paused activity; onResume
        // registers it again.
        MyApplication.setSocketListener(null);
    }

    /**
     * Payload callbacks pass their message through unchanged along with this activity.
     */
    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage message) {
        SocketEventDispatcher.onBlitzLobbyMessage(this, message);
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage rainMessage) {
        SocketEventDispatcher.onBlitzRainMessage(this, rainMessage);
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage socialProofMessage) {
        SocketEventDispatcher.onBlitzLobbySocialProofMessage(this, socialProofMessage);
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
    public void onReceiveGameMessage(GameMessage message) {
        SocketEventDispatcher.onGameMessage(this, message);
    }

    @Override
    public void onReceiveGameRequestData(GameInvite gameInvite) {
        SocketEventDispatcher.onGameInvite(this, gameInvite);
    }

    @Override
    public void onReceiveGameStateData(GameState gameState) {
        SocketEventDispatcher.onGameState(this, gameState);
    }

    @Override
    public void onReceiveGameStateDataError(Exception e) {
        SocketEventDispatcher.onGameStateError(this, e);
    }

    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage gameState) {
        SocketEventDispatcher.onServiceMessage(this, gameState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the single socket listener while it is in the foreground.
        MyApplication.setSocketListener(this);
    }

    /**
     * Reloads the wallet balances and reruns the balance check. Both outcomes dismiss the progress
     * dialog; a failed call or an unsuccessful response leaves the wallet unchanged.
     */
    protected void fetchMiniWallet() {
        String token = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().getMiniWallet(token).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    GenericAPIResponse body = (GenericAPIResponse) response.body();
                    Gson gson = new Gson();
                    // The generic data field is turned into a JSON tree and then mapped onto
                    // Wallet, so that field names map as they do elsewhere with Gson.
                    JsonElement jsonElement = gson.toJsonTree(body.getData());

                    try {
                        Wallet wallet = gson.fromJson(jsonElement, Wallet.class);

                        if (wallet != null) {
                            // The list of transactions already held locally is carried over onto
                            // the newly fetched balances before they are saved.
                            wallet.setTransactions(MyApplication.getWallet().getTransactions());
                            MyApplication.saveWallet(wallet);
                            // Updates the top-up and swap offers, for example hiding the swap
                            // offer once a swap has covered the stake.
                            updateBalanceDisplay();
                            Logger.info("FetchMiniBalancesWorker Success");
                        } else {
                            Logger.debug("size is Null");
                        }
                    } catch (Exception exception) {
                        Logger.error(exception);
                    }
                }
            }
        });
    }

    /**
     * Routes the selection by counting active playmates. For example, three selected with one
     * active opens the options dialog, which lists only that one; none active opens the invite
     * dialog instead.
     */
    @Override
    public void onPlayersSelected(ArrayList playmates, String gameRef, String gameUnits, int gameStake) {
        Logger.info("Selected players are %s", playmates.size());

        int activeCount = 0;

        for (Object object : playmates) {
            Playmate playmate = (Playmate)object;

            if (playmate.getIsActive() == 1) {
                activeCount++;
            }
        }

        if (activeCount > 0) {
            showGameOptions(playmates, gameRef, gameUnits, gameStake);
        } else {
            showInviteDialog(playmates);
        }
    }

    /**
     * A gamer who is no playmate yet is challenged as yesterday's blitz leaderboard shows them:
     * uuid, name and picture.
     */
    @Override
    public void startChallenge(ArrayList<String> uuids, String gameRef, String gameUnits, int gameStake) {
        // Known playmates come from the application's cache. An unknown uuid becomes a new
        // playmate named and pictured from yesterday's leaderboard entry, or carries only its uuid
        // when no entry matches.
        ArrayList<Playmate> playmates = new ArrayList<>();
        for (String uuid : uuids) {
            Playmate playmate = MyApplication.getPlaymate(uuid);
            if (playmate == null) {
                playmate = new Playmate();
                playmate.setUuid(uuid);
                for (YesterdaysTop10 gamer : MyApplication.getCurrentBlitzLeaderboard().getYesterdaysTop10()) {
                    if (uuid.equals(gamer.getUuid())) {
                        playmate.setName(gamer.getName());
                        playmate.setProfileImage(gamer.getProfileImage());
                    }
                }
            }
            playmates.add(playmate);
        }
        onPlayersSelected(playmates, gameRef, gameUnits, gameStake);
    }

    /**
     * Exchanges units through the API, for example coins for Kash from the swap button. It relies
     * on progressDialog from onCreate. Without a network connection it shows a toast and sends
     * nothing.
     */
    protected void redeemUnits(String unitType, int unitAmount, String progressMessage) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getBaseContext(), "Check network connection", Toast.LENGTH_SHORT).show();
        } else {
            final HashMap<String, Object> body = new HashMap<>();
            body.put("type", unitType);
            body.put("amount", unitAmount);

            progressDialog.setMessage(progressMessage);
            progressDialog.show();

            final String token = "Bearer " + MyApplication.getUserData().getToken();

            SocketManager.getInstance().getApi().redeemUnits(token, body).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Logger.error(t);

                    if (!MyApplication.isNetworkAvailable()) {
                        Toast.makeText(getBaseContext(), "Check network connection", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful()) {
                        GenericAPIResponse data = (GenericAPIResponse) response.body();
                        Logger.info(new Gson().toJson(data));
                        Logger.info(response.toString());
                        Logger.info("the message is %s", data.getMessage());
                        progressDialog.hide();
                        // A successful redeem reloads the wallet, which redraws the stake offers
                        // with the new balances.
                        fetchMiniWallet();
                    } else {
                        Logger.info(new Gson().toJson(response.errorBody()));

                        try {
                            // The server's "message" field is shown when the error body parses,
                            // and a generic error otherwise.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getBaseContext(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getBaseContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.hide();
                    }
                }
            });
        }
    }

    /**
     * Builds and shows the options dialog. It first adopts the caller's stake, unit and game, then
     * binds every view that the balance and stake methods use, wires the deposit, top-up, swap and
     * play actions, and finally selects a stake and checks the balance.
     */
    protected void showGameOptions(ArrayList playmates, String gameRef, String gameUnits, int gameStake) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_game_options);
        dialog.setCancelable(true);

        stakeAmount = gameStake;
        stakeUnit = gameUnits;

        // The game ref is matched ignoring case, and the model's own ref and title are taken. If
        // nothing matches, the values from earlier use are kept.
        for(GameModel gameModel: MyApplication.getGamesOptions().getGameModels()) {
            if(gameModel.getGameRef().equalsIgnoreCase(gameRef)) {
                gameTitle = gameModel.getGameTitle();
                this.gameRef = gameModel.getGameRef();
            }
        }
        Logger.debug("mGameStake: %s, mGameRef: %s, mGameUnits: %s, mGameTitle: %s", stakeAmount, this.gameRef, stakeUnit, gameTitle);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        playButton = dialog.findViewById(R.id.play_button);
        switchGameButton = dialog.findViewById(R.id.switch_game);
        gameTitleText = dialog.findViewById(R.id.game_title);
        exchangeRateText = dialog.findViewById(R.id.exchange_rate);

        depositPanel = dialog.findViewById(R.id.deposit_panel);
        depositTitleText = dialog.findViewById(R.id.deposit_title);
        depositSubTitleText = dialog.findViewById(R.id.deposit_sub_title);
        depositFooterText = dialog.findViewById(R.id.deposit_footer);
        depositOption1Button = dialog.findViewById(R.id.deposit_option_1_button);
        depositOption2Button = dialog.findViewById(R.id.deposit_option_2_button);
        depositOption3Button = dialog.findViewById(R.id.deposit_option_3_button);
        depositOption1Title = dialog.findViewById(R.id.deposit_option_1_title);
        depositOption2Title = dialog.findViewById(R.id.deposit_option_2_title);
        depositOption3Title = dialog.findViewById(R.id.deposit_option_3_title);
        depositPanel.setVisibility(View.GONE);
        // The nudge uuid is read when an option is clicked, so the deposit is tied to whatever
        // nudge data the user holds at that moment.
        depositOption1Button.setOnClickListener(view -> initiateMpesaDeposit("kash", "purchase_kash", depositMinAmount, MyApplication.getUserData().getDepositNudgeData().getUuid()));
        depositOption2Button.setOnClickListener(view -> initiateMpesaDeposit("kash", "purchase_kash", depositMidAmount, MyApplication.getUserData().getDepositNudgeData().getUuid()));
        depositOption3Button.setOnClickListener(view -> initiateMpesaDeposit("kash", "purchase_kash", depositMaxAmount, MyApplication.getUserData().getDepositNudgeData().getUuid()));

        mpesaPromptDialog = new Dialog(this);
        mpesaPromptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        mpesaPromptDialog.setCancelable(true);

        gameTitleText.setText(gameTitle + " Game Options");
        switchGameButton.setOnClickListener(view -> showGameSelector());

        swapCoinsButton = dialog.findViewById(R.id.swap_coins);
        topUpButton = dialog.findViewById(R.id.top_up);
        topUpButton.setVisibility(View.GONE);
        // The top-up amount is recomputed from the live wallet when clicked. For Kash the amount
        // is the shortfall with a floor of 25, so a stake of 250 against 240 sends 25. For Coins
        // the fixed 10 KES buys the 10,000-coin minimum shown on the button.
        topUpButton.setOnClickListener(view -> {
            Logger.info("button clicked");
            int stakeAmount = this.stakeAmount;

            if(stakeUnit.equals("Kash")) {
                int currentKashBalance = MyApplication.getWallet().getBalance();
                int kashTopUpAmount = stakeAmount - currentKashBalance;
                int minimumKashTopupAmount = 25;

                if(kashTopUpAmount < minimumKashTopupAmount) {
                    kashTopUpAmount = minimumKashTopupAmount;
                }
                initiateMpesaDeposit("kash", "purchase_kash", kashTopUpAmount, null);
            } else {
                initiateMpesaDeposit("coins", "purchase_coins", 10, null);
            }
        });

        // The field is read when the swap is clicked, so it redeems the amount from the most
        // recent balance check.
        swapCoinsButton.setOnClickListener(view -> redeemUnits("Coins", this.swapCoinsAmount, "Swapping Coins for Kash"));
        playersRecycler = dialog.findViewById(R.id.rvWidget);
        playersRecycler.setLayoutManager(new LinearLayoutManager(this));
        playersRecycler.setItemAnimator(new DefaultItemAnimator());
        playerItems = new ArrayList<PlaymateItem>();
        refreshPlayerList();

        for (Object object : playmates) {
            Playmate playmate = (Playmate)object;

            // Only active playmates are listed here, although the request sends all of them.
            if (playmate.getIsActive() == 1){
                PlaymateItem item = new PlaymateItem();
                playmate.setShowLastInteraction(true);
                item.setPlaymate(playmate);
                playerItems.add(item);
            }
        }

        currencyNameText = dialog.findViewById(R.id.currency_name);
        currencyAmountText = dialog.findViewById(R.id.currency_amount);
        currencyBalanceText = dialog.findViewById(R.id.currency_balance);
        RelativeLayout stakePanel = dialog.findViewById(R.id.stake_panel);

        stakeChipGroup = dialog.findViewById(R.id.chip_group);
        cashButton = dialog.findViewById(R.id.btnCash);
        coinsButton = dialog.findViewById(R.id.btnCoins);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only while the app is in the foreground; otherwise the user is
                // told, and socket authentication is restarted.
                if (MyApplication.isAppInForeground()) {
                    sendGameRequest(playmates);
                } else  {
                    Toast.makeText(getBaseContext(), "You are not connected to the game server", Toast.LENGTH_SHORT).show();
                    MyApplication.initSocketAuth();
                }
            }
        });

        // setupUnitButtons picks gameModel and builds the chips. refreshStakeSelection then
        // chooses a stake from the model's list according to the balance, which replaces the stake
        // passed in. When no models are loaded yet, only the balance check runs.
        setupUnitButtons();
        if (gameModel != null) {
            refreshStakeSelection();
        }
        updateBalanceDisplay();
        dialog.show();
        // As with the other dialogs, width is applied after show() so that it takes effect on the
        // displayed window.
        dialog.getWindow().setAttributes(lp);
    }
}
