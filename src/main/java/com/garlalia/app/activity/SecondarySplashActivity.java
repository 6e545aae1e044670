/*
 * Shows a splash animation while, in the background, it reports an app-open event and works out
 * which screen the user should see next. Three fields are shared between these paths: nextScreen
 * holds the chosen route, and animationFinished and startScreenResolved record the two things that
 * must both complete. Each resume starts the animation and a background task. sendAppOpen calls
 * resolveStartScreen on every outcome, and for a logged-in user that method fetches user data on
 * another thread to pick the route. Both the animation-end listener and the resolver call
 * navigateIfReady, which acts only once both flags are set, so whichever finishes last triggers
 * navigation.
 */
package com.garlalia.app.activity;

import databinding.ActivitySecondarySplashBinding;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.MyApplication;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.DownloadUpdates;
import com.garlalia.app.activity.dialogs.GenericCTAListActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.InvitedPlayer;
import com.garlalia.app.model.UserData;
import com.garlalia.app.model.advocacy.ReferralData;
import com.garlalia.app.network.SocketManager;

import app.util.WindowUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;

import retrofit2.Response;
import logging.Logger;

public class SecondarySplashActivity extends BaseActivity {
    TextView versionText;
    /**
     * Route name read by navigateIfReady. It starts as the login route and is overwritten by the
     * resolver; an empty value makes navigateIfReady open nothing.
     */
    private String nextScreen = "showLoginScreen";
    private AppCompatActivity activity;
    private Context appContext;
    /**
     * Set on the main thread when the animation ends; together with startScreenResolved it gates
     * navigateIfReady.
     */
    private boolean animationFinished = false;
    private boolean startScreenResolved = false;
    private String userDataQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("SecondarySplashActivity");
        Window window = getWindow();
        WindowUtils.setNavigationBarColor(window, getResources().getColor(com.app.resources.R.color.colorPrimaryNavigationBarColor));

        ActivitySecondarySplashBinding binding = ActivitySecondarySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        versionText = binding.tvVersion;
        String buildBlock = "V %s (%s)";
        // Produces a label such as "V 3.0.43 (143)" from the fixed version name and code.
        String versionLabel = String.format(buildBlock, "3.0.43", Integer.valueOf(143));
        versionText.setText(versionLabel);

        activity = this;
        appContext = getApplicationContext();
        MyApplication.initApp();
        // A REFRESH_GAME extra set to true resets the game state and goes to the game screen at
        // once, without waiting for the animation or the resolver.
        if (getIntent().hasExtra("REFRESH_GAME")) {
            boolean refreshGame = getIntent().getBooleanExtra("REFRESH_GAME", false);
            if (refreshGame) {
                MyApplication.resetGameState();
                openGameScreen();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume: the animation on the main thread, and the app-open report on
        // an executor because its network call blocks.
        playSplashAnimation();
        runAppOpenInBackground();
    }

    private void resolveStartScreen() {
        // The handler posts back to the main thread so navigateIfReady always runs there, the same
        // thread as the animation callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (MyApplication.isLoggedIn() == true) {
            // fetchUserDataAndDecideScreen makes a blocking network call, so it runs on its own
            // thread; only after it returns is the route marked resolved.
            new Thread(() -> {


                fetchUserDataAndDecideScreen();
                mainHandler.post(() -> {

                    Logger.info(nextScreen);
                    startScreenResolved = true;
                    navigateIfReady();
                });
            }).start();
        } else {
            // Without a login the route is known at once, but navigateIfReady is still posted to
            // the main thread rather than run on the calling background thread.
            nextScreen = "showLoginScreen";
            startScreenResolved = true;
            Logger.info("showLoginScreen");
            mainHandler.post(() -> {
                navigateIfReady();
            });

        }

    }

