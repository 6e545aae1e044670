/*
 * Offers ways to share the user's referral invite: a WhatsApp-only send, a copied link and the
 * system share chooser. The SMS and WhatsApp contact panels are hidden. Three listeners build the
 * invite link the same way from the user's phone number: prefix "m:", strip plus signs and spaces,
 * Base64-encode, and append the result to a fixed invite address. Back and toolbar up both start
 * SelectGameActivity and finish this screen.
 */
package com.garlalia.app.activity.referral;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.Runnables.ShareReferralRunnable;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.classes.AdvancedButton;

import app.util.ShareUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.Logger;

public class ShareActivity extends ThemedActivity {

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SelectGameActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShareActivity.this, SelectGameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout shareSMSPanel = (LinearLayout) findViewById(R.id.share_sms_panel);
        LinearLayout shareWhatsappPanel = (LinearLayout) findViewById(R.id.share_whatsapp_panel);
        LinearLayout shareWhatsappGroupsPanel = (LinearLayout) findViewById(R.id.share_whatsapp_groups_panel);
        LinearLayout shareCopyLinkPanel = (LinearLayout) findViewById(R.id.share_copy_link_panel);
        LinearLayout shareOtherPanel = (LinearLayout) findViewById(R.id.share_other_panel);
        TextView shareTitle = (TextView) findViewById(R.id.share_title);
        // The referral code sits inside a <big> tag, so it renders larger than the rest once
        // parsed as HTML.
        String description_text = String.format("Your referral code is: <big>%s</big><br> Share via",
                MyApplication.getUserData().getReferralCode());
         // Html.fromHtml gained the flags overload in API 24, so older devices use the
         // one-argument form.
         if(Build.VERSION.SDK_INT>=24) {
             shareTitle.setText(Html.fromHtml(description_text, Html.FROM_HTML_MODE_COMPACT));
         } else{
             shareTitle.setText(Html.fromHtml(description_text));
         }

        // Only the groups, copy-link and other panels are shown. The SMS and WhatsApp buttons
        // still get listeners below, but their panels stay hidden.
        shareSMSPanel.setVisibility(View.GONE);
        shareWhatsappPanel.setVisibility(View.GONE);
        shareWhatsappGroupsPanel.setVisibility(View.VISIBLE);
        shareCopyLinkPanel.setVisibility(View.VISIBLE);
        shareOtherPanel.setVisibility(View.VISIBLE);

        FloatingActionButton shareWithSMSButton = (FloatingActionButton) findViewById(R.id.share_sms_button);
        FloatingActionButton shareWithWhatsappButton = (FloatingActionButton) findViewById(R.id.share_whatsapp_button);
        FloatingActionButton shareWithWhatsappGroupsButton = (FloatingActionButton) findViewById(R.id.share_whatsapp_groups_button);
        FloatingActionButton shareCopyLinkButton = (FloatingActionButton) findViewById(R.id.share_copy_link_button);
        FloatingActionButton shareOtherButton = (FloatingActionButton) findViewById(R.id.share_other_button);

        AdvancedButton referralActivitiesBtn = (AdvancedButton) findViewById(R.id.referral_activities);
        // A tap here only writes a log line.
        referralActivitiesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.error("referralActivities");

            }
        });

        shareWithSMSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.error("shareWithSMSButton");
                MyApplication.navigateTo(getApplicationContext(), "SMSShareActivity");

            }
        });

        shareWithWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.error("shareWithWhatsappButton");
                MyApplication.navigateTo(getApplicationContext(), "WhatsappShareActivity");

            }
        });

        shareWithWhatsappGroupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.error("shareWithWhatsappGroupsButton");
                Intent sendIntent = new Intent();
                // For example, a stored phone "+1 23" becomes "m:+1 23", then "m:123" once the
                // plus sign and the space are removed, and only then is it encoded.
                String myMsisdn = "m:"+MyApplication.getUserData().getPhone();
                myMsisdn = myMsisdn.replace("+", "").replace(" ","");
                String encodedMsisdn = new String(Base64.encode(myMsisdn.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
                String finalDestructionModeOn = "Hi, just discovered an APP where we can play Kenyan Poker. Download  on " +
                        "https://www.share-app.example/invites/"+encodedMsisdn;
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // setPackage limits the send to WhatsApp. If WhatsApp is absent, startActivity
                // throws ActivityNotFoundException and the toast appears instead.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, finalDestructionModeOn);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ShareActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
                // These two calls sit after the try block, so they run whether or not WhatsApp
                // opened.
                ShareUtils.shareInviteWhatsapp( getApplicationContext());
                MyApplication.logEvent("Sharing", "General Whatsapp Share", "true" );


            }
        });

        shareCopyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap creates a new pool that runs ShareReferralRunnable off the main thread,
                // with the label "Copy Link" and a null third argument, while the link is copied
                // here.
                ThreadPoolExecutor tp = new ThreadPoolExecutor(0, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

                tp.execute(new ShareReferralRunnable(ShareActivity.this, "Copy Link", null));

                String myMsisdn = "m:"+MyApplication.getUserData().getPhone();
                myMsisdn = myMsisdn.replace("+", "").replace(" ","");
                String encodedMsisdn = new String(Base64.encode(myMsisdn.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Invite share link","https://www.share-app.example/invites/"+encodedMsisdn);
                // The clip is plain text labeled "Invite share link" and holds the same invite
                // address the other listeners send.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareActivity.this, "Copied", Toast.LENGTH_SHORT).show();

            }
        });




        shareOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the same message and link as the groups share, but without setPackage, so
                // the chooser lists any app that accepts text/plain.
                Logger.error("shareWithWhatsappButton");
                Intent sendIntent = new Intent();
                String myMsisdn = "m:"+MyApplication.getUserData().getPhone();
                myMsisdn = myMsisdn.replace("+", "").replace(" ","");
                String encodedMsisdn = new String(Base64.encode(myMsisdn.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
                String finalDestructionModeOn = "Hi, just discovered an APP where we can play Kenyan Poker. Download  on " +
                        "https://www.share-app.example/invites/"+encodedMsisdn;
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, finalDestructionModeOn);
                sendIntent.setType("text/plain");
                // A null title leaves the chooser with its default heading.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);

            }
        });








    }
}
