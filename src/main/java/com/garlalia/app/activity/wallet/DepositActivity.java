/*
 * Lets the user top up. Two chip groups pick a Kash amount, taken from the kadi game's stake list,
 * and a Coins amount, taken from a fixed list. The matching button sends a purchase request, and
 * PurchaseCallback turns the reply into a payment prompt dialog. A dial button copies a fixed
 * paybill string to the clipboard and, once CALL_PHONE is granted, places a call to a USSD code.
 * The selected amounts live only in the two text views, which the purchase buttons parse at tap
 * time, so onCreate must assign the groups, text views and progress dialog before the setup
 * methods and click handlers use them.
 */
package com.garlalia.app.activity.wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.network.SocketManager;
import databinding.DepositBinding;
import logging.Logger;
import retrofit2.Call;

import java.util.HashMap;

public class DepositActivity extends ThemedActivity {

    private DepositBinding binding;
    /**
     * Latest payment prompt, replaced on every showMpesaPrompt call and kept here so onPause can
     * cancel it.
     */
    private Dialog promptDialog;
    /**
     * Stays null unless onCreate finds a game whose ref is "kadi"; the Kash chips are only built
     * when it is set.
     */
    private GameModel kadiGame = null;
    /**
     * Package-private because PurchaseCallback dismisses it; onCreate creates it before either
     * purchase button can be tapped.
     */
    ProgressDialog progressDialog;
    /**
     * Labels checked by default in each group, matched by exact string equality; if no chip
     * matches, nothing is preselected and the text view keeps whatever the layout gave it.
     */
    String defaultGameStake = "50";
    String defaultStake = "20";
    private ChipGroup gameStakeGroup;
    private ChipGroup stakeGroup;
    private TextView gameStakeText;
    private TextView stakeText;

