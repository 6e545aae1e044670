/*
 * Lets the user exchange between Coins, Kash and referral points. Three AutoCompleteTextViews act
 * as dropdowns. Picking a currency rebuilds the rate line and the amount list; the amount view
 * shows labels, while the matching raw amounts are kept in the same order in its tag. submitSwap
 * checks the selection, maps the chosen label back to its amount by position and hands it to
 * requestSwap, which posts the swap and, on success, stores the returned wallet and redraws the
 * balances. A wallet must be stored before setupSpinners runs, since its referral points name is
 * read without a null check.
 */
package com.garlalia.app.activity.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

public class SwapActivity extends ThemedActivity {

    TextView balanceText, coinsText, referralPointsText, referralPointsLabel, bonusCoinsText, bonusCoinsLabel, coinsLabel, swapLabel, rateText;
    AutoCompleteTextView fromSpinner, toSpinner, amountSpinner;
    Button swapButton;
    ProgressDialog progressDialog;
    /**
     * Amount choices for each source currency. The chosen value is sent as-is, in units of the
     * currency being swapped from; the labels only display the 1000-to-1 conversion.
     */
    Integer[] kashAmounts = {1, 5, 10, 25, 50, 100};
    Integer[] coinAmounts = {1000, 5000, 10000, 25000, 50000, 100000};
    Integer[] referralAmounts = {1000000};


