/*
 * Shows a gift-box animation and claims either a referral gift or the daily reward when the user
 * taps it. onCreate reads the intent extras to choose the mode, fills in the title and text, and
 * wires up the box, the redeem, decline and give-to-get buttons, and the toolbar. A tap switches
 * the animation to its opening loop and calls onRedeemClicked, which routes to claimAdvocacyGift
 * or claimDailyReward. Each Retrofit callback writes the outcome into giftMessage and
 * redeemMessage and then switches to the result or error animation. The animator listener reveals
 * giftMessage shortly after a result or error animation starts.
 */
package com.garlalia.app.activity.dialogs;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.model.DailyReward;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.advocacy.ReferralData;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import java.util.HashMap;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.Logger;

public class ClaimGift extends ThemedActivity {

    LottieAnimationView animationView;
    protected Button ignoreButton;
    protected ProgressBar ignoreProgress;

    Handler handler = new Handler();
    Button redeemButton;
    TextView redeemMessage, giftMessage, titleView, descriptionView;
    Button giftToGetButton;
    protected String declineText = "Decline Gift";

    /**
     * Holds the current animation state, 1 to 4 as handled by setAnimationState; the animator
     * listener reads it to decide whether to reveal the message.
     */
    int animState = 1;
    /**
     * claimed blocks repeat claims from the box tap and from claimDailyReward; advocacyGift
     * decides which claim request runs.
     */
    boolean claimed = false, advocacyGift = false;
    String advocacyGiftUuid = "", giftName = "";

