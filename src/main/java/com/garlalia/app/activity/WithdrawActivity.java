/*
 * Shows the user's balance, coins and referral points, and lets the user exchange one unit for
 * another through three dropdown-and-button pairs or withdraw a typed amount. Each dropdown
 * listener stores an index into its matching amount array. Its button reads that index, checks the
 * amount against the cached wallet field and calls redeem. The withdraw button instead validates
 * the typed number and calls withdrawKash. Both send an authenticated request through
 * SocketManager's API behind the shared progress dialog, and on success call refreshWallet, which
 * fetches the wallet again, caches it here and in MyApplication, and redraws the balance views.
 */
package com.garlalia.app.activity;

import timber.log.Timber;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.garlalia.app.R;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Wallet;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.garlalia.app.network.SocketManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import app.util.FormatUtils;

public class WithdrawActivity extends AppCompatActivity {

    TextView balanceText;
    /**
     * Each index is where the amount of the option chosen in the matching dropdown stands in the
     * array beside it. Every option's leading number must be in that array, or the first amount
     * is used.
     */
    TextView coinsText;
    TextView referralPointsText;
    TextView referralCurrencyConversionText;
    TextView referralPointsNameText;
    private AutoCompleteTextView redeemCoinsInput;
    ArrayAdapter redeemCoinsAdapter;
    ArrayAdapter redeemReferralCoinsAdapter;
    ArrayAdapter redeemCashAdapter;
    Button redeemCoinsButton;
    Button redeemCashButton;
    Button withdrawCashButton;
    Button redeemReferralCoinsButton;
    private AutoCompleteTextView redeemCashInput;
    private AutoCompleteTextView redeemReferralCoinsInput;
    /**
     * cashIndex, coinsIndex and referralIndex start at 0, which matches the first entry that each
     * setup method puts into its dropdown as default text. Only the dropdown listeners change
     * them.
     */
    int cashIndex = 0;
    int[] cashAmounts = {1, 5, 10, 25, 50, 100};
    int coinsIndex = 0;
    int[] coinsAmounts = {1000, 5000, 10000, 25000, 50000, 100000};
    int referralIndex = 0;
    int[] referralAmounts = {100000, 250000, 500000, 1000000};

    TextInputLayout withdrawKashInputLayout;
    TextView withdrawKashAmountText;

    /**
     * One dialog is shared by redeem, withdrawKash and refreshWallet, so a refresh that follows a
     * request reuses it with a new message.
     */
    ProgressDialog progressDialog;
    /**
     * Every redeem button checks amounts against this field, not against MyApplication. It changes
     * only in onCreate and after a successful parse in refreshWallet.
     */
    private Wallet wallet;

    /**
     * Reads MyApplication.getWallet() rather than the wallet field. The last block overwrites
     * whatever the first two wrote, so the result is four views filled, or three dashes with the
     * referral name view keeping its previous text.
     */
    private void updateBalanceViews() {

        if (MyApplication.getWallet() != null) {
            balanceText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
        } else {
            balanceText.setText("-");

        }
        if (MyApplication.getWallet() != null) {
            coinsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
        } else {
            coinsText.setText("-");

        }
        if (MyApplication.getWallet() != null) {
            balanceText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            coinsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            referralPointsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            referralPointsNameText.setText(MyApplication.getWallet().getReferralPointsName());

        } else {
            balanceText.setText("-");
            coinsText.setText("-");
            referralPointsText.setText("-");

        }
    }

