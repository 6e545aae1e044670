/*
 * Shows a referral offer with a Lottie handshake animation and lets the user claim it or decline
 * it. The title, descriptions and button label come from the user's stored Referrers data.
 * Claiming posts the referral uuid with a bearer token and steps the animation through playState.
 * Declining posts the phone number and, on success, leaves for game selection. The claimed flag,
 * set by a successful claim, decides where back navigation goes: the first tournament's pre-lobby
 * or details screen, or game selection. Launched with from_multi_selection, the screen hides its
 * buttons and claims at once.
 */
package com.garlalia.app.activity.referral;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.TournamentDetailsActivity;
import com.garlalia.app.activity.TournamentPreLobby;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.Tournament;
import com.garlalia.app.model.advocacy.AdvocacyContact;
import com.garlalia.app.model.advocacy.Referrers;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class ClaimReferralTicket extends ThemedActivity {

    /**
     * Last phase passed to playState, from 1 to 4.
     */
    int state = 1;
    LottieAnimationView animationView;

    ProgressDialog progressDialog;
    protected Button ignoreButton;
    protected Button ctaButton;
    /**
     * Label that setLoading(false) puts back on the decline button, including once at startup.
     */
    protected String declineText = "Decline Referral";
    protected ProgressBar ignoreProgressBar;
    /**
     * Set to true only after a successful claim response. onBackPressed reads it to choose the
     * next screen.
     */
    protected boolean claimed = false;

    /**
     * Uuid sent by claimReferral. onCreate sets it from the intent, and a tap on the
     * call-to-action replaces it with the first advocacy contact's uuid.
     */
    String referralUuid = "";

    /**
     * Sends only the user's phone number, not referralUuid. The decline button shows a spinner
     * until either callback clears it. It leaves for game selection only when response.isSuccessful() is
     * true; otherwise a toast shows and the user stays here.
     */
    private void ignoreReferral(){

        setLoading(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("msisdn", MyApplication.getUserData().getPhone());

        // Uses the same header format as claimReferral: "Bearer " followed by the stored token.
        String bearerToken = "Bearer "+MyApplication.getUserData().getToken();
        SocketManager.getInstance()
                .getApi().ignoreReferral(bearerToken, data)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable error) {
                        setLoading(false);
                        Toast.makeText(ClaimReferralTicket.this, "Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        setLoading(false);
                        if(response.isSuccessful()){
                            MyApplication.navigateAndFinish(ClaimReferralTicket.this, ClaimReferralTicket.this, "SelectGameActivity");
                        }
                        else {
                            Toast.makeText(ClaimReferralTicket.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Posts referralUuid under the key "uuid" and shows a progress dialog until a callback hides
     * it. On success it shows a toast, hides both buttons and sets claimed. A network failure and
     * most error codes show a message and replay phase 1 of the animation. A 400 shows its message
     * but leaves the animation where it was.
     */
    private void claimReferral(){

        HashMap<String, Object> data = new HashMap<>();
        data.put("uuid", referralUuid);

        progressDialog.show();

        String bearerToken = "Bearer "+MyApplication.getUserData().getToken();
        SocketManager.getInstance()
                .getApi().claimReferral(bearerToken, data)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable error) {
                        progressDialog.hide();
                        Toast.makeText(getBaseContext(), "Check your internet and Try again later", Toast.LENGTH_SHORT).show();
                        playState(1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        progressDialog.hide();

                        if (response.isSuccessful()) {
                            Toast.makeText(getBaseContext(), "Done", Toast.LENGTH_SHORT).show();
                            // Hiding both buttons leaves no way to claim again or decline after
                            // the claim succeeds.
                            ctaButton.setVisibility(View.GONE);
                            ignoreButton.setVisibility(View.GONE);
                            claimed = true;
                        } else {

                            // For example, a 409 shows the already-accepted toast and replays
                            // frames 0 to 23. A 500 falls through to the default message and does
                            // the same.
                            switch (response.code()) {

                                case 409:
                                    Toast.makeText(getBaseContext(), "Sorry, you have already accepted this referral", Toast.LENGTH_SHORT).show();
                                    playState(1);
                                    break;

                                case 404:
                                    Toast.makeText(getBaseContext(), "no active referral found", Toast.LENGTH_SHORT).show();
                                    playState(1);
                                    break;

                                case 400:
                                    Toast.makeText(getBaseContext(), "You can only claim one referral at a time. You have already claimed or ignored the referral", Toast.LENGTH_SHORT).show();
                                    break;

                                default:
                                    Toast.makeText(getBaseContext(), "Error occurred. Try again later", Toast.LENGTH_SHORT).show();
                                    playState(1);
                                    break;

                            }

                        }

                    }
                });


    }

    /**
     * While a decline call runs, the decline button's label gives way to a spinner. True clears
     * the text and shows the progress bar. False restores declineText and hides the bar.
     */
    private void setLoading(boolean isLoading){

        if (isLoading) {
            ignoreButton.setText("");
            ignoreProgressBar.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setText(declineText);
            ignoreProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Phases 2 and 4 attach this listener, so when their single play ends the animation moves into
     * the looping phase 3.
     */
    AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {

           playState(3);

        }
    };

    /**
     * Sets the Lottie frame range and repeat count for a phase. Phase 1, and any unknown value,
     * plays frames 0–23 once. Phase 2 plays 23–100 once, phase 4 plays 0–100 once, and phase 3
     * loops 66–100 forever. Phases 2 and 4 add animationListener, which calls playState(3) when
     * the play ends. Phase 3 removes the listener so the end of one loop does not restart phase 3.
     */
    private void playState(int state) {
        this.state = state;

        switch (state) {
            case 1:
            default:
                animationView.setMinAndMaxFrame( 0, 23);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                break;
            case 2:
                animationView.setMinAndMaxFrame(23, 100);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                animationView.addAnimatorListener(animationListener);
                break;
            case 3:
                // Loop indefinitely
                animationView.setMinAndMaxFrame(66, 100);
                animationView.playAnimation();
                animationView.setRepeatCount(ValueAnimator.INFINITE);
                animationView.removeAnimatorListener(animationListener);
                break;
            case 4:
                animationView.setMinAndMaxFrame( 0, 100);
                animationView.playAnimation();
                animationView.setRepeatCount(0);
                animationView.addAnimatorListener(animationListener);
                break;
        }

    }

    /**
     * With a successful claim and at least one tournament, opens the first tournament and finishes
     * this screen. It goes to the pre-lobby if the ticket is purchased, to the details screen
     * otherwise, and passes the tournament plus CLOSE_BACK_BUTTON=true. With no claim, or an empty
     * list, it goes to SelectGameActivity by name.
     */
    @Override
    public void onBackPressed() {
        List<Tournament> tournaments = MyApplication.getGamesOptions().getTournaments();
        // The size check comes before both get(0) calls, so an empty tournament list takes the
        // else branch.
        if (claimed && tournaments.size() > 0) {
            Intent intent;
            if(tournaments.get(0).getPurchasedTicket()) {
                intent = new Intent(getBaseContext(), TournamentPreLobby.class);
            } else {
                intent = new Intent(getBaseContext(), TournamentDetailsActivity.class);
            }
            intent.putExtra("TOURNAMENT", tournaments.get(0));
            intent.putExtra("CLOSE_BACK_BUTTON", true);
            startActivity(intent);
            finish();
        } else {
            MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_referral_ticket);

        Toolbar mToolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);

        mToolbar.setNavigationOnClickListener(view -> ClaimReferralTicket.this.onBackPressed());


        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        animationView = findViewById(R.id.lottieView);

        // The title, both description texts, the call-to-action label and the advocacy contacts
        // all come from this one Referrers object.
        Referrers referrers = MyApplication.getUserData().getReferralData().getReferrers();

        title.setText(referrers.getTitle());
        animationView.setAnimation(R.raw.handshake);
        // Shows frames 0 to 23 before any tap. The launch branch below plays a phase again.
        playState(1);

        ctaButton = (Button) findViewById(R.id.cta_button);
        ctaButton.setText(referrers.getCtaText());
        ctaButton.setOnClickListener(view -> {

            // With no advocacy contacts the tap does nothing. Otherwise the first contact's uuid
            // replaces the intent's uuid before phase 2 starts and the claim is sent.
            if(referrers.getAdvocacyContacts().size() > 0) {
                referralUuid = ((AdvocacyContact) referrers.getAdvocacyContacts().get(0)).getUuid();
                playState(2);
                claimReferral();
            }

        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> ClaimReferralTicket.this.onBackPressed());



        ignoreButton = (Button) findViewById(R.id.ignore);
        ignoreProgressBar = (ProgressBar) findViewById(R.id.ignoreProgressBar);
        RelativeLayout ignorePanel = (RelativeLayout) findViewById(R.id.ignore_panel);

        Intent intent = getIntent();
        // A missing extra becomes "", so claimReferral never puts null in the request.
        referralUuid = intent.getStringExtra("advocacy_referral_uuid");
        referralUuid = referralUuid == null ? "" : referralUuid;

        String name = intent.getStringExtra("name");
        name = name == null ? "" : name;

        // Defaults to false, so a plain launch shows both buttons.
        boolean openedFromMultiSelect = intent.getBooleanExtra("from_multi_selection", false);
        String description_text;

        // Puts declineText on the decline button and hides its spinner before the user can tap it.
        setLoading(false);

        // A multi-selection launch shows the open description, hides both the decline panel and
        // the call-to-action, and runs the full 0–100 play. It then claims at once with the
        // intent's uuid, which may be "".
        if (openedFromMultiSelect) {
            description_text = referrers.getOpenDescription();
            ignorePanel.setVisibility(View.GONE);
            ctaButton.setVisibility(View.GONE);
            playState(4);
            claimReferral();
        } else {
            description_text = referrers.getDescription();
            ignorePanel.setVisibility(View.VISIBLE);
            ctaButton.setVisibility(View.VISIBLE);
            playState(1);
        }

        // Replaces every {name} with the intent's name, so "Hi {name}" with name "Player" becomes
        // "Hi Player". The text then goes to FormatUtils.applyColorSpans with the strong tags, a
        // bold font and the high-emphasis color attribute.
        description.setText(FormatUtils.applyColorSpans(this, description_text.replace("{name}", name), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));

        ignoreButton.setOnClickListener(view -> ClaimReferralTicket.this.ignoreReferral());



    }
}