    // Function to handle USSD code dialing
    private void dialUssd() {
        // Requesting the CALL_PHONE permission at runtime
        Dexter.withContext(this) // Ensure you are referencing the current context
                .withPermission(android.Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        permissionDeniedResponse.isPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        // Permission has been granted; proceed with the ACTION_CALL intent
                        Logger.log("checked");
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which is why it only runs after CALL_PHONE is granted; buildDialUri also
                        // copies the paybill text as a side effect.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, buildDialUri("*334#"));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest(); // If rationale should be shown, continue the request
                    }
                })
                .check();
    }

    /**
     * Fills stakeGroup with one chip per fixed amount, giving chip i the view id i so a checked id
     * doubles as an index into stakeArray. Example: chips "10", "15", "20" get ids 0, 1, 2;
     * defaultStake "20" is the third, so check(2) runs and stakeText shows 20. The group listener
     * is attached only after the loop, so that initial check never reaches it and the text has to
     * be set by hand.
     */
    private void setupStakeChips() {
        String[] stakeArray = {
                "10", "15", "20"};

        int index = 0;
        for (String amount : stakeArray) {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.row_stake_chip, stakeGroup, false);
            chip.setText(amount);
            chip.setId(index++);  // Set a unique ID for easy checking
            stakeGroup.addView(chip);
            // Both this click listener and the group's checked listener write stakeText, so either
            // path leaves it holding the tapped chip's label.
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = ((Chip) v).getText().toString();
                    stakeText.setText(amount);
                }
            });
            if (amount.equals(defaultStake)) {
                // index was already incremented for this chip, so index - 1 is its id.
                stakeGroup.check(index - 1);
                stakeText.setText(amount);
                Logger.log(amount);
            } else {
                Logger.log("Stake is%s", amount);
            }
        }

        // Handle chip selection via the group's listener
        stakeGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // NO_ID arrives when the group ends up with nothing checked; there is no index to
                // read then.
                if (checkedId == View.NO_ID) {
                    return;
                }
                Logger.log("checked %s value %s", checkedId, stakeArray[checkedId]);
                stakeText.setText(stakeArray[checkedId]);
            }
        });
    }


    /**
     * Same scheme as setupStakeChips, but the labels come from kadiGame's stake list converted
     * with String.valueOf. kadiGame must therefore be non-null, and defaultGameStake only matches
     * an element whose string form is exactly "50".
     */
    private void setupGameStakeChips() {
        // Stake values of the game as strings
        String[] stakeArray = new String[kadiGame.getStakeArray().size()];

        for (int i = 0; i < kadiGame.getStakeArray().size(); i++) {
            stakeArray[i] = String.valueOf(kadiGame.getStakeArray().get(i));
        }


        int index = 0;
        for (String amount : stakeArray) {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.row_stake_chip, gameStakeGroup, false);
            chip.setText(amount);
            chip.setId(index++);  // Set a unique ID for easy checking
            gameStakeGroup.addView(chip);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String amount = ((Chip) v).getText().toString();
                    gameStakeText.setText(amount);
                }
            });
            if (amount.equals(defaultGameStake)) {
                gameStakeGroup.check(index - 1);
                gameStakeText.setText(amount);
                Logger.log(amount);
            } else {
                Logger.log("Stake is%s", amount);
            }
        }

        // Handle chip selection via the group's listener
        gameStakeGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                if (checkedId == View.NO_ID) {
                    return;
                }
                // checkedId is the chip's position in stakeArray, because each chip's id was set
                // to its loop index.
                Logger.log("checked %s value %s", checkedId, stakeArray[checkedId]);
                gameStakeText.setText(stakeArray[checkedId]);


            }
        });
    }

    /**
     * Sends the purchase as a body with type, amount and action_type, authorised by a Bearer
     * header built from the stored user token. The progress dialog is shown first, and
     * PurchaseCallback dismisses it on either outcome. amount is also passed to the callback so
     * the success message can quote it.
     */
    private void purchaseUnits(String item, String action_type, String progressMessage, int amount) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", item);
        map.put("amount", amount);
        map.put("action_type", action_type);

        progressDialog.setMessage(progressMessage);
        progressDialog.show();

        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call call = SocketManager.getInstance()
                .getApi().purchaseUnits(token, map);
        call.enqueue(new PurchaseCallback(this, amount));

    }


    /**
     * Builds a new dialog on every call and stores it in promptDialog so onPause can cancel it.
     * message is rendered as HTML, which is what makes PurchaseCallback's bold and line-break tags
     * and its non-breaking space entities take effect. The deposit-manually button is hidden when
     * showRetry is false; when visible, it starts a fresh DepositActivity.
     */
    final void showMpesaPrompt(String message, boolean showRetry) {
        promptDialog = new Dialog(this);
        promptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        promptDialog.setCancelable(true);

        // Copies the window's current attributes and overrides only the size; they are applied
        // after show() below, giving a full-width, content-height dialog.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(promptDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final TextView MessageView = promptDialog.findViewById(R.id.message);
        MessageView.setText(Html.fromHtml(message));

        Button cancelButton = promptDialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(view -> promptDialog.cancel());

        Button depositManuallyButton = promptDialog.findViewById(R.id.deposit_manually);
        if (showRetry) {
            depositManuallyButton.setVisibility(View.VISIBLE);
        } else {
            depositManuallyButton.setVisibility(View.GONE);
        }
        depositManuallyButton.setOnClickListener(view -> {
            Intent intent = new Intent(DepositActivity.this, DepositActivity.class);
            startActivity(intent);
        });

        promptDialog.show();
        promptDialog.getWindow().setAttributes(lWindowParams);
    }

    /**
     * Converts a selected chip label to an int. Any parse failure, such as a label that is not a
     * whole number, is logged and 25 is used instead.
     */
    private int parseAmount(String amountText) {
        try {
            return Integer.parseInt(amountText);
        } catch (Exception e) {
            Logger.logError(e);
            return 25;
        }
    }

    /**
     * Before building the URI, it copies a fixed paybill string to the clipboard and shows a
     * toast, so every dial also overwrites the clipboard. The URI gets a "tel:" prefix unless one
     * is already there, and each '#' becomes Uri.encode("#"), that is "%23", because a raw '#'
     * would start a URI fragment and be dropped from the number. Example: "*12#" becomes
     * "tel:*12%23".
     */
    private Uri buildDialUri(String ussd) {
        // Create a ClipboardManager instance
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Create a ClipData object with the text you want to copy
        ClipData clip = ClipData.newPlainText("Copied Text", "1234567");

        // Set the ClipData to the clipboard
        clipboard.setPrimaryClip(clip);

        // Show a toast to notify the user the text has been copied
        Toast.makeText(this, "Our paybill 1234567 has been copied to the clipboard, Paste it on paybill number when prompted", Toast.LENGTH_SHORT).show();
        String ussdCode = "";
        if (!ussd.startsWith("tel:"))

            ussdCode += "tel:";

        for (char c : ussd.toCharArray()) {


            if (c == '#')

                ussdCode += Uri.encode("#");

            else ussdCode += c;
        }

        Logger.log(ussdCode);

        return Uri.parse(ussdCode);
    }

    /**
     * Wires the toolbar and buttons, then fills both chip groups. Order matters: gameStakeText and
     * kadiGame are set before setupGameStakeChips, stakeGroup and stakeText before
     * setupStakeChips, and progressDialog before either purchase button can reach purchaseUnits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DepositBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar mToolbar = binding.toolbar;
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialUssd();

            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.navigateAndFinish(DepositActivity.this, DepositActivity.this, "ShareActivity");
            }
        });
        gameStakeGroup = binding.gameStakeGroup;

        // Scans every game option; if several have ref "kadi", the last one wins. If none does,
        // kadiGame stays null and the Kash chip group stays empty.
        for (GameModel game : MyApplication.getGamesOptions().getGameModels()) {
            if (game.getGameRef().equals("kadi")) {
                kadiGame = game;
            }
        }
        gameStakeText = binding.gameStakeText;

        if (null != kadiGame)
            setupGameStakeChips();

        progressDialog = new ProgressDialog(this);


        // Reads the amount when the button is tapped, from the text view that the Kash chip
        // listeners keep current.
        binding.kashButton.setOnClickListener(view -> {
            purchaseUnits("kash", "purchase_kash", "Purchasing Kash",
                    parseAmount(gameStakeText.getText().toString()));
        });

        stakeGroup = binding.stakeGroup;
        stakeText = binding.stakeText;
        setupStakeChips();

        binding.coinsButton.setOnClickListener(view -> {
            purchaseUnits("coins", "purchase_coins", "Purchasing Coins", parseAmount(stakeText.getText().toString()));
        });

        findViewById(R.id.collectDailyReward).setOnClickListener(view -> {
            Intent intent = new Intent(DepositActivity.this, ClaimGift.class);
            startActivity(intent);
        });

    }


    /**
     * Cancels any open prompt so it does not stay on screen once the activity leaves the
     * foreground; a new one is built on the next successful purchase.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (promptDialog != null) {
            promptDialog.cancel();
        }
    }
}
