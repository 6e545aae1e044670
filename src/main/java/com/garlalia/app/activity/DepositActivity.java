/*
 * Lets the user buy two kinds of in-app units, Kash and coins, or dial a fixed payment code.
 * onCreate wires the buttons and builds a row of stake chips for each unit. The chip listeners
 * keep the chosen amount in a text view, and a buy button later parses that text. A buy sends a
 * purchase request with the user's token, and on success a dialog says a payment prompt was sent
 * to the user's phone; onPause cancels that dialog. The dial button asks for the call permission,
 * copies a paybill number to the clipboard and starts a call.
 */
package com.garlalia.app.activity;

import timber.log.Timber;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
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
import com.garlalia.app.R;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.model.GameModel;
import com.garlalia.app.model.GenericAPIResponse;

import com.garlalia.app.network.SocketManager;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import databinding.ActivityDepositBinding;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.FormatUtils;

public class DepositActivity extends BaseActivity {

    private ActivityDepositBinding binding;
    private ChipGroup kashChipGroup;
    private ChipGroup coinChipGroup;
    private TextView kashAmountView;
    private TextView coinAmountView;
    /**
     * Holds the game whose ref is "kadi", found in onCreate; it stays null if no game has that
     * ref, and then no Kash chips are built.
     */
    private GameModel gameModel = null;
    /**
     * Chip labels are compared against these defaults to pick the chip checked at start; a default
     * missing from the list leaves no chip checked and the amount view at its layout text.
     */
    String defaultKashStake = "50";
    String defaultCoinStake = "20";
    /**
     * Created in onCreate before any buy button can be clicked; requestPurchase reuses this one
     * instance for each request.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced by each showMpesaPrompt call, so onPause and the cancel button act only on the
     * latest prompt.
     */
    private Dialog promptDialog;

    private void dialMpesaCode() {
        // Dexter asks for CALL_PHONE at run time; only the granted branch dials, so a denial
        // leaves the screen unchanged.
        Dexter.withContext(DepositActivity.this)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        Timber.d("checked");
                        // ACTION_CALL places the call directly, which is why CALL_PHONE must be
                        // granted first.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, buildTelUri("*334#"));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        permissionDeniedResponse.isPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Continuing the request lets the system permission dialog appear instead
                        // of stopping at the rationale step.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();

    }

