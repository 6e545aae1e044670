/*
 * Shows the user's wallet balances and lets them convert coins, kash and referral points, or
 * withdraw kash, through authenticated API calls. onCreate binds the views and fills three
 * dropdowns whose labels line up in order with the parallel amount arrays. It wires the redeem
 * buttons to a balance check before redeemUnits3, and the withdraw button to a range check before
 * withdrawKash. Both requests share one ProgressDialog and, on success, hand off to fetchWallet,
 * which replaces the wallet field, saves it to MyApplication and redraws the balances through
 * refreshWalletViews. A null wallet at startup, or when a redeem button is pressed, triggers a
 * fetch instead of a request.
 */
package com.garlalia.app.activity.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import timber.log.Timber;

public class WithdrawActivity extends ThemedActivity {
    TextView primaryAmountText;
    TextView secondaryAmountText;
    TextView tertiaryAmountText;
    TextView referralConversionText;
    TextView tertiaryNameText;
    TextView bonusAmountText;
    TextView bonusNameText;
    TextView secondaryNameText;
    ArrayAdapter coinsAdapter;
    ArrayAdapter referralAdapter;
    ArrayAdapter cashAdapter;

    Button redeemCoinsButton;
    Button redeemCashButton;
    Button withdrawCashButton;
    Button redeemReferralButton;
    TextInputLayout withdrawKashLayout;
    TextView withdrawKashAmountText;
    ProgressDialog progressDialog;
    /**
     * Balances the redeem buttons check against. It starts as the copy cached in MyApplication and
     * is replaced by each successful fetchWallet; while it is null, the redeem buttons load it
     * instead of sending a request.
     */
    private Wallet wallet;
    /**
     * Each index selects from the array declared after it and starts at 0, matching the first
     * label each setup method writes into its dropdown. The item listeners in onCreate update
     * them.
     */
    int cashIndex = 0;
    int[] cashAmounts = {1, 5, 10, 25, 50, 100};
    int coinsIndex = 0;
    int[] coinsAmounts = {1000, 5000, 10000, 25000, 50000, 100000};
    int referralIndex = 0;
    /**
     * Four entries, in the same order as the four labels in setupReferralOptions.
     */
    int[] referralAmounts = {100000, 250000, 500000, 1000000};
    private AutoCompleteTextView coinsAmountInput;
    private AutoCompleteTextView cashAmountInput;
    private AutoCompleteTextView referralAmountInput;

