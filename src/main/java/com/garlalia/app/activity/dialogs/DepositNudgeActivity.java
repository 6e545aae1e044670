/*
 * Shows one of three full-screen deposit nudges, chosen by the integer "nudge_type" intent extra.
 * Each nudge fills a ViewStub with its own bottom layout and sets the toolbar title and subtitle.
 * Only the Kash variant wires buttons here: each tile sends a purchase request for a fixed amount
 * through the shared API client. It drives one reusable M-pesa prompt dialog, first with an
 * "initiating" message and then, on a 200 or 201 reply, with a "sent" message. onCreate must find
 * the views and build that dialog before any setup method runs or any tile is tapped.
 */
package com.garlalia.app.activity.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.model.DepositNudgeData;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import logging.Logger;

public class DepositNudgeActivity extends ThemedActivity {

    Toolbar toolbar;
    TextView subtitleText;
    LottieAnimationView animationView;
    /**
     * A ViewStub can be inflated only once, so exactly one setup method may run per activity
     * instance; the switch in onCreate calls exactly one of them.
     */
    ViewStub bottomPanelStub;
    /**
     * Holds the inflated panel, and the panel's own views are looked up from it rather than from
     * the activity.
     */
    View bottomPanel;
    /**
     * One dialog serves every prompt: showPromptDialog rewrites its text in place, so the success
     * message replaces the initiating one without opening a second window.
     */
    private Dialog mpesaPromptDialog;