    /**
     * Runs on a background thread and sets nextScreen from the server's user data. Any exception,
     * whether in the request or while reading the reply, and any non-2xx reply fall back to the
     * home route; a logged-out user gets the login route.
     */
    private void fetchUserDataAndDecideScreen() {

        if (MyApplication.isLoggedIn() == true) {

            Response<GenericAPIResponse> userDataResponse = null;
            try {
                userDataResponse = SocketManager.getInstance().getApi().getUserData(
                        MyApplication.getAuthHeader(),
                        userDataQuery
                ).execute();
            } catch (Exception e) {
                Logger.error(e);
                nextScreen = "showHomeScreen";
                return;
            }

            if (userDataResponse.isSuccessful() == true) {
                try {
                    UserData userData
                            = userDataResponse
                            .body()
                            .getObject("user", UserData.class);
                    // The fetched user data is saved while keeping the stored auth, so later
                    // screens read the fresh state from MyApplication.
                    MyApplication.saveUserDataKeepingAuth(userData);
                    Logger.info("mandatory update %s", userData.getAppUpdate().getMandatoryUpdate());
                    // A mandatory update opens DownloadUpdates and finishes this screen from this
                    // thread. nextScreen is cleared so navigateIfReady takes its default branch
                    // and opens nothing else.
                    if (userData.getAppUpdate().getMandatoryUpdate()) {
                        startActivity(new Intent(getBaseContext(), DownloadUpdates.class));
                        finish();
                        nextScreen = "";
                        return;
                    }
                    String status = userData.getGameStatus().getGameStatus();
                    // Game status maps to a route: playing goes to the game screen, invited is
                    // resolved from the invite below, and any other status goes home.
                    switch (status) {
                        case "playing":
                            nextScreen = "showGameScreen";
                            break;
                        case "invited":
                            // A missing invite falls back to home. Otherwise the invite is stored,
                            // and the user who initiated it goes straight to the invite screen.
                            GameInvite gameInvite = userData.getGameStatus().getGameInvite();
                            if (gameInvite == null) {
                                nextScreen = "showHomeScreen";
                                break;
                            }
                            MyApplication.setGameInvite(gameInvite);
                            if (gameInvite.getInitiatedBy().equals(MyApplication.getUserData().getUuid())) {
                                nextScreen = "showInviteScreen";
                                break;
                            }
                            // For an invited user, their own entry decides the route: accepted
                            // goes to the invite screen, rejected goes home, and pending or any
                            // other status goes to the ring screen. Java matches case labels by
                            // value, so "rejected" is still reached even though it follows the
                            // default label.
                            for (InvitedPlayer invitedPlayer : gameInvite.getPlayers()) {
                                Logger.info(invitedPlayer.getUserId() + " ? " + MyApplication.getUserData().getUuid());
                                if (invitedPlayer.getUserId().equals(MyApplication.getUserData().getUuid())) {

                                    switch (invitedPlayer.getStatus()) {
                                        case "accepted":
                                            nextScreen = "showInviteScreen";
                                            break;
                                        case "pending":
                                        default:
                                            nextScreen = "showRingScreen";
                                            break;
                                        case "rejected":
                                            nextScreen = "showHomeScreen";
                                            break;
                                    }
                                    return;
                                }
                            }
                            // The current user is not among the invited players
                            nextScreen = "showGameScreen";
                            break;
                        default:
                            nextScreen = "showHomeScreen";
                            break;
                    }
                    return;
                } catch (Exception e) {
                    Logger.error(e);
                    nextScreen = "showHomeScreen";
                    return;
                }
            } else {
                nextScreen = "showHomeScreen";
                return;
            }
        }
        nextScreen = "showLoginScreen";
    }

    /**
     * A new single-thread executor runs the app-open report so its blocking call stays off the
     * main thread.
     */
    private void runAppOpenInBackground() {
        Executors.newSingleThreadExecutor().execute(() -> {
            sendAppOpen();
        });
    }