    /**
     * Shows the progress dialog, fetches the wallet again and, when response.isSuccessful() is true, stores
     * it both in this activity and in MyApplication. The dialog is hidden on every path, including
     * when parsing fails.
     */
    private void refreshWallet(String message) {

        progressDialog.setMessage(message);
        progressDialog.show();
        // MyApplication.getUserData() is dereferenced without a check, so a signed-in user is a
        // precondition here and in both request methods.
        String authHeader = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().getWallet(authHeader).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse genericAPIResponse = response.body();
                    Gson gson = new Gson();
                    // data is first turned into a generic JSON tree and then read back as a
                    // Wallet, so whatever object Gson built for the untyped data field is remapped
                    // onto Wallet's fields.
                    JsonElement jo = gson.toJsonTree(genericAPIResponse.getData());
                    try {
                        wallet = gson.fromJson(jo, Wallet.class);
                        // These three views are set straight from the fresh wallet.
                        // updateBalanceViews runs only after saveWallet, so it reads
                        // MyApplication.getWallet() after the new wallet has been saved.
                        balanceText.setText(FormatUtils.formatNumber(wallet.getBalance()));
                        coinsText.setText(FormatUtils.formatNumber(wallet.getCoins()));
                        referralPointsText.setText(FormatUtils.formatNumber(wallet.getReferralPoints()));
                        MyApplication.saveWallet(wallet);
                        updateBalanceViews();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                progressDialog.hide();
            }

            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                // A failed refresh shows no message, and the views keep the values they had before
                // the request.
                progressDialog.hide();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        balanceText = findViewById(R.id.currency_amount_primary);
        coinsText = findViewById(R.id.currency_amount_secondary);
        referralPointsText = findViewById(R.id.currency_amount_tertiary);
        referralPointsNameText = findViewById(R.id.currency_name_tertiary);
        redeemCoinsInput = findViewById(R.id.layout_redeem_coins_amount_edit_text);
        redeemCoinsButton = findViewById(R.id.layout_redeem_coins_button);
        redeemCashInput = findViewById(R.id.layout_redeem_cash_amount_edit_text);
        redeemCashButton = findViewById(R.id.layout_redeem_cash_button);
        withdrawCashButton = findViewById(R.id.layout_withdraw_cash_button);
        withdrawKashInputLayout = findViewById(R.id.layout_withdraw_kash_input_layout);
        withdrawKashAmountText = findViewById(R.id.layout_withdraw_kash_amount_edit_text);
        redeemReferralCoinsButton = findViewById(R.id.layout_redeem_referral_coins_button);
        redeemReferralCoinsInput = findViewById(R.id.layout_redeem_referral_coins_amount_edit_text);
        referralCurrencyConversionText = findViewById(R.id.layout_redeem_referral_coins_currency_conversion);


        // If no wallet is stored yet, the coins and cash buttons only toast and the referral
        // button does nothing. refreshWallet runs only after a successful request, so on this
        // screen only a withdrawal, which has no wallet check, can load a wallet in that case.
        wallet = MyApplication.getWallet();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Routes selections in the coins dropdown to onItemSelected, which updates coinsIndex.
        redeemCoinsInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> playlistsParent, View view, int position, long id) {
                onItemSelected(playlistsParent, view, position, id);
            }
        });

        redeemCoinsButton.setOnClickListener(v -> {
            // The amount must be strictly below the coin count. With 5,000 coins, the 5,000 option
            // is refused and the 1,000 option passes.
            int amount = coinsAmounts[coinsIndex];
            if (wallet != null && amount < wallet.getCoins()) {
                redeem("coins", amount, "Redeeming coins");
            } else {
                String message = String.format("you have insufficient funds to redeem %s coins", amount);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });

        redeemCashInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> playlistsParent, View view, int position, long id) {
                // Maps the chosen label into cashAmounts. The redeem cash button reads the result
                // later.
                cashIndex = FormatUtils.indexOfAmount(cashAmounts, playlistsParent.getItemAtPosition(position));
            }
        });

        redeemCashButton.setOnClickListener(v -> {
            int amount = cashAmounts[cashIndex];
            // Compared against getBalance, not getCoins. With a balance of 10, the 10 option is
            // refused, as the comparison is strict.
            if (wallet != null && amount < wallet.getBalance()) {
                redeem("kash", amount, "Redeeming kash");
            } else {
                String message = String.format("you have insufficient funds to redeem %s kash", amount);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });

        // Prefilled with 100, the lowest amount the withdraw check accepts.
        withdrawKashAmountText.setText("100");
        withdrawCashButton.setOnClickListener(v -> {

            try {
                // parseInt throws for an empty field, a decimal such as "100.5" or a number beyond
                // int range. All of these reach the catch below and show the numeric-value error.
                final int amount = Integer.parseInt(withdrawKashAmountText.getText().toString());
                // Both bounds are inclusive: 100 and 100000 are sent, while 99 and 100001 show the
                // range error.
                if (amount >= 100 && amount <= 100000) {
                    // Clears any error left by an earlier invalid entry before the request starts.
                    withdrawKashInputLayout.setErrorEnabled(false);
                    withdrawKash(amount, "withdrawing kash");
                } else {
                    withdrawKashInputLayout.setErrorEnabled(true);
                    withdrawKashInputLayout.setError("value should be between 100 and 100,000");
                    withdrawKashInputLayout.setFocusable(true);
                }
            } catch (Exception e) {
                withdrawKashInputLayout.setErrorEnabled(true);
                withdrawKashInputLayout.setError("Enter a numerical value to withdraw");
                withdrawKashInputLayout.setFocusable(true);
            }
        });

        redeemReferralCoinsButton.setOnClickListener(this::redeemReferralCoins);

        redeemReferralCoinsInput.setOnItemClickListener(this::onReferralItemSelected);


        // Created here, before any click can start a request, since every request is triggered
        // from a listener.
        progressDialog = new ProgressDialog(this);

        // Each setup method writes its first label as the default text, and that label matches the
        // index-0 amount.
        setupCoinsAdapter();
        setupCashAdapter();
        setupReferralCoinsAdapter();
        updateBalanceViews();
    }

    private void redeemReferralCoins(View v) {
        // When the wallet is null the click ends with no toast, unlike the coins and cash buttons.
        // The message formats the amount and uses the wallet's own name for referral points.
        final int amount = referralAmounts[referralIndex];
        if (wallet == null) return;
        if (amount < wallet.getReferralPoints()) {
            redeem("referral_coins", amount, "Redeeming " + wallet.getReferralPointsName());
        } else {
            final String message = String.format("you have insufficient funds to redeem %s %s",
                    FormatUtils.formatNumber(amount), wallet.getReferralPointsName());
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onItemSelected(AdapterView<?> playlistsParent, View view, int position, long id) {
        // Maps the chosen label's text into coinsAmounts, and the coins button reads the result
        // later.
        coinsIndex = FormatUtils.indexOfAmount(coinsAmounts, playlistsParent.getItemAtPosition(position));
    }

    /**
     * The order of labels follows cashAmounts, for example "1 Kash for 1,000 Coins" for 1.
     * setThreshold(1) shows suggestions after one typed character.
     */
    private void setupCashAdapter() {
        List<String> formattedCoinAmounts = new ArrayList<>();
        formattedCoinAmounts.add("1 Kash for 1,000 Coins");
        formattedCoinAmounts.add("5 Kash for 5,000 Coins");
        formattedCoinAmounts.add("10 Kash for 10,000 Coins");
        formattedCoinAmounts.add("25 Kash for 25,000 Coins");
        formattedCoinAmounts.add("50 Kash for 50,000 Coins");
        formattedCoinAmounts.add("100 Kash for 100,000 Coins");
        redeemCashAdapter = new ArrayAdapter<String>(this, R.layout.list_item, formattedCoinAmounts);

        redeemCashInput.setThreshold(1);
        redeemCashInput.setAdapter(redeemCashAdapter);

        //Set Default
        redeemCashInput.setText(redeemCashInput.getAdapter().getItem(0).toString(), false);
    }

    /**
     * Labels follow coinsAmounts in order, and each starts with the coin count that the coins
     * button redeems.
     */
    private void setupCoinsAdapter() {
        List<String> formattedCoinAmounts = new ArrayList<>();
        formattedCoinAmounts.add("1,000 Coins for 1 Kash");
        formattedCoinAmounts.add("5,000 Coins for 5 Kash");
        formattedCoinAmounts.add("10,000 Coins for 10 Kash");
        formattedCoinAmounts.add("25,000 Coins for 25 Kash");
        formattedCoinAmounts.add("50,000 Coins for 50 Kash");
        formattedCoinAmounts.add("100,000 Coins for 100 Kash");
        redeemCoinsAdapter = new ArrayAdapter<String>(this, R.layout.list_item, formattedCoinAmounts);

        redeemCoinsInput.setThreshold(1);
        redeemCoinsInput.setAdapter(redeemCoinsAdapter);

        //Set Default
        redeemCoinsInput.setText(redeemCoinsInput.getAdapter().getItem(0).toString(), false);
    }


    private void onReferralItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the chosen label into referralAmounts for redeemReferralCoins.
        referralIndex = FormatUtils.indexOfAmount(referralAmounts, parent.getItemAtPosition(position));
    }

    /**
     * The four labels follow the four referralAmounts in order, and each leads with the amount
     * that is sent as "referral_coins".
     */
    private void setupReferralCoinsAdapter() {
        List<String> formattedCoinAmounts = new ArrayList<>();
        formattedCoinAmounts.add("100,000 Coins for 100 Kash");
        formattedCoinAmounts.add("250,000 Coins for 250 Kash");
        formattedCoinAmounts.add("500,000 Coins for 500 Kash");
        formattedCoinAmounts.add("1,000,000 Coins for 1000 Kash");
        redeemReferralCoinsAdapter = new ArrayAdapter<String>(this, R.layout.list_item, formattedCoinAmounts);

        redeemReferralCoinsInput.setThreshold(1);
        redeemReferralCoinsInput.setAdapter(redeemReferralCoinsAdapter);

        //Set Default
        redeemReferralCoinsInput.setText(redeemReferralCoinsInput.getAdapter().getItem(0).toString(), false);
    }

    /**
     * Shared by all three redeem buttons. type tells the server which unit is spent, and amount is
     * the whole number taken from the matching array.
     */
    private void redeem(String type, int amount, String message) {

        // This check runs before the dialog is shown, so an offline tap leaves only a toast.
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(this, "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("amount", amount);

        progressDialog.setMessage(message);
        progressDialog.show();

        String authHeader = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().redeemUnits(authHeader, params).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Timber.e(t);
                // Connectivity is checked again at failure time to choose between the network
                // message and the generic one.
                if (!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(WithdrawActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                }
                Timber.e(t);

                progressDialog.hide();
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse genericAPIResponse = response.body();
                    Timber.d(new Gson().toJson(genericAPIResponse));
                    Timber.d(response.toString());
                    Timber.d("the message is %s", genericAPIResponse.getMessage());
                    // The dialog is hidden, and refreshWallet then shows it again with a new
                    // message. The return skips the trailing hide, so the refresh dialog is not
                    // closed at once.
                    progressDialog.hide();
                    refreshWallet("updating wallet");
                    return;
                } else {
                    // Serializes the error body object itself for the log. The text the user sees
                    // comes from reading the body below.
                    Timber.d(new Gson().toJson(response.errorBody()));
                    try {
                        // Shows the "message" field of the JSON in response.errorBody().string(). Text that is
                        // not JSON, or JSON without that key, falls to the generic toast instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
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
     * Unlike the redeem buttons, nothing here checks the cached wallet. The only client rule is
     * the 100 to 100000 range, and the server's reply decides the rest.
     */
    private void withdrawKash(int amount, String message) {

        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(this, "Check network connection", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "kash");
        params.put("amount", amount);
        // action_type is sent alongside type "kash" to mark this as a withdrawal on the
        // withdrawCash endpoint.
        params.put("action_type", "withdraw_kash");


        progressDialog.setMessage(message);
        progressDialog.show();

        String authHeader = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().withdrawCash(authHeader, params).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Timber.e(t);
                // As in redeem, connectivity is checked again here to choose which message the
                // toast shows.
                if (!MyApplication.isNetworkAvailable()) {
                    Toast.makeText(WithdrawActivity.this, "Check network connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                }
                Timber.e(t);

                progressDialog.hide();
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse genericAPIResponse = response.body();
                    Timber.d(new Gson().toJson(genericAPIResponse));
                    Timber.d(response.toString());
                    Timber.d("the message is %s", genericAPIResponse.getMessage());
                    // Hides the dialog, and the refresh reopens it. The return stops the trailing
                    // hide from closing the refresh dialog.
                    progressDialog.hide();
                    refreshWallet("updating wallet");
                    return;
                } else {
                    Timber.d(new Gson().toJson(response.errorBody()));
                    try {
                        // Falls back to the generic toast when the text from response.errorBody().string() is
                        // not JSON or has no "message" key.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(WithdrawActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(WithdrawActivity.this, "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog.hide();
            }

        });
    }

}