    private void setupCoinChips() {
        // Chip ids are set to their index in this array, so the group listener below can look up
        // the amount with array[checkedId].
        String[] array = new String[]{"10", "15", "20"};
        int id = 0;

        for (String item : array) {
            Chip chip = (Chip) this.getLayoutInflater().inflate(R.layout.row_stake_chip, this.coinChipGroup, false);
            chip.setText(item);
            chip.setId(id);
            coinChipGroup.addView(chip);
            // A tap writes the chip's own label into the amount view; the group listener writes
            // the same value when the check changes.
            chip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Chip chip = (Chip) view;
                    String selectedAmount = chip.getText().toString();
                    coinAmountView.setText(selectedAmount);
                }
            });
            // For the default "20" the chip with id 2 is checked here, before the group listener
            // exists, so the amount view is set directly on the next line.
            if (item.equals(defaultCoinStake)) {
                coinChipGroup.check(id);
                coinAmountView.setText(item);
                Timber.d(item);
            } else {
                Timber.d("Stake is%s", item);
            }

            id++;
        }

        // checkedId is View.NO_ID (-1) when no chip is checked; returning early keeps the array
        // from being read at -1 and leaves the last amount shown.
        coinChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                if (checkedId == View.NO_ID) {
                    return;
                }
                Timber.d("checked %s value %s", checkedId, array[checkedId]);
                coinAmountView.setText(array[checkedId]);
            }
        });
    }

    private void setupKashChips() {
        // Converts the game's stake values into chip labels; for stakes 20, 50 and 100 the chips
        // get ids 0, 1 and 2, and the default "50" checks id 1.
        int stakeSize = gameModel.getStakeArray().size();
        String[] array = new String[stakeSize];
        for (int i = 0; i < gameModel.getStakeArray().size(); i++)
            array[i] = String.valueOf(gameModel.getStakeArray().get(i));

        int id = 0;

        for (String item : array) {
            Chip chip = (Chip) this.getLayoutInflater().inflate(R.layout.row_stake_chip, this.kashChipGroup, false);
            chip.setText(item);
            chip.setId(id);
            kashChipGroup.addView(chip);
            chip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Chip chip = (Chip) view;
                    String selectedAmount = chip.getText().toString();
                    kashAmountView.setText(selectedAmount);
                }
            });
            if (item.equals(defaultKashStake)) {
                kashChipGroup.check(id);
                kashAmountView.setText(item);
                Timber.d(item);
            } else {
                Timber.d("Stake is%s", item);
            }

            id++;
        }

        // Same lookup as for coins: ids equal array indexes, and NO_ID leaves the shown amount
        // unchanged.
        kashChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                if (checkedId == View.NO_ID) {
                    return;
                }
                Timber.d("checked %s value %s", checkedId, array[checkedId]);
                kashAmountView.setText(array[checkedId]);

            }
        });
    }

    /**
     * Starts another instance of this same screen; it is the click target of the prompt dialog's
     * deposit button.
     */
    private void openDepositScreen(View v) {
        Intent intent = new Intent(this, DepositActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a body with keys type, amount and action_type, with the user's token as a Bearer
     * header, and shows the progress dialog until Retrofit calls back.
     */
    private void requestPurchase(String purchaseType, String messageType, String dialogMessage, int amount) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", purchaseType);
        hashMap.put("amount", amount);
        hashMap.put("action_type", messageType);
        progressDialog.setMessage(dialogMessage);
        progressDialog.show();

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().purchaseUnits(bearerToken, hashMap).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable th) {
                Timber.e(th);
                Toast.makeText(DepositActivity.this, "Error occurred", Toast.LENGTH_SHORT).show();
                // The dialog is closed on failure too, so a failed request does not leave the
                // progress spinner up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                // Dismissing a dialog whose window is no longer attached makes Android throw, so
                // the decor view is checked first.
                if (progressDialog != null && progressDialog.isShowing() && getWindow().getDecorView().isAttachedToWindow()) {
                    progressDialog.dismiss();
                }
                int code = response.code();
                // Only 200 and 201 count as success; any other status, including other 2xx codes,
                // gets the error toast.
                if (code == 200 || code == 201) {
                    // Spaces become &nbsp; so that Html.fromHtml keeps the formatted number on one
                    // line.
                    String formattedPhone = PhoneNumberUtils.formatNumber(MyApplication.getUserData().getPhone(), MyApplication.getUserData().getAppRegion());
                    // formatNumber returns null when it cannot format the number, so the raw
                    // stored phone is used instead.
                    if (formattedPhone == null) formattedPhone = MyApplication.getUserData().getPhone();
                    formattedPhone = formattedPhone.replace(" ", "&nbsp;");
                    String dialogMessage = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", FormatUtils.formatNumber(amount), formattedPhone);
                    DepositActivity.this.runOnUiThread(()-> d(dialogMessage));
                } else {
                    Toast.makeText(DepositActivity.this, "Error occurred", Toast.LENGTH_SHORT).show();
                    Timber.d(response.toString());
                }
            }

            // Shows the prompt without the manual deposit button.
            private void d(String dialogMessage) {
                showMpesaPrompt(dialogMessage, false);
            }
        });
    }

    private void showMpesaPrompt(String promptMessage, boolean showDeposit) {
        promptDialog = new Dialog(this);
        promptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        promptDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(promptDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView txtMsg = promptDialog.findViewById(R.id.message);
        // The message is HTML, so the strong and br tags built in requestPurchase render as bold
        // text and line breaks.
        txtMsg.setText(Html.fromHtml(promptMessage));
        Button cancel = promptDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(this::dismissPrompt);
        Button deposit = promptDialog.findViewById(R.id.deposit_manually);
        if (showDeposit) {
            deposit.setVisibility(View.VISIBLE);
        } else {
            deposit.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; it can only fire when
        // showDeposit made the button visible.
        deposit.setOnClickListener(this::openDepositScreen);

        promptDialog.show();
        // The full-width attributes are applied after show(), so they replace the window
        // attributes the dialog has once shown.
        promptDialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Turns the amount view's text into an integer; "50" gives 50, while text that does not parse,
     * such as "abc", gives 25.
     */
    private int parseStake(String stake) {
        int stakeValue;
        try {
            stakeValue = Integer.parseInt(stake);
        } catch (Exception e) {
            Timber.e(e);
            stakeValue = 25;
        }

        return stakeValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDepositBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.dialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialMpesaCode();
            }
        });

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.navigateAndFinish(DepositActivity.this, DepositActivity.this, "ShareActivity");
            }
        });

        kashChipGroup = binding.kashChipGroup;
        // If several games have the ref "kadi", the loop keeps the last one.
        for (GameModel item : MyApplication.getGamesOptions().getGameModels()) {
            if (item.getGameRef().equals("kadi")) {
                gameModel = item;
            }
        }

        kashAmountView = binding.kashAmount;
        if (gameModel != null) {
            setupKashChips();
        }
        // Must exist before the buy buttons are clicked, since requestPurchase shows it without a
        // null check.
        progressDialog = new ProgressDialog(this);
        binding.buyKashButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The amount comes from the view's text, not from the checked chip, so it is
                // whatever the last chip tap or check wrote there.
                requestPurchase("kash", "purchase_kash", "Purchasing Kash", parseStake(kashAmountView.getText().toString()));
            }
        });

        coinChipGroup = binding.coinChipGroup;
        coinAmountView = binding.coinAmount;
        setupCoinChips();

        binding.buyCoinsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestPurchase("coins", "purchase_coins", "Purchasing Coins", parseStake(coinAmountView.getText().toString()));
            }
        });

        findViewById(R.id.collectDailyReward).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(DepositActivity.this, ClaimGift.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the payment prompt when the screen pauses so the dialog is not left on a window
        // that is going away.
        if (promptDialog != null)
            promptDialog.cancel();
    }

    private void dismissPrompt(View v) {
        promptDialog.cancel();
    }

    private Uri buildTelUri(String telNumber) {
        // Copying the paybill to the clipboard and showing the toast happen as side effects of
        // building the URI.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", "123456");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(DepositActivity.this, "Our paybill 123456 has been copied to the clipboard, Paste it on paybill number when prompted", Toast.LENGTH_SHORT).show();
        // Adds "tel:" only when missing and encodes each '#' as %23, so "*334#" becomes
        // "tel:*334%23".
        String uriString = "";
        if (!telNumber.startsWith("tel:"))
            uriString += "tel:";
        // '#' has to be encoded, otherwise it is read as the URI fragment
        for (char c : telNumber.toCharArray()) {
            if (c == '#') {
                uriString += Uri.encode("#");
            } else {
                uriString += c;
            }
        }
        Timber.d(uriString);
        return Uri.parse(uriString);
    }
}
