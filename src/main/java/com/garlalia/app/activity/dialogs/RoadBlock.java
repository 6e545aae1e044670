/*
 * Shows a full-screen promotional roadblock built from the RoadBlockPromo held in MyApplication's
 * user data, which supplies its texts, colours, image, terms link and system bar styling. The
 * negative button passes the game selection screen name to MyApplication.navigateTo. The positive
 * button switches on the promo's CTA type string, starts the matching screen with the extras it is
 * given, and then finishes this activity. Every colour string from the promo is converted through
 * ColorHelper.toArgb before it is applied.
 */
package com.garlalia.app.activity.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.BlitzLobbyActivity;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.SelectExtraGameOptionsActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.TournamentDetailsActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.referral.AdvocacyLandingPageActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.model.BlitzGame;
import com.garlalia.app.model.GamesOptions;
import com.garlalia.app.model.RoadBlockPromo;
import com.garlalia.app.model.Tournament;

import app.util.ColorHelper;
import app.util.FormatUtils;

import timber.log.Timber;

public class RoadBlock extends ThemedActivity{

    /**
     * All views are looked up, filled and given listeners in this one method, and every listener
     * closes over the same promo reference read below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_road_block);

        ConstraintLayout rootLayout =  findViewById(R.id.main);
        TextView title = findViewById(R.id.title);
        TextView description = findViewById(R.id.description);
        TextView rodblockFinePrint = findViewById(R.id.fine_text);
        TextView termsAndConditions = findViewById(R.id.terms_and_conditions);
        ExtendedFloatingActionButton goButton = findViewById(R.id.cta_button);
        Button cancelButton = findViewById(R.id.dismiss_button);
        ImageView image = findViewById(R.id.roadblock_image);
        // No null check is made on the user data, the promo data or the promo, so each getter
        // below needs the promo to be present when this screen opens.
        RoadBlockPromo roadBlockPromo = MyApplication.getUserData().getPromoData().getRoadBlockPromo();

        title.setText(roadBlockPromo.getPromoTitle());
        description.setText(roadBlockPromo.getPromoDescription());
        rodblockFinePrint.setText(roadBlockPromo.getFineText());

        goButton.setText(roadBlockPromo.getPositiveCTAText());
        cancelButton.setText(roadBlockPromo.getNegativeCTAText());

        // The main text colour is shared by the title, the description and the terms link, while
        // the fine print and each button use their own colours.
        title.setTextColor(ColorHelper.toArgb(roadBlockPromo.getTextColor()));
        description.setTextColor(ColorHelper.toArgb(roadBlockPromo.getTextColor()));
        rodblockFinePrint.setTextColor(ColorHelper.toArgb(roadBlockPromo.getFineTextColor()));
        termsAndConditions.setTextColor(ColorHelper.toArgb(roadBlockPromo.getTextColor()));
        goButton.setTextColor(ColorHelper.toArgb(roadBlockPromo.getPositiveCTATextColor()));
        goButton.setBackgroundColor(ColorHelper.toArgb(roadBlockPromo.getPositiveCTABackgroundColor()));
        cancelButton.setTextColor(ColorHelper.toArgb(roadBlockPromo.getNegativeCTATextColor()));

        // Unlike the positive button, this handler does not call finish itself.
        cancelButton.setOnClickListener((View v) -> {
            MyApplication.navigateTo(this, "SelectGameActivity");
        });

        // Glide loads the image asynchronously into the image view, using the object returned by
        // getPromoBase64ImageBitmap as its source.
        Glide.with(this)
                .load( roadBlockPromo.getPromoBase64ImageBitmap())
                .into(image);

        // Game options are read once when the screen is created and are then used by the kwikie
        // and tournament cases below.
        GamesOptions gamesOptions = MyApplication.getGamesOptions();
        goButton.setOnClickListener((View v) -> {
            // Only the cases that build their own Intent assign this variable. The check after the
            // switch starts the game selection screen whenever it is still null, for example when
            // no Play Store package name is set or no kwikie game matches.
            Intent intent = null;
            switch (roadBlockPromo.getCtaType()) {
                default:
                    startActivity(new Intent(this,SelectGameActivity.class));
                    break;
                case "update_play_store":
                    // Without a package name there is nothing to open, so this case breaks out and
                    // the null intent leads to game selection.
                    if (MyApplication.getUserData().getPlayStorePackageName() == null) {
                        Timber.d("Play store package name is null");
                        break;
                    }
                    String packageName = MyApplication.getUserData().getPlayStorePackageName();
                    // The market scheme combined with the com.android.vending package targets the
                    // Play Store app directly. If no activity can handle it,
                    // ActivityNotFoundException switches to the web URL for the same package, and
                    // any other exception is only logged.
                    try {
                        // Take user to play store.
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.setPackage("com.android.vending");
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(goToMarket);
                        Timber.e("Play Store Main route taken.");
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Timber.e("Play Store not found. Opening browser fallback.");
                        // Take user to a fallback browser using the following play store links.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(goToMarket);
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    break;
                case "update":
                    intent = new Intent(this, DownloadUpdates.class);
                    startActivity(intent);
                    break;
                // The referral, earned, pending and gift cases all open the advocacy screen with
                // the case name as show_tab. That screen maps pending to tab 2, earned to 3, gift
                // to 1, and anything else, including referral, to 0.
                case "referral":
                    intent = new Intent(this, AdvocacyLandingPageActivity.class);
                    intent.putExtra("show_tab","referral");
                    startActivity(intent);
                    break;
                case "deposit":
                    intent = new Intent(getBaseContext(), DepositActivity.class);
                    startActivity(intent);
                    break;
                case "earned":
                    intent = new Intent(this, AdvocacyLandingPageActivity.class);
                    intent.putExtra("show_tab","earned");
                    startActivity(intent);
                    break;
                case "pending":
                    intent = new Intent(this, AdvocacyLandingPageActivity.class);
                    intent.putExtra("show_tab","pending");
                    startActivity(intent);
                    break;
                case "gift":
                    intent = new Intent(this, AdvocacyLandingPageActivity.class);
                    intent.putExtra("show_tab","gift");
                    startActivity(intent);
                    break;
                // GAME carries a display name and GAME_REF a lower-case reference for the same
                // game.
                case "kadi_normal":
                    intent = new Intent(getBaseContext(), SelectExtraGameOptionsActivity.class);
                    intent.putExtra("GAME", "Kadi");
                    intent.putExtra("GAME_REF", "kadi");
                    startActivity(intent);
                    break;
                case "ak47_normal":
                    intent = new Intent(getBaseContext(), SelectExtraGameOptionsActivity.class);
                    intent.putExtra("GAME", "AK47");
                    intent.putExtra("GAME_REF", "ak47");
                    startActivity(intent);
                    break;
                case "kadi_kwikies":
                    // Only the first blitz game whose reference equals kadi_kwikie is opened, with
                    // START_GAME set. Returning from the lambda here skips both the fallback and
                    // finish below. If no game matches, intent stays null.
                    for (BlitzGame item : gamesOptions.getBlitzGames()) {
                        if (item.getGameRef().equals("kadi_kwikie")) {
                            intent = new Intent(getBaseContext(), BlitzLobbyActivity.class);
                            intent.putExtra("BLITZ_GAME", item);
                            intent.putExtra("START_GAME", true);
                            startActivity(intent);
                            return;
                        }
                    }
                    break;
                case "purchase_kadi_tournament":
                    // Tournaments whose ticket is already purchased are skipped, and each
                    // remaining one is passed as TOURNAMENT with PURCHASE_TICKET set.
                    for (Tournament item : gamesOptions.getTournaments()) {
                        if (item.getPurchasedTicket()) {
                                continue;
                        }

                        intent = new Intent(getBaseContext(), TournamentDetailsActivity.class);
                        intent.putExtra("TOURNAMENT", item);
                        intent.putExtra("PURCHASE_TICKET", true);
                        startActivity(intent);
                    }
                    break;
            }
            if(intent == null){
                startActivity(new Intent(this, SelectGameActivity.class));
            }
            // Each case that reaches the end of the switch ends here, which removes the roadblock
            // from the back stack.
            finish();
        });

        // When the promo does not ask for the terms link, the link is hidden with GONE, so it
        // takes no layout space.
        if (roadBlockPromo.getShowTermsAndConditionsLink()) {
            termsAndConditions.setVisibility(View.VISIBLE);
        } else {
            termsAndConditions.setVisibility(View.GONE);
        }

        termsAndConditions.setOnClickListener(v -> {
            // With no HTML the click does nothing. Otherwise FormatUtils unescapes the quotes in
            // the stored HTML before HTMLActivity receives it as HTML_DATA.
            if (roadBlockPromo.getTermsAndConditionsHTML() != null) {
                Intent intent = new Intent(this, HTMLActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "Terms and conditions ");
                intent.putExtra("HTML_DATA", FormatUtils.unescapeQuotes(roadBlockPromo.getTermsAndConditionsHTML()));
                startActivity(intent);
            }
        });

        // The status bar, the root layout and the navigation bar all take the promo background
        // colour.
        getWindow().setStatusBarColor(ColorHelper.toArgb(roadBlockPromo.getBackgroundColor()));
        rootLayout.setBackgroundColor(ColorHelper.toArgb(roadBlockPromo.getBackgroundColor()));

        int sdkVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar colours set here.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ColorHelper.toArgb(roadBlockPromo.getBackgroundColor()));
        // The light navigation bar flag exists from API 26 (O), so older versions keep the default
        // icon colour. Setting the flag draws dark navigation icons and clearing it with AND-NOT
        // gives light ones; both keep the other visibility flags read from the decor view.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            View view = getWindow().getDecorView();
            int flags = view.getSystemUiVisibility();
            if (roadBlockPromo.getDarkNavigationIcons()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(flags);
        }

    }

}