    /**
     * Declines the referral gift by sending the user's phone number with a bearer token, and keeps
     * the spinner up until either callback resets it. On success the user is sent to
     * SelectGameActivity and this screen finishes; on a network failure or a non-2xx reply an
     * Error toast appears and the user stays here.
     */
    private void ignoreGift() {
        setLoading(true);
        HashMap<String, Object> req = new HashMap<>();
        req.put("msisdn", MyApplication.getUserData().getPhone());
        String auth = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().ignoreGift(
                auth,
                req
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                setLoading(false);
                Toast.makeText(ClaimGift.this, "Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response resp) {
                setLoading(false);
                if (resp.isSuccessful()) {
                    MyApplication.navigateAndFinish(ClaimGift.this, ClaimGift.this, "SelectGameActivity");
                } else {
                    Toast.makeText(ClaimGift.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onRedeemClicked() {
        // When the reported latest version is above 143 no request is sent, and the upgrade
        // message is shown with the error animation. The click listeners still disable the redeem
        // button and set claimed after this early return, so the claim cannot be retried on this
        // screen.
        if (MyApplication.getLatestVersion() > 143) {
            giftMessage.setText("Upgrade Gamevault to continue claiming gift");
            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
            setAnimationState(4);
            return;
        }
        if (advocacyGift) {
            // A tapped referral claim marks the visit as not bounced.
            setBounced(false);
            claimAdvocacyGift();
        } else {
            claimDailyReward();
        }
    }

    /**
     * Claims the referral gift named by advocacyGiftUuid, which is an empty string when the intent
     * carried none. Each handled outcome ends in the result or error state, which replaces the
     * opening loop.
     */
    private void claimAdvocacyGift() {
        HashMap<String, Object> req = new HashMap<>();
        req.put("uuid", advocacyGiftUuid);
        String auth = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().claimGift(
                auth,
                req
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                    giftMessage.setText("Check your internet and Try again later");
                    setAnimationState(4);
            }

            @Override
            public void onResponse(Call call, Response resp) {
                if (resp.isSuccessful()) {
                        GenericAPIResponse genericAPIResponse = (GenericAPIResponse) resp.body();
                        Gson gson = new Gson();
                        // The untyped data is turned into a JSON tree and then bound to
                        // DailyReward, so a shape mismatch shows up as an exception that the catch
                        // below handles.
                        JsonElement jsonElement = gson.toJsonTree(genericAPIResponse.getData());
                        try {
                            DailyReward data = gson.fromJson(jsonElement, DailyReward.class);
                            // Builds the message from the comma-formatted amount, a space, and
                            // then the reward type.
                            String displayMessage = String.format("%s %s", FormatUtils.formatWithCommas(data.getAmount()), data.getType());
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                            giftMessage.setTextColor(getResources().getColor(R.color.highlightGreen));
                            giftMessage.setText(displayMessage);
                            setAnimationState(3);
                        } catch (Exception e) {
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Error Occurred");
                            setAnimationState(4);
                            Logger.logException(e);
                        }
                        // Runs after both the parsed branch and the failed-parse branch, hiding
                        // any explanation left from an earlier attempt.
                        redeemMessage.setVisibility(View.INVISIBLE);
                } else {
                    // 404 and 409 each get their own headline plus an explanation in
                    // redeemMessage; any other code gets only a generic headline.
                    switch (resp.code()) {
                        case 404:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Gift does not exist");
                            redeemMessage.setText("You are trying to redeem a gift that does not exist");
                            redeemMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            redeemMessage.setVisibility(View.VISIBLE);
                            setAnimationState(4);
                            break;
                        case 409:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Gift already claimed");
                            redeemMessage.setText("You are trying to redeem a gift that was already claimed");
                            redeemMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            redeemMessage.setVisibility(View.VISIBLE);
                            setAnimationState(4);
                            break;
                        default:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Error occurred. Try again later");
                            setAnimationState(4);
                    }
                }
            }
        });
    }

    /**
     * Requests today's reward for the signed-in user. The claimed guard passes on the first tap
     * because the click listeners set claimed only after onRedeemClicked returns; setting claimed
     * earlier would send every tap to the toast.
     */
    private void claimDailyReward() {
        if (claimed) {
            Toast.makeText(this, "You have already redeemed your gift", Toast.LENGTH_SHORT).show();
            return;
        }
        String auth = "Bearer " + MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().getDailyReward(auth).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                giftMessage.setText("Check your internet and Try again later");
                setAnimationState(4);
            }

            @Override
            public void onResponse(Call call, Response resp) {
                if (resp.isSuccessful()) {
                    // A successful daily claim marks the visit as bounced and blocks any later
                    // claim.
                    setBounced(true);
                    claimed = true;
                    GenericAPIResponse genericAPIResponse = (GenericAPIResponse) resp.body();
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(genericAPIResponse.getData());
                    try {
                        DailyReward data = gson.fromJson(jsonElement, DailyReward.class);
                        String displayMessage = String.format("%s %s", FormatUtils.formatWithCommas(data.getAmount()), data.getType());
                        giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                        giftMessage.setTextColor(getResources().getColor(R.color.highlightGreen));
                        giftMessage.setText(displayMessage);
                        setAnimationState(3);
                    } catch (Exception e) {
                        giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                        giftMessage.setText("Error Occurred");
                        setAnimationState(4);
                        Logger.logException(e);
                    }
                    redeemMessage.setVisibility(View.INVISIBLE);
                } else {
                    switch (resp.code()) {
                        // 412 and 428 both show a retry-tomorrow headline at 30 sp; 412 adds one
                        // of five encouragement texts, picked at random.
                        case 412:
                            String msg;
                            String[] messages = {
                                    "Yesterday's play fell short, play more Kash or Coin games today to claim your daily gift tomorrow",
                                    "Just a bit more play needed for your daily gift, keep going and play more Kash or Coin games today to claim it tomorrow",
                                    "Yesterday's play wasn't enough but You're on the right track,  play more Kash or Coin games today to claim your daily gift tomorrow",
                                    "Don't give up! Yesterday's play didn't qualify for the daily gift, play more Kash or Coin games today to claim it tomorrow",
                                    "Keep playing Kash or coin games, yesterday's play wasn't enough, but play more today to claim your daily gift tomorrow"
                            };

                            Random random = new Random();
                            // nextInt(messages.length) yields 0 to 4 here, so every result is a
                            // valid index.
                            int randomIndex = random.nextInt(messages.length);
                            msg = messages[randomIndex];
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Try Again\ntomorrow");
                            redeemMessage.setText(msg);
                            redeemMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            redeemMessage.setVisibility(View.VISIBLE);
                            setAnimationState(4);
                            break;

                        case 428:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Try Again\ntomorrow");
                            redeemMessage.setText("Gift only available for gamers who played yesterday");
                            redeemMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            redeemMessage.setVisibility(View.VISIBLE);
                            setAnimationState(4);
                            break;

                        // 406 shows the already-claimed headline with the same explanation text
                        // that 428 uses.
                        case 406:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Gift already claimed");
                            redeemMessage.setText("Gift only available for gamers who played yesterday");
                            redeemMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            redeemMessage.setVisibility(View.VISIBLE);
                            setAnimationState(4);
                            break;

                        default:
                            giftMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            giftMessage.setTextColor(getResources().getColor(R.color.redSuits));
                            giftMessage.setText("Error occurred. Try again later");
                            setAnimationState(4);
                    }
                }
            }
        });
    }

    /**
     * Replaces the decline label with a spinner while a request is in flight, and restores
     * declineText afterwards.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            ignoreButton.setText("");
            ignoreProgress.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setText(declineText);
            ignoreProgress.setVisibility(View.GONE);
        }
    }


    /**
     * animState is stored before playAnimation, so the animator listener's start callback sees the
     * new state. States 1 and 2 loop their frame ranges forever, 3 plays frames 36 to 60 once, 4
     * shows only frame 60, and any other value holds frame 17.
     */
    private void setAnimationState(int state) {
        animState = state;
        switch (state) {
            case 1:
                /** standing **/
                animationView.setMinAndMaxFrame(7, 15);
                animationView.playAnimation();
                animationView.setRepeatCount(LottieDrawable.INFINITE);
                break;
            case 2:
                /** opening **/
                animationView.setMinAndMaxFrame(32, 36);
                animationView.playAnimation();
                animationView.setRepeatCount(LottieDrawable.INFINITE);
                break;
            case 3:
                /** result **/
                animationView.setMinAndMaxFrame(36, 60);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                break;
            case 4:
                /** error **/
                animationView.setMinAndMaxFrame(60, 60);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                break;
            default:
                animationView.setMinAndMaxFrame(17, 17);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves for SelectGameActivity and finishes this screen instead of returning to the
        // previous one; the toolbar arrow routes here too.
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_gift);

        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation(R.raw.redeem_gift);

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);