    /**
     * Sends the deposit request for a tapped tile and keeps the user informed through the prompt
     * dialog. For example, the middle Kash tile calls this with "kash", "purchase_kash" and 60.
     * The request body then holds type=kash, amount=60 and action_type=purchase_kash, plus the
     * nudge uuid when the user data has one. The dialog first reads "Initiating a M-pesa prompt of
     * 60 KES".
     */
    private void startDepositPrompt(String type, String actionType, int amount) {
        MyApplication.vibrateTick(this);

        HashMap<String, Object> purchaseRequestData = new HashMap<>();
        purchaseRequestData.put("type", type);
        purchaseRequestData.put("amount", amount);
        purchaseRequestData.put("action_type", actionType);

        DepositNudgeData depositNudgeData = MyApplication.getUserData().getDepositNudgeData();
        if (depositNudgeData != null) {
            purchaseRequestData.put("deposit_nudge_uuid", depositNudgeData.getUuid());
        }

        // Spaces become &nbsp; so the formatted phone number cannot wrap across lines once the
        // text goes through Html.fromHtml.
        String rawPhone = MyApplication.getUserData().getPhone();
        // PhoneNumberUtils.formatNumber returns null when it cannot format the number for the
        // given region, so the raw number is kept in that case.
        String formattedPhone = PhoneNumberUtils.formatNumber(rawPhone, MyApplication.getUserData().getAppRegion());
        if (formattedPhone == null) {
            formattedPhone = rawPhone;
        }
        formattedPhone = formattedPhone.replace(" ", "&nbsp;");
        String initialPrompt = String.format("Initiating a M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>", amount, formattedPhone);
        String successPrompt = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin", amount, formattedPhone);

        // The dialog appears before the request is queued, so the user sees feedback while the
        // network call is in flight.
        showPromptDialog(initialPrompt, true);

        String authToken = "Bearer " + MyApplication.getUserData().getToken();
        // Retrofit on Android delivers these callbacks on the main thread, and the dialog updates
        // below rely on that.
        SocketManager.getInstance().getApi().purchaseUnits(authToken, purchaseRequestData)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call apiCall, Throwable t) {
                        // A network failure closes the prompt with no message shown.
                        mpesaPromptDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call apiCall, Response response) {
                        int responseCode = response.code();

                        // Only 200 and 201 count as success; any other code is logged and the
                        // initiating text stays on screen.
                        if (responseCode != 200 && responseCode != 201) {
                            Logger.error(response.toString());
                            return;
                        }
                        // The dialog is already showing at this point, so this call only swaps its
                        // text for the success message.
                        showPromptDialog(successPrompt, true);
                    }
                });
    }

    private void setupKashPanel() {
        bottomPanelStub.setLayoutResource(R.layout.content_deposit_nudge);
        bottomPanel = bottomPanelStub.inflate();

        TextView title = bottomPanel.findViewById(R.id.deposit_title);
        TextView subTitle = bottomPanel.findViewById(R.id.deposit_sub_title);
        TextView footer = bottomPanel.findViewById(R.id.deposit_footer);

        LinearLayout option1Button = bottomPanel.findViewById(R.id.deposit_option_1_button);
        LinearLayout option2Button = bottomPanel.findViewById(R.id.deposit_option_2_button);
        LinearLayout option3Button = bottomPanel.findViewById(R.id.deposit_option_3_button);

        TextView option1Title = bottomPanel.findViewById(R.id.deposit_option_1_title);
        TextView option2Title = bottomPanel.findViewById(R.id.deposit_option_2_title);
        TextView option3Title = bottomPanel.findViewById(R.id.deposit_option_3_title);

        // The amounts shown here and the amounts passed in the click handlers below are separate
        // literals and must be changed together.
        option1Title.setText(FormatUtils.formatWithCommas(30));
        option2Title.setText(FormatUtils.formatWithCommas(60));
        option3Title.setText(FormatUtils.formatWithCommas(90));

        title.setText("You are running low on Kash");
        subTitle.setText("Load Money to your Zuriplay account");
        // The panel's own headings are filled but hidden; the same wording appears in the toolbar
        // and the activity subtitle instead.
        title.setVisibility(View.GONE);
        subTitle.setVisibility(View.GONE);

        toolbar.setTitle("You are running low on Kash");
        subtitleText.setText("Load Money to your Zuriplay account");
        // The footer text is handed to applyColorSpans with the <strong> markers, the bold font
        // and the high-emphasis colour attribute, so that "PROMO:" can be styled.
        footer.setText(FormatUtils.applyColorSpans(this, "<strong>PROMO:</strong> Every 100th deposit of 49 or 199 KES<br />gets a bonus of 100 KES", "<strong>", "</strong>",
                R.font.neusanextprobold, R.attr.colorHighEmphasis));

        option1Button.setOnClickListener(view -> startDepositPrompt("kash", "purchase_kash", 30));
        option2Button.setOnClickListener(view -> startDepositPrompt("kash", "purchase_kash", 60));
        option3Button.setOnClickListener(view -> startDepositPrompt("kash", "purchase_kash", 90));
    }

    /**
     * This panel and the bonus panel only inflate their layouts and set the headings; no click
     * handlers are attached in this file.
     */
    private void setupDoubleDepositPanel() {
        bottomPanelStub.setLayoutResource(R.layout.content_deposit_nudge2);
        bottomPanel = bottomPanelStub.inflate();
        toolbar.setTitle("Deposit Now & Get 2×");
        subtitleText.setText("Double your deposit instantly for a limited time.");
    }

    private void setupBonusPanel() {
        bottomPanelStub.setLayoutResource(R.layout.content_deposit_nudge3);
        bottomPanel = bottomPanelStub.inflate();
        toolbar.setTitle("Deposit & Get a Bonus");
        subtitleText.setText("Extra rewards added instantly to your wallet");
    }

    /**
     * Fills the shared prompt dialog and shows it when needed; canDepositManually toggles a
     * fallback button that opens DepositActivity. Listeners are reattached on every call and
     * replace the previous ones. The show block runs only when the dialog is hidden and the
     * activity is neither finishing nor destroyed. So a second call while the dialog is up only
     * updates the text, and a late reply after the activity closes shows no window.
     */
    private void showPromptDialog(String dialogText, boolean canDepositManually) {
        ((TextView) mpesaPromptDialog.findViewById(R.id.message)).setText(Html.fromHtml(dialogText));

        ((Button) mpesaPromptDialog.findViewById(R.id.cancel)).setOnClickListener(view -> mpesaPromptDialog.cancel());
        Button depositManually = mpesaPromptDialog.findViewById(R.id.deposit_manually);
        if (canDepositManually) {
            depositManually.setVisibility(View.VISIBLE);
        } else {
            depositManually.setVisibility(View.GONE);
        }

        depositManually.setOnClickListener(view -> DepositNudgeActivity.this.startActivity(new Intent(DepositNudgeActivity.this, DepositActivity.class)));

        if (mpesaPromptDialog != null && !mpesaPromptDialog.isShowing()
                && !isFinishing() && !isDestroyed()) {

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes keeps the dialog's other window settings while only
            // width and height change, which makes the dialog span the screen width.
            layoutParams.copyFrom(mpesaPromptDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mpesaPromptDialog.show();
            mpesaPromptDialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_nudge);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation(R.raw.redeem_gift);

        subtitleText = findViewById(R.id.description);

        // The dialog is built before any panel is set up, because the Kash tiles reach it through
        // startDepositPrompt; being cancelable lets the back key dismiss it.
        mpesaPromptDialog = new Dialog(this);
        mpesaPromptDialog.setContentView(R.layout.dialog_mpesa_prompt_sent);
        mpesaPromptDialog.setCancelable(true);

        bottomPanelStub = findViewById(R.id.bottom_panel_stub);

        // A missing extra defaults to 2, the double-deposit panel; 1 picks the Kash panel, and any
        // other value picks the bonus panel. Each branch also replaces the animation set above.
        int selectedNudgeType = getIntent().getIntExtra("nudge_type", 2);

        switch (selectedNudgeType) {
            case 1:
                animationView.setAnimation(R.raw.referral_reward);
                setupKashPanel();
                break;
            case 2:
                animationView.setAnimation(R.raw.money_multiply);
                setupDoubleDepositPanel();
                break;
            default:
                animationView.setAnimation(R.raw.money_emoji);
                setupBonusPanel();
                break;
        }
    }
}
