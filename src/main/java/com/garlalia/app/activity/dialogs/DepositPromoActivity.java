/*
 * Presents the first-deposit promotion held in the user's stored promo data: a title, a styled
 * description, up to three benefit bullets and a call-to-action button that opens the deposit
 * screen. When there is no promo data or no first-deposit promo, the activity hands off to game
 * selection and finishes without binding any views. Back, from either the system or the toolbar
 * arrow, also leads to game selection.
 */
package com.garlalia.app.activity.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.model.PromoData;
import com.garlalia.app.model.advocacy.Benefit;
import com.garlalia.app.model.advocacy.FirstDepositPromo;

import app.util.FormatUtils;

public class DepositPromoActivity extends ThemedActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then navigateAndFinish moves to game selection by
        // name rather than to whatever lay beneath this screen.
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_promo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        TextView title = findViewById(R.id.title);
        TextView containerTitle = findViewById(R.id.container_title);
        containerTitle.setVisibility(View.GONE);

        TextView description = findViewById(R.id.description);
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottieView);
        ImageView bullet1Icon = findViewById(R.id.bullet1_icon);
        ImageView bullet2Icon = findViewById(R.id.bullet2_icon);
        ImageView bullet3Icon = findViewById(R.id.bullet3_icon);
        TextView firstBullet = findViewById(R.id.bullet1_text);
        TextView secondBullet = findViewById(R.id.bullet2_text);
        TextView thirdBullet = findViewById(R.id.bullet3_text);

        PromoData promoData = MyApplication.getUserData().getPromoData();

        // Either null means there is nothing to show, so the user is redirected and the method
        // returns before any promo field is read.
        if (promoData == null || promoData.getFirstDepositPromo() == null) {
            MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
            return;
        }

        FirstDepositPromo firstDepositPromo = promoData.getFirstDepositPromo();
        title.setText(firstDepositPromo.getTitle());
        description.setText(FormatUtils.applyColorSpans(
                this,
                firstDepositPromo.getDescription(),
                "<strong>",
                "</strong>",
                R.font.neusanextprobold,
                R.attr.colorHighEmphasis
        ));

        lottieAnimationView.setAnimation(R.raw.money_drop);

        // Bullets map to benefits by position, and a slot whose index lies past the end of the
        // list has its icon and text hidden. With two benefits, for example, the first two bullets
        // are filled and the third icon and text are set to GONE. Benefits beyond the third are
        // never shown.
        if (firstDepositPromo.getBenefits().size() >= 1) {
            firstBullet.setText(FormatUtils.applyColorSpans(
                    this,
                    ((Benefit) firstDepositPromo.getBenefits().get(0)).getMessage(),
                    "<strong>",
                    "</strong>",
                    R.font.neusanextprobold,
                    R.attr.colorHighEmphasis
            ));
        } else {
            bullet1Icon.setVisibility(View.GONE);
            firstBullet.setVisibility(View.GONE);
        }

        if (firstDepositPromo.getBenefits().size() >= 2) {
            secondBullet.setText(FormatUtils.applyColorSpans(
                    this,
                    ((Benefit) firstDepositPromo.getBenefits().get(1)).getMessage(),
                    "<strong>",
                    "</strong>",
                    R.font.neusanextprobold,
                    R.attr.colorHighEmphasis
            ));
        } else {
            bullet2Icon.setVisibility(View.GONE);
            secondBullet.setVisibility(View.GONE);
        }

        if (firstDepositPromo.getBenefits().size() >= 3) {
            thirdBullet.setText(FormatUtils.applyColorSpans(
                    this,
                    ((Benefit) firstDepositPromo.getBenefits().get(2)).getMessage(),
                    "<strong>",
                    "</strong>",
                    R.font.neusanextprobold,
                    R.attr.colorHighEmphasis
            ));
        } else {
            bullet3Icon.setVisibility(View.GONE);
            thirdBullet.setVisibility(View.GONE);
        }

        Button ctaButton = findViewById(R.id.cta_button);
        ctaButton.setText(firstDepositPromo.getCtaText());
        // Opens DepositActivity on top of this screen without finishing it, so backing out of the
        // deposit screen returns here.
        ctaButton.setOnClickListener(view -> startActivity(new Intent(this, DepositActivity.class)));
    }
}