        redeemButton = findViewById(R.id.redeem_gift);
        giftMessage = findViewById(R.id.gift_message);
        redeemMessage = findViewById(R.id.redeem_gift_message);
        // The explanation text and the gift message stay hidden until a claim outcome or the
        // animator listener shows them.
        redeemMessage.setVisibility(View.INVISIBLE);
        giftToGetButton = findViewById(R.id.gift_to_get_a_gift);
        setAnimationState(1);
        giftMessage.setVisibility(View.GONE);

        ignoreButton = findViewById(R.id.ignore);
        ignoreProgress = findViewById(R.id.ignoreProgressBar);
        RelativeLayout ignorePanel = findViewById(R.id.ignore_panel);

        Intent intent = getIntent();
        advocacyGift = intent.getBooleanExtra("advocacy_gift", false);
        // Missing uuid and name extras become empty strings, so the request body and the name
        // replacement below never get null.
        advocacyGiftUuid = intent.getStringExtra("advocacy_gift_uuid");
        advocacyGiftUuid = advocacyGiftUuid == null ? "" : advocacyGiftUuid;
        giftName = intent.getStringExtra("name");
        giftName = giftName != null ? giftName : "";
        boolean fromMultiSelection = intent.getBooleanExtra("from_multi_selection", false);
        setLoading(false);
        // The decline panel appears only for a referral gift opened directly, not for one opened
        // from the multi-selection flow.
        if (advocacyGift && !fromMultiSelection) {
            ignorePanel.setVisibility(View.VISIBLE);
        } else {
            ignorePanel.setVisibility(View.GONE);
        }

        if (advocacyGift) {
            ReferralData referralData = MyApplication.getUserData().getReferralData();
            giftToGetButton.setVisibility(View.GONE);
            titleView.setText(MyApplication.getUserData().getReferralData().getGifters().getTitle());
            // Multi-selection uses the open description. The {name} placeholder is then filled
            // from the name extra, and text between strong tags gets the bold font and the
            // high-emphasis color.
            String description = fromMultiSelection ?
                    referralData.getGifters().getOpenDescription() :
                    referralData.getGifters().getDescription();
            description = description.replace("{name}", giftName);
            CharSequence styledDescription = FormatUtils.applyColorSpans(
                    this,
                    description,
                    "<strong>",
                    "</strong>",
                    R.font.neusanextprobold,
                    R.attr.colorHighEmphasis
            );
            descriptionView.setText(styledDescription);
        } else {
            giftToGetButton.setVisibility(View.VISIBLE);
            titleView.setText("Claim Your Daily Gift");
        }

        ignoreButton.setOnClickListener(v -> ignoreGift());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once claimed is set, taps on the box do nothing; this also covers the auto-claim
                // path at the end of onCreate.
                if (claimed) {
                    return;
                }
                setAnimationState(2);
                onRedeemClicked();
                redeemButton.setEnabled(false);
                redeemButton.setBackgroundColor(getResources().getColor(R.color.black_900));
                claimed = true;
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no claimed check here; the button is disabled after the first press,
                // and a box tap disables it as well.
                setAnimationState(2);
                onRedeemClicked();
                redeemButton.setEnabled(false);
                redeemButton.setBackgroundColor(getResources().getColor(R.color.black_900));
                claimed = true;
            }
        });

        giftToGetButton.setOnClickListener(v -> {
            Intent intent1 = new Intent(getApplicationContext(), AdvocacyLandingPageActivity.class);
            intent1.putExtra("show_tab", "gift");
            startActivity(intent1);
        });

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Each new animation start restores full opacity and hides the message, so an old
                // result is not visible during the opening loop.
                animationView.setImageAlpha(255);
                giftMessage.setVisibility(View.GONE);
                if (animState == 3 || animState == 4) {
                    // For the result and error states, the box is dimmed to half alpha and the
                    // message appears over it 100 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationView.setImageAlpha(128);
                            giftMessage.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A referral gift chosen from a multi-selection is claimed at once, without a tap; claimed
        // is set first so box taps are ignored while the request runs.
        if (advocacyGift && fromMultiSelection) {
            redeemButton.setVisibility(View.GONE);
            claimed = true;
            claimAdvocacyGift();
        }
        // bounced starts out true; a tapped referral claim clears it, and a successful daily claim
        // sets it true again.
        setBounced(true);
    }
}