    private void playSplashAnimation() {
        final LottieAnimationView animationView = findViewById(com.app.resources.R.id.animation_view);
        // Only onAnimationEnd sets animationFinished; cancel and repeat only log, so navigation
        // still waits for an end event.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("Animation: start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
                navigateIfReady();
                Logger.info("Animation: end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.info("Animation: cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.info("Animation: repeat");
            }
        });


        // Plays at 85% of normal speed, so the splash lasts about 1/0.85, roughly 1.18 times the
        // animation's own length.
        animationView.setSpeed(0.85f);
        animationView.playAnimation();
    }

    /**
     * Builds a description of the device and build and posts it to the app-open endpoint. When
     * logged in it sends an auth header made of "Bearer " plus the stored user token; otherwise it
     * sends no auth header.
     */
    private void sendAppOpen() {
        HashMap<String, Object> appOpenData = new HashMap<>();
        appOpenData.put("user_uuid", MyApplication.getUserData().getUuid());
        appOpenData.put("phone_id", Build.ID);
        appOpenData.put("phone_make", Build.MANUFACTURER);
        appOpenData.put("model", Build.MODEL);
        appOpenData.put("brand", Build.BRAND);
        appOpenData.put("board", Build.BOARD);
        appOpenData.put("application_id", "com.example.app");
        appOpenData.put("build_type", "release");
        appOpenData.put("version_code", String.valueOf(143));
        appOpenData.put("build_timestamp", String.valueOf(1771405098008L));
        appOpenData.put("version_name", "3.0.43");
        appOpenData.put("local_ip", MyApplication.getIpAddress());
        try {
            Response<GenericAPIResponse> appOpenResponse = null;
            if (MyApplication.isLoggedIn()) {
                Logger.info("MyApplication.isLoggedIn");
                String auth = "Bearer " + MyApplication.getUserData().getToken();
                appOpenResponse = SocketManager.getInstance()
                        .getApi()
                        .appOpen(auth, appOpenData)
                        .execute();

            } else {
                Logger.info("MyApplication.isLoggedIn not");
                appOpenResponse = SocketManager.getInstance()
                        .getApi()
                        .appOpen(appOpenData)
                        .execute();
            }
            // Whether the report succeeds, fails or throws, resolveStartScreen is called, so
            // routing never depends on this request's result.
            if (appOpenResponse.isSuccessful() == false) {
                Logger.info("MyApplication.isLoggedIn response.notSuccessful()");
                Logger.info("integrityToken Error: did not get user data");
                resolveStartScreen();
                return;
            }
            Logger.info("MyApplication.isLoggedIn response.isSuccessful()");
            resolveStartScreen();
        } catch (Exception e) {
            Logger.error(e);

            Logger.info("integrityToken Error: %s", e.getMessage());
            resolveStartScreen();
            return;
        }
    }

    private void openGameScreen() {
        MyApplication.navigateAndFinish(appContext, activity, "GameManager");
    }

    private void openHomeScreen() {
        MyApplication.refreshMessageToken();
        // Users who still need contacts or phone permission go to the StartingWizard screen first.
        // Otherwise referral data decides: pending gifts are checked before referrers. More than
        // one contact opens a selectable list, and exactly one opens the claim screen for that
        // contact's uuid; with neither, openDefaultScreen runs.
        if (MyApplication.shouldAskContactsPermission(SecondarySplashActivity.this)
                || MyApplication.shouldAskPhonePermission(SecondarySplashActivity.this)) {
            MyApplication.navigateAndFinish(SecondarySplashActivity.this, SecondarySplashActivity.this, "StartingWizard");
        } else {
            ReferralData referralData = MyApplication.getUserData().getReferralData();
            if (referralData == null) {
                openDefaultScreen();
            } else {
                // This branch needs a non-null gifters object with a non-empty contact list; only
                // when it fails are the referrers checked the same way.
                if (referralData.getGifters() != null
                        && referralData.getGifters().getAdvocacyContacts() != null
                        && referralData.getGifters().getAdvocacyContacts().size() > 0) {
                    // For example, two gift contacts open GenericCTAListActivity of type
                    // get_multiple_gifts with an ignore button, while a single contact opens
                    // ClaimGift directly with its uuid.
                    if (referralData.getGifters().getAdvocacyContacts().size() > 1) {
                        Intent intent
                                = new Intent(SecondarySplashActivity.this.getApplicationContext(),
                                GenericCTAListActivity.class);
                        intent.putExtra("type", "get_multiple_gifts");
                        intent.putExtra("show_ignore_button", true);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        Intent intent
                                = new Intent(SecondarySplashActivity.this.getApplicationContext(),
                                ClaimGift.class);
                        intent.putExtra("advocacy_gift", true);
                        intent.putExtra("from_multi_selection", false);
                        intent.putExtra("advocacy_gift_uuid",
                                referralData.getGifters().getAdvocacyContacts().get(0).getUuid());
                        startActivity(intent);
                        finish();
                        return;
                    }
                } else if (referralData.getReferrers() != null
                        && referralData.getReferrers().getAdvocacyContacts() != null
                        && referralData.getReferrers().getAdvocacyContacts().size() > 0) {


                    if (referralData.getReferrers().getAdvocacyContacts().size() > 1) {
                        Intent intent
                                = new Intent(SecondarySplashActivity.this.getApplicationContext(),
                                GenericCTAListActivity.class);
                        intent.putExtra("type", "get_multiple_refer_to_contacts");
                        intent.putExtra("show_ignore_button", true);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        Intent intent
                                = new Intent(SecondarySplashActivity.this.getApplicationContext(),
                                ClaimReferralTicket.class);
                        intent.putExtra("from_multi_selection", false);
                        intent.putExtra("advocacy_referral_uuid",
                                referralData.getReferrers().getAdvocacyContacts().get(0).getUuid());
                        startActivity(intent);
                        finish();
                        return;
                    }
                } else {
                    openDefaultScreen();
                }

            }
        }
    }

    private void openInviteScreen() {
        MyApplication.navigateAndFinish(appContext, activity, "InvitePendingActivity");
    }

    private void openLoginScreen() {
        MyApplication.navigateAndFinish(appContext, activity, "showLoginScreen");
    }

    private void openRingScreen() {
        MyApplication.navigateAndFinish(appContext, activity, "RingActivity");
    }

    /**
     * Runs on the main thread from both the animation listener and the resolver. It returns early
     * until both flags are set, so the later of the two events performs the switch. Unknown or
     * empty route names fall to the default and open nothing.
     */
    private void navigateIfReady() {
        if (animationFinished == false || startScreenResolved == false) {
            return;
        }
        switch (nextScreen) {
            case "showHomeScreen":
                openHomeScreen();
                break;
            case "showInviteScreen":
                openInviteScreen();
                break;
            case "showRingScreen":
                openRingScreen();
                break;
            case "showGameScreen":
                openGameScreen();
                break;
            case "showLoginScreen":
                openLoginScreen();
                break;
            default:
                break;
        }
    }

    /**
     * A road-block promo on the stored user data takes precedence; without one, including when
     * user data is absent, the game selection screen opens.
     */
    private void openDefaultScreen() {
        if (MyApplication.getUserData() != null
                && MyApplication.getUserData().getPromoData() != null
                && MyApplication.getUserData().getPromoData().getRoadBlockPromo() != null) {
            MyApplication.navigateAndFinish(SecondarySplashActivity.this, SecondarySplashActivity.this, "RoadBlock");
        } else {
            MyApplication.navigateAndFinish(SecondarySplashActivity.this, SecondarySplashActivity.this, "SelectGameActivity");

        }
    }
}
