/*
 * Shows the referral boost title and description from the user's referral data and offers ways
 * onward: two share options, a share history page and the referral terms. Back and toolbar up both
 * lead to game selection. Back goes through MyApplication.navigateAndFinish by name. Toolbar up
 * starts SelectGameActivity directly and finishes this screen.
 */
package com.garlalia.app.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;

public class ReferralBoostLandingActivity extends ThemedActivity {

    @Override
    public void onBackPressed() {
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_boost_landing);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferralBoostLandingActivity.this, SelectGameActivity.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton shareRegular = (FloatingActionButton) findViewById(R.id.share_regular);
        shareRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through navigateAndFinish, unlike the history button below, which uses
                // navigateTo.
                MyApplication.navigateAndFinish(ReferralBoostLandingActivity.this, ReferralBoostLandingActivity.this,"OldShareActivity");
            }
        });

        FloatingActionButton shareHistory = (FloatingActionButton) findViewById(R.id.share_history);
        shareHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.navigateTo(ReferralBoostLandingActivity.this, "AdvocacyLandingPageActivity");
            }
        });

        TextView heading = (TextView) findViewById(R.id.referral_heading);
        TextView description = (TextView) findViewById(R.id.referral_subheading);

        // Both texts come from the boost data nested under referral-to-contacts in the user's
        // referral data.
        heading.setText(MyApplication.getUserData().getReferralData().getReferralToContacts().getReferralBoostData().getTitle());
        description.setText(MyApplication.getUserData().getReferralData().getReferralToContacts().getReferralBoostData().getDescription());

        TextView seeMoreDetails = (TextView) findViewById(R.id.referral_see_more_details);
        seeMoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens HTMLActivity titled with the referral title plus " Terms and Conditions",
                // so "Boost" becomes "Boost Terms and Conditions". The terms go in as HTML_DATA.
                Intent i = new Intent(ReferralBoostLandingActivity.this, HTMLActivity.class);
                i.putExtra("ACTIVITY_TITLE", MyApplication.getUserData().getReferralData().getTitle() + " Terms and Conditions");
                i.putExtra("HTML_DATA", MyApplication.getUserData().getReferralData().getTermsAndConditions());
                startActivity(i);
            }
        });
    }
}