    /**
     * Writes the wallet figures into the header, or "-" in each field when no wallet is stored,
     * then queues two layout adjustments.
     */
    private void updateBalances() {
        if (MyApplication.getWallet() != null) {
            balanceText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            coinsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
        } else {
            balanceText.setText("-");
            coinsText.setText("-");
        }

        if (MyApplication.getWallet() != null) {
            balanceText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            coinsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            referralPointsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            referralPointsLabel.setText(String.format("%s:", MyApplication.getWallet().getReferralPointsName()));
            bonusCoinsText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBonus_coins()));
        } else {
            balanceText.setText("-");
            coinsText.setText("-");
            referralPointsText.setText("-");
            bonusCoinsText.setText("-");
        }



        // Posted so it runs after layout, when getLineCount reflects real wrapping; before layout
        // it reports 0. If any of the three labels wraps, all three get two minimum lines so the
        // columns keep the same height.
        bonusCoinsLabel.post(() -> {
            int lines = 1;
            if (bonusCoinsLabel.getLineCount() > 1 || coinsLabel.getLineCount() > 1 || referralPointsLabel.getLineCount() > 1) {
                lines = 2;
            }

            // Set minLines to enforce the same height

            bonusCoinsLabel.setMinLines(lines);
            coinsLabel.setMinLines(lines);
            referralPointsLabel.setMinLines(lines);
        });

        // Shrinks the three amount texts together. Sizes are read in px and divided by
        // scaledDensity to get sp, and the smallest of the three is the starting size. Each pass
        // lowers all three by 1 sp while any still reports more than one line and the size is
        // above minTextSizePx (12). Example: sizes of 20, 18 and 16 sp start at 16, so the floor
        // of 12 is reached after at most four passes.
        coinsText.post(() -> {
            float minTextSizePx = 12.0f;

            // Current text sizes in sp
            float MaxTextSizeSp = coinsText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            float MaxRTextSizeSp = referralPointsText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

            float MaxBTextSizeSp = bonusCoinsText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

            float textSizeSp = Math.min(MaxTextSizeSp, Math.min(MaxRTextSizeSp, MaxBTextSizeSp)); // Smallest of the three sizes

            // Keep shrinking text until it fits within one line
            while ((coinsText.getLineCount() > 1 || referralPointsText.getLineCount() > 1 || bonusCoinsText.getLineCount() > 1) && textSizeSp > minTextSizePx) {
                textSizeSp -= 1;
                coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                referralPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                bonusCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                coinsText.requestLayout();
                referralPointsText.requestLayout();
                bonusCoinsText.requestLayout();
            }
        });
    }


    /**
     * Rebuilds the from dropdown so it cannot offer the currency chosen in the to dropdown;
     * fromCurrency here holds the to selection. Example: to = Kash leaves Coins and the referral
     * name, and if from was Kash it falls back to Coins, the first entry. setText with false stops
     * the view from filtering or opening its list.
     */
    private void updateToCurrencies() {
        String fromCurrency = toSpinner.getText().toString();
        List<String> toList = new ArrayList<>(Arrays.asList("Coins", "Kash"));
        toList.add(MyApplication.getWallet().getReferralPointsName());
        toList.remove(fromCurrency);

        ArrayAdapter<String> newToAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, toList);
        fromSpinner.setAdapter(newToAdapter);

        if (!toList.contains(fromSpinner.getText().toString())) {
            fromSpinner.setText(toList.get(0), false); // select first item
        }
    }


    /**
     * Mirror of updateToCurrencies for the to dropdown, whose list never includes the referral
     * currency. Example: from = Coins leaves only Kash, so to is forced to Kash if it held
     * anything else.
     */
    private void updateFromCurrencies() {
        String fromCurrency = fromSpinner.getText().toString();
        List<String> toList = new ArrayList<>(Arrays.asList("Coins", "Kash"));
        toList.remove(fromCurrency);

        ArrayAdapter<String> newToAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, toList);
        toSpinner.setAdapter(newToAdapter);

        if (!toList.contains(toSpinner.getText().toString())) {
            toSpinner.setText(toList.get(0), false); // select first item
        }
    }

    /**
     * Validates the three selections before calling requestSwap. The amount view also accepts
     * typed text, so the label must be found in the adapter; its position then indexes the tag
     * list, which updateAmountOptions filled in the same order as the labels. Example: the third
     * Coins label maps to 10000. The referral currency's display name is replaced with
     * "referral_coins" before sending.
     */
    private void submitSwap() {
        String from = fromSpinner.getText().toString();
        String to = toSpinner.getText().toString();
        String selectedAmountLabel = amountSpinner.getText().toString();

        if (from.equals(to)) {
            Toast.makeText(this, "From Currency cannot be the same as to Currency", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedAmountLabel == null || selectedAmountLabel.isEmpty()) {
            Toast.makeText(this, "Select an amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Raw amounts stored by updateAmountOptions; null if that method has not run yet.
        List<Integer> amounts = (List<Integer>) amountSpinner.getTag();
        if (amounts == null || amounts.isEmpty()) {
            Toast.makeText(this, "Amount list not ready. Try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (((ArrayAdapter) amountSpinner.getAdapter()).getPosition(selectedAmountLabel) == -1) {
            Toast.makeText(this, "Please pick an amount from the dropdown", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) amountSpinner.getAdapter();
        int selectedIndex = adapter.getPosition(selectedAmountLabel);
        int selectedAmount = amounts.get(selectedIndex);


        if (from.equals(MyApplication.getWallet().getReferralPointsName())) {
            from = "referral_coins";
        }


        requestSwap(from, to, selectedAmount, "Swapping " + selectedAmountLabel);

    }

    private void buildRateOptions() {
        List<String> rateOptions = new ArrayList<>();
        rateOptions.add("100,000 Coins for 100 Kash");
        rateOptions.add("250,000 Coins for 250 Kash");
        rateOptions.add("500,000 Coins for 500 Kash");
        rateOptions.add("1,000,000 Coins for 1000 Kash");
    }


    /**
     * Starts with the Coins-to-Kash pair. The from list also holds the referral currency, but the
     * to list never does. The last two calls fill the rate line and amount list for the starting
     * pair, so a swap can be submitted without touching the dropdowns.
     */
    private void setupSpinners() {
        List<String> fromList = new ArrayList<>(Arrays.asList("Coins", "Kash"));
        fromList.add(MyApplication.getWallet().getReferralPointsName());
        List<String> toList = new ArrayList<>(Arrays.asList("Coins", "Kash"));

        ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(fromList));
        ArrayAdapter<String> toAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(toList));

        fromSpinner.setAdapter(fromAdapter);
        toSpinner.setAdapter(toAdapter);

        fromSpinner.setText("Coins", false);
        toSpinner.setText("Kash", false);

        fromSpinner.setOnItemClickListener((parent, view, position, id) -> {
            updateFromCurrencies();
            updateRateText();
            updateAmountOptions();
        });

        toSpinner.setOnItemClickListener((parent, view, position, id) -> {
            updateToCurrencies();
            updateRateText();
            updateAmountOptions();
        });

        updateRateText();
        updateAmountOptions();
    }


    /**
     * Posts from, to and amount with the user's Bearer token while a progress dialog is shown. On
     * a successful reply, the data is turned into a JSON tree and read back as a Wallet,
     * converting Gson's generic object into the typed model; that wallet is saved and the header
     * is redrawn. A conversion error is only logged, and the dialog is hidden after every reply or
     * failure.
     */
    private void requestSwap(String from, String to, int amountValue, String message) {


        progressDialog.setMessage(message);
        progressDialog.show();

        // Repeats submitSwap's mapping, so a caller that passes the display name still sends
        // "referral_coins".
        if (from.equals(MyApplication.getWallet().getReferralPointsName())) {
            from = "referral_coins";
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("from", from);
        map.put("to", to);
        map.put("amount", amountValue);

        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call call = SocketManager.getInstance()
                .getApi().swapUnits(token, map);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                //handle failed call
                progressDialog.hide();
                Toast.makeText(SwapActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse genericApiResponse = (GenericAPIResponse) response.body();
                    Gson gson = new Gson();
                    JsonElement jsonResponseNode = gson.toJsonTree(genericApiResponse.getData());

                    try {
                        Wallet wallet = gson.fromJson(jsonResponseNode, Wallet.class);
                        MyApplication.saveWallet(wallet);
                        updateBalances();
                    } catch (Exception e) {
                        Logger.logError(e);

                    }

                }
                progressDialog.hide();

            }
        });

    }


    /**
     * Builds parallel lists of labels and raw amounts for the current source currency. Labels show
     * the conversion at 1000 Coins per Kash using integer division, for example 25000 Coins → 25
     * Kash and 5 Kash → 5000 Coins; referral points to Coins are shown one to one. The first label
     * is preselected, and the raw list goes into the view's tag for submitSwap.
     */
    private void updateAmountOptions() {
        String from = fromSpinner.getText().toString();
        String to = toSpinner.getText().toString();
        List<String> labels = new ArrayList<>();
        List<Integer> values = new ArrayList<>();

        if (from.equals("Coins")) {
            for (Integer amount : coinAmounts) {
                String label = to.equals("Kash")
                        ? String.format("%s Coins → %s Kash", FormatUtils.formatNumber(amount), FormatUtils.formatWithCommas(amount / 1000))
                        : String.format("%s Coins", FormatUtils.formatNumber(amount));
                labels.add(label);
                values.add(amount);
            }
        } else if (from.equals("Kash")) {
            for (Integer amount : kashAmounts) {
                String label = to.equals("Coins")
                        ? String.format("%s Kash → %s Coins", FormatUtils.formatNumber(amount), FormatUtils.formatWithCommas(amount * 1000))
                        : String.format("%s Kash", FormatUtils.formatNumber(amount));
                labels.add(label);
                values.add(amount);
            }
        } else if (from.equals(MyApplication.getWallet().getReferralPointsName())) {
            for (Integer amount : referralAmounts) {
                String label = to.equals("Kash")
                        ? String.format("%s %s → %s Kash", FormatUtils.formatNumber(amount), MyApplication.getWallet().getReferralPointsName(), FormatUtils.formatWithCommas(amount / 1000))
                        : String.format("%s %s → %s Coins", FormatUtils.formatNumber(amount), MyApplication.getWallet().getReferralPointsName(), FormatUtils.formatWithCommas(amount));
                labels.add(label);
                values.add(amount);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, labels);
        amountSpinner.setAdapter(adapter);
        amountSpinner.setTag(values);  // Store raw values for logic
        amountSpinner.setText(labels.get(0), false); // Set default value
    }


    /**
     * Sets the heading and a fixed rate line for the current pair. The referral line needs the
     * from text to equal the fixed name checked below. Any other pair, including referral points
     * to Coins, shows "Invalid pair".
     */
    private void updateRateText() {
        String from = fromSpinner.getText().toString();
        String to = toSpinner.getText().toString();
        swapLabel.setText(String.format("Swap %s to %s", from, to));

        if (from.equals("Coins") && to.equals("Kash")) {
            rateText.setText("Rate: 1,000 Coins = 1 Kash");
        } else if (from.equals("Kash") && to.equals("Coins")) {
            rateText.setText("Rate: 1 Kash = 1,000 Coins");
        } else if (from.equals("Rafiki Coins") && to.equals("Kash")) {
            rateText.setText("Minimum: 1,000,000 Rafiki Coins");
        } else {
            rateText.setText("Invalid pair");
        }
    }


    /**
     * Binds the views and creates the progress dialog, then builds the dropdowns before redrawing
     * balances; both steps read the stored wallet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap);

        // View bindings
        balanceText = findViewById(R.id.currency_amount_primary);
        coinsText = findViewById(R.id.currency_amount_secondary);
        referralPointsText = findViewById(R.id.currency_amount_tertiary);
        referralPointsLabel = findViewById(R.id.currency_name_tertiary);
        bonusCoinsText = findViewById(R.id.currency_bonus_amount);
        bonusCoinsLabel = findViewById(R.id.currency_name_bonus);
        coinsLabel = findViewById(R.id.currency_name_secondary);
        swapLabel = findViewById(R.id.swap_from_to_label);
        rateText = findViewById(R.id.tv_rate);
        fromSpinner = findViewById(R.id.spinner_from);
        toSpinner = findViewById(R.id.spinner_to);
        amountSpinner = findViewById(R.id.spinner_amount);
        swapButton = findViewById(R.id.btn_swap);
        Toolbar mToolbar = findViewById(R.id.toolbar);

        // Toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);


        // Initialise UI
        setupSpinners();
        updateBalances();


        swapButton.setOnClickListener(view -> {
            submitSwap();
        });

        buildRateOptions();

        // An AutoCompleteTextView holds only one item-click listener, so these replace the ones
        // set in setupSpinners; picking a currency now refreshes just the rate line and the amount
        // list.
        fromSpinner.setOnItemClickListener((parent, view, position, id) -> {

            updateRateText();
            updateAmountOptions();
        });

        toSpinner.setOnItemClickListener((parent, view, position, id) -> {
            updateRateText();
            updateAmountOptions();
        });


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