    /**
     * Writes balances from the wallet saved in MyApplication, not from the wallet field, so it
     * shows "-" until one has been saved. After layout, it evens out the name label heights and
     * shrinks the amount text to fit.
     */
    private void refreshWalletViews() {
        if (MyApplication.getWallet() != null) {
            primaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            secondaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
        } else {
            primaryAmountText.setText("-");
            secondaryAmountText.setText("-");
        }
        // Repeats the first block's two balances and adds referral points, their name and bonus
        // coins; secondaryNameText and bonusNameText keep the text from the layout.
        if (MyApplication.getWallet() != null) {
            primaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            secondaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            tertiaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            tertiaryNameText.setText(String.format("%s:", MyApplication.getWallet().getReferralPointsName()));
            bonusAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBonus_coins()));
        } else {
            primaryAmountText.setText("-");
            secondaryAmountText.setText("-");
            tertiaryAmountText.setText("-");
            bonusAmountText.setText("-");
        }

        // Posted so it runs after layout, when getLineCount reflects the wrapped text. If any of
        // the three names wraps, all three get at least two lines so the columns line up.
        bonusNameText.post(() -> {
            // Check if the names have multiple lines of text
            int maxLines = 1;
            if (bonusNameText.getLineCount() > 1 || secondaryNameText.getLineCount() > 1 ||
                    tertiaryNameText.getLineCount() > 1) {
                maxLines = 2;
            }

            // Set the min lines for all name TextViews
            bonusNameText.setMinLines(maxLines);
            secondaryNameText.setMinLines(maxLines);
            tertiaryNameText.setMinLines(maxLines);
        });

        // Check if secondaryAmountText has multiple lines of text and resize accordingly
        secondaryAmountText.post(() -> {
            // Calculate the text size of all TextViews based on the minimum text size
            float minTextSize = Math.min(secondaryAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity,
                    Math.min(tertiaryAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity,
                            bonusAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity));

            // Resize only the secondary, tertiary, and bonus TextViews while they're on multiple lines and above minimum text size
            while ((secondaryAmountText.getLineCount() > 1 || tertiaryAmountText.getLineCount() > 1 ||
                    bonusAmountText.getLineCount() > 1) && minTextSize > 12f) {
                // minTextSize is in sp, because each pixel size was divided by scaledDensity. It
                // steps down 1sp per pass and is applied to all three views so they stay equal.
                // From sizes of 20, 18 and 22sp, the loop tries 17, 16 and so on, and stops at
                // 12sp at the latest, after at most six passes.
                minTextSize -= 1;
                secondaryAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
                tertiaryAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
                bonusAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
                secondaryAmountText.requestLayout();
                tertiaryAmountText.requestLayout();
                bonusAmountText.requestLayout();
            }
        });
    }

    /**
     * Loads the wallet under the shared dialog. The requests below call it after a success, and
     * the redeem buttons and onCreate call it when no wallet is held.
     */
    private void fetchWallet(String loadingMessage) {
        progressDialog.setMessage(loadingMessage);
        progressDialog.show();
        // getUserData() is dereferenced directly, so this needs a signed-in user. The same bearer
        // header form is used by both request methods below.
        String token = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().getWallet(token).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> apiCall, Throwable throwable) {
                // A failed fetch only closes the dialog, with no message, leaving the wallet field
                // and the views as they were.
                progressDialog.hide();
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> apiCall, Response<GenericAPIResponse> apiResponse) {
                if (apiResponse.isSuccessful()) {
                    GenericAPIResponse r = apiResponse.body();
                    Gson gson = new Gson();
                    // The data payload has no fixed type, so it is turned back into a JSON tree
                    // and then bound to Wallet.
                    JsonElement d = gson.toJsonTree(r.getData());

                    try {
                        wallet = gson.fromJson(d, Wallet.class);
                        primaryAmountText.setText(FormatUtils.formatNumber(wallet.getBalance()));
                        secondaryAmountText.setText(FormatUtils.formatNumber(wallet.getCoins()));
                        tertiaryNameText.setText(String.format("%s:", wallet.getReferralPointsName()));
                        bonusAmountText.setText(FormatUtils.formatNumber(wallet.getBonus_coins()));
                        // Must come before refreshWalletViews, which reads MyApplication's wallet
                        // rather than this field.
                        MyApplication.saveWallet(wallet);
                        refreshWalletViews();
                    } catch (Exception e) {
                        // A null body, or data that does not bind, lands here and is only logged;
                        // the dialog still closes below.
                        Timber.e(e);
                    }
                }
                progressDialog.hide();
            }
        });
    }


    /**
     * Labels sit in the same order as cashAmounts, so a label's amount locates cashIndex. The
     * first label is written with filtering off so the dropdown does not open, and the shown text
     * matches cashIndex's starting value of 0.
     */
    private void setupCashOptions() {
        List<String> options = new ArrayList<>();
        options.add("1 Kash for 1,000 Coins");
        options.add("5 Kash for 5,000 Coins");
        options.add("10 Kash for 10,000 Coins");
        options.add("25 Kash for 25,000 Coins");
        options.add("50 Kash for 50,000 Coins");
        options.add("100 Kash for 100,000 Coins");

        cashAdapter = new ArrayAdapter<>(this, R.layout.list_item, options);
        cashAmountInput.setThreshold(1);
        cashAmountInput.setAdapter(cashAdapter);
        cashAmountInput.setText(cashAmountInput.getAdapter().getItem(0).toString(), false);

    }

    /**
     * Same pattern as setupCashOptions; the coin count in each label is the matching coinsAmounts
     * entry, so the first label matches coinsIndex 0.
     */
    private void setupCoinsOptions() {
        List<String> options = new ArrayList<>();
        options.add("1,000 Coins for 1 Kash");
        options.add("5,000 Coins for 5 Kash");
        options.add("10,000 Coins for 10 Kash");
        options.add("25,000 Coins for 25 Kash");
        options.add("50,000 Coins for 50 Kash");
        options.add("100,000 Coins for 100 Kash");

        coinsAdapter = new ArrayAdapter<>(this, R.layout.list_item, options);
        coinsAmountInput.setThreshold(1);
        coinsAmountInput.setAdapter(coinsAdapter);
        coinsAmountInput.setText(coinsAmountInput.getAdapter().getItem(0).toString(), false);

    }

    /**
     * The leading number of each label equals the matching referralAmounts entry, for example
     * 500,000 and 500000 at position 2.
     */
    private void setupReferralOptions() {
        List<String> options = new ArrayList<>();
        options.add("100,000 Coins for 100 Kash");
        options.add("250,000 Coins for 250 Kash");
        options.add("500,000 Coins for 500 Kash");
        options.add("1,000,000 Coins for 1000 Kash");

        referralAdapter = new ArrayAdapter<>(this, R.layout.list_item, options);
        referralAmountInput.setThreshold(1);
        referralAmountInput.setAdapter(referralAdapter);
        referralAmountInput.setText(referralAmountInput.getAdapter().getItem(0).toString(), false);

    }
    /**
     * Sends a conversion of amount units of type under the shared dialog; the callers here pass
     * "coins", "kash" or "referral_coins". On success it refreshes the wallet; on an HTTP error it
     * shows the server's message.
     */
    private void redeemUnits3(String type, int amount, String message) {
        // Checked before the dialog is shown, so an offline tap leaves no dialog open.
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(this, "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("type", type);
        requestInfo.put("amount", amount);
        progressDialog.setMessage(message);
        progressDialog.show();

        String token = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().redeemUnits(token, requestInfo).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> apiCall, Throwable throwable) {
                Timber.e(throwable);
                // The network is checked again to tell a lost connection apart from other
                // failures.
                if (!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(WithdrawActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();

                }
                Timber.e(throwable);
                progressDialog.hide();
            }
            @Override
            public void onResponse(Call<GenericAPIResponse> apiCall, Response<GenericAPIResponse> apiResponse) {
                if (apiResponse.isSuccessful()) {
                    GenericAPIResponse r = apiResponse.body();
                    Gson gson = new Gson();
                    Timber.e(gson.toJson(r));
                    Timber.e(apiResponse.toString());
                    Timber.e("the message is %s", r.getMessage());
                    progressDialog.hide();
                    fetchWallet("updating wallet");
                    // The return skips the hide at the end, which would otherwise close the dialog
                    // that fetchWallet has just reopened with "updating wallet".
                    return;
                } else {
                    Gson gson = new Gson();
                    Timber.e(String.valueOf(apiResponse.errorBody()));
                    try {
                        // The error body is read as JSON and its "message" field is shown; a body
                        // that is not JSON or lacks that key falls through to the generic toast.
                        JSONObject jObjError = new JSONObject(apiResponse.errorBody().string());
                        Toast.makeText(WithdrawActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog.hide();
            }
        });

    }

    /**
     * Same flow as redeemUnits3, but against withdrawCash, with type fixed to "kash" and
     * action_type "withdraw_kash". The amount range is checked by the caller, not here.
     */
    private void withdrawKash(int amount, String message) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(this, "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("type", "kash");
        requestInfo.put("amount", amount);
        requestInfo.put("action_type", "withdraw_kash");
        progressDialog.setMessage(message);
        progressDialog.show();

        String token = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().withdrawCash(token, requestInfo).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> apiCall, Throwable throwable) {
                Timber.e(throwable);
                if (!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(WithdrawActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();

                }
                Timber.e(throwable);
                progressDialog.hide();
            }
            @Override
            public void onResponse(Call<GenericAPIResponse> apiCall, Response<GenericAPIResponse> apiResponse) {
                if (apiResponse.isSuccessful()) {
                    GenericAPIResponse r = apiResponse.body();
                    Gson gson = new Gson();
                    Timber.e(gson.toJson(r));
                    Timber.e(apiResponse.toString());
                    Timber.e("the message is %s", r.getMessage());
                    progressDialog.hide();
                    fetchWallet("updating wallet");
                    // As in redeemUnits3, returning here keeps the final hide from closing the
                    // wallet refresh dialog.
                    return;
                } else {
                    Gson gson = new Gson();
                    Timber.e(String.valueOf(apiResponse.errorBody()));
                    try {
                        JSONObject jObjError = new JSONObject(apiResponse.errorBody().string());
                        Toast.makeText(WithdrawActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog.hide();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        primaryAmountText = findViewById(R.id.currency_amount_primary);
        secondaryAmountText = findViewById(R.id.currency_amount_secondary);
        tertiaryAmountText = findViewById(R.id.currency_amount_tertiary);
        tertiaryNameText = findViewById(R.id.currency_name_tertiary);
        bonusAmountText = findViewById(R.id.currency_bonus_amount);
        bonusNameText = findViewById(R.id.currency_name_bonus);
        secondaryNameText = findViewById(R.id.currency_name_secondary);
        coinsAmountInput = findViewById(R.id.layout_redeem_coins_amount_edit_text);
        redeemCoinsButton = findViewById(R.id.layout_redeem_coins_button);
        cashAmountInput = findViewById(R.id.layout_redeem_cash_amount_edit_text);
        redeemCashButton = findViewById(R.id.layout_redeem_cash_button);
        withdrawCashButton = findViewById(R.id.layout_withdraw_cash_button);
        withdrawKashLayout = findViewById(R.id.layout_withdraw_kash_input_layout);
        withdrawKashAmountText = findViewById(R.id.layout_withdraw_kash_amount_edit_text);
        redeemReferralButton = findViewById(R.id.layout_redeem_referral_coins_button);
        referralAmountInput = findViewById(R.id.layout_redeem_referral_coins_amount_edit_text);
        referralConversionText = findViewById(R.id.layout_redeem_referral_coins_currency_conversion);
        // Starts from the cached wallet; if there is none, the fetch at the end of onCreate fills
        // it.
        wallet = MyApplication.getWallet();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinsAmountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the chosen label to its position in coinsAmounts through
                // FormatUtils.indexOfAmount; the position i itself is not used.
                coinsIndex = FormatUtils.indexOfAmount(coinsAmounts, adapterView.getItemAtPosition(i));
            }
        });

        redeemCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no wallet yet, the tap only loads it, and the user has to press again to
                // redeem.
                if (wallet == null) {
                    fetchWallet("loading wallet");
                    return;
                }
                // coinsIndex is where the chosen option's amount stands in coinsAmounts. Index 3
                // gives 25000, matching "25,000 Coins for 25 Kash". An option whose amount is not
                // in coinsAmounts picks the first amount.
                int coinsToWithdraw = coinsAmounts[coinsIndex];
                // The check is strict: with exactly 1,000 coins, the 1,000 option goes to the
                // insufficient-funds toast. Only a balance above the amount passes.
                if (coinsToWithdraw < wallet.getCoins()) {
                    redeemUnits3("coins", coinsToWithdraw, "Redeeming coins");
                } else {
                    String message = String.format("you have insufficient funds to redeem %s coins", (coinsToWithdraw));
                    Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        cashAmountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cashIndex = FormatUtils.indexOfAmount(cashAmounts, adapterView.getItemAtPosition(i));
            }
        });

        redeemCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wallet == null) {
                    fetchWallet("loading wallet");
                    return;
                }
                // cashIndex 2 gives 10, matching "10 Kash for 10,000 Coins". It is compared
                // strictly against the balance, like the coins check.
                int cashToRedeem = cashAmounts[cashIndex];
                if (cashToRedeem < wallet.getBalance()) {
                    redeemUnits3("kash", cashToRedeem, "Redeeming kash");
                } else {
                    String message = String.format("you have insufficient funds to redeem %s kash", (cashToRedeem));
                    Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Preset to the lowest allowed amount, so an untouched field passes the range check.
        withdrawKashAmountText.setText("100");

        withdrawCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty or non-numeric text, or a number beyond int range, throws here and is
                    // reported by the catch below.
                    int cashToWithdraw = Integer.parseInt(withdrawKashAmountText.getText().toString());
                    // Both bounds are inclusive: 100 and 100000 pass, while 99 and 100001 show the
                    // error. No wallet balance check is made before sending.
                    if (cashToWithdraw < 100 || cashToWithdraw > 100000) {
                        withdrawKashLayout.setErrorEnabled(true);
                        withdrawKashLayout.setError("value should be between 100 and 100,000");
                        withdrawKashLayout.setFocusable(true);
                    } else {
                        // Clears an error left by an earlier invalid attempt.
                        withdrawKashLayout.setErrorEnabled(false);
                        withdrawKash(cashToWithdraw, "withdrawing kash");
                    }
                } catch (Exception e) {
                    withdrawKashLayout.setErrorEnabled(true);
                    withdrawKashLayout.setError("Enter a numerical value to withdraw");
                    withdrawKashLayout.setFocusable(true);
                }
            }
        });

        redeemReferralButton.setOnClickListener(view -> {
            if (wallet == null) {
                fetchWallet("loading wallet");
                return;
            }
            // referralIndex 1 gives 250000, matching "250,000 Coins for 250 Kash". The check
            // against referral points is strict, as with coins.
            int refCoinsToWithdraw = referralAmounts[referralIndex];
            if (refCoinsToWithdraw < wallet.getReferralPoints()) {
                // The dialog message uses the wallet's own name for referral points.
                redeemUnits3("referral_coins", refCoinsToWithdraw, "Redeeming " + wallet.getReferralPointsName());
            } else {
                String message = String.format("you have insufficient funds to redeem %s %s", FormatUtils.formatWithCommas(refCoinsToWithdraw), wallet.getReferralPointsName());
                Toast.makeText(WithdrawActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        referralAmountInput.setOnItemClickListener((adapterView, view, i, l) -> {
            // Same label-to-index mapping as the coins and cash dropdowns, into referralAmounts.
            referralIndex  = FormatUtils.indexOfAmount(referralAmounts, adapterView.getItemAtPosition(i));
        });
        // Created before the fetch below, which shows it; the button handlers only use it after
        // onCreate has returned.
        progressDialog = new ProgressDialog(this);
        // These need the input views found above; each one fills its dropdown and shows the label
        // matching index 0.
        setupCoinsOptions();
        setupCashOptions();
        setupReferralOptions();

        // Shows the cached balances, or "-", right away; the fetch below redraws them once the
        // wallet arrives.
        refreshWalletViews();
        if (wallet == null) {
            fetchWallet("loading wallet");
        }

    }

}
