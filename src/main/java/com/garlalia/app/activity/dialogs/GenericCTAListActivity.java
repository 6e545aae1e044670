/*
 * Shows contacts from the user's stored referral data as tappable call-to-action rows, and lets
 * the user either claim one contact's gift or referral or decline them all. onCreate reads the
 * "type" extra and picks the matching section of the referral data. That section supplies the
 * title, description, contact list, CTA icon and text, cancel flag and decline label. onCreate
 * then builds the RecyclerView and a FeedAdapter that reports taps back to this activity. onResume
 * turns the contacts into button rows, and a tap in onCtaClick opens a claim screen and finishes.
 * The decline button posts to the server and, on success, moves to the game selection screen.
 */
package com.garlalia.app.activity.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.model.ButtonCTAEntry;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.advocacy.AdvocacyContact;
import com.garlalia.app.model.advocacy.ReferralBoostData;
import com.garlalia.app.model.advocacy.ReferralData;
import com.garlalia.app.network.SocketManager;

import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import items.ButtonItem;
import items.ListItem;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import adapters.FeedAdapter;

import logging.Logger;

public class GenericCTAListActivity extends ThemedActivity implements CtaClickListener {

    /**
     * Taken from the "onBackGoToHomeScreen" extra in onCreate, and true when that extra is absent.
     */
    protected Boolean goHomeOnBack = true;

    /**
     * Overwritten from the "type" extra in onCreate and copied into every entry's button type.
     * onCtaClick only acts on "get_multiple_gifts" and "get_multiple_refer_to_contacts".
     */
    protected String type = "gift";

    protected RecyclerView recyclerView;
    /**
     * Created empty in onCreate and passed to the FeedAdapter constructor. Rows are loaded later
     * through adapter.replaceItems, not by adding to this list.
     */
    protected List items;
    protected FeedAdapter adapter;

    /**
     * Label that setLoading puts back on the ignore button when loading ends. onCreate changes it
     * to "Decline All Gifts" or "Decline All Referrals" for the two multiple types.
     */
    protected String declineText = "No Thank You";
    protected Button ignoreButton;
    protected ProgressBar ignoreProgressBar;
    /**
     * Replaced in onCreate by the user's stored referral data. The claim helpers look up the
     * tapped contact in its gifters or referrers section.
     */
    protected ReferralData referralData = new ReferralData();

    /**
     * These three values are set per type in onCreate and copied into every row entry by
     * loadCtaEntries. cancelable is false only for the two "get_multiple" types.
     */
    protected String ctaIcon = "gift";
    protected String ctaText = "Gift";
    protected Boolean cancelable = true;

    /**
     * The contacts that become rows, taken in onCreate from the referral section that matches
     * type. loadCtaEntries reads it, so onCreate must have set it first.
     */
    List<AdvocacyContact> advocacyContacts;


    /**
     * Sends the user's phone number as "msisdn" with a bearer token to the ignoreGift endpoint
     * while the button shows a spinner. A successful response goes to SelectGameActivity and
     * finishes this screen. A network failure or a non-2xx status restores the button and shows an
     * "Error" toast.
     */
    private void ignoreGifts(){

        setLoading(true);

        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("msisdn", MyApplication.getUserData().getPhone());

        String token = "Bearer " + MyApplication.getUserData().getToken();
        final SocketManager socketManager = SocketManager.getInstance();
        socketManager.getApi().ignoreGift(token, postBody)
                .enqueue(new Callback<GenericAPIResponse>(){

                    @Override
                    public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(GenericCTAListActivity.this,"Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<GenericAPIResponse> call, final Response<GenericAPIResponse> response) {
                        setLoading(false);
                        // Retrofit reports success only for HTTP 2xx, so any other status, for
                        // example 500, takes the toast branch.
                        if (response.isSuccessful()) {
                            MyApplication.navigateAndFinish(GenericCTAListActivity.this, GenericCTAListActivity.this, "SelectGameActivity");
                        } else {
                            Toast.makeText(GenericCTAListActivity.this,"Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Works like ignoreGifts but calls the ignoreReferral endpoint. The ignore button uses it when
     * type is "get_multiple_refer_to_contacts".
     */
    private void ignoreReferrals(){

        setLoading(true);

        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("msisdn", MyApplication.getUserData().getPhone());

        String token = "Bearer " + MyApplication.getUserData().getToken();
        final SocketManager socketManager = SocketManager.getInstance();
        socketManager.getApi().ignoreReferral(token, postBody)
                .enqueue(new Callback<GenericAPIResponse>(){

                    @Override
                    public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(GenericCTAListActivity.this,"Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<GenericAPIResponse> call, final Response<GenericAPIResponse> response) {
                        setLoading(false);
                        if (response.isSuccessful()) {
                            MyApplication.navigateAndFinish(GenericCTAListActivity.this, GenericCTAListActivity.this, "SelectGameActivity");
                        } else {
                            Toast.makeText(GenericCTAListActivity.this,"Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Finds the gifter whose uuid equals the tapped entry's key; loadCtaEntries set that key from
     * the contact uuid. It opens ClaimGift with that uuid, the contact's name and two flags, then
     * finishes. If no uuid matches, nothing opens and this screen stays.
     */
    private void openGiftClaim(ButtonCTAEntry buttonCTAEntry){
        List<AdvocacyContact> advocacyGifters = referralData.getGifters().getAdvocacyContacts();
        for (int i = 0; i < advocacyGifters.size(); i++) {
            if (advocacyGifters.get(i).getUuid().equals(buttonCTAEntry.getKey())){

                Intent iosActivity = new Intent(this.getApplicationContext(), ClaimGift.class);

                iosActivity.putExtra("advocacy_gift", true);
                iosActivity.putExtra("from_multi_selection", true);

                iosActivity.putExtra("advocacy_gift_uuid", advocacyGifters.get(i).getUuid());
                iosActivity.putExtra("name", advocacyGifters.get(i).getName());


                startActivity(iosActivity);

                // Finishing removes this list from the back stack, so leaving the claim screen
                // does not return here.
                this.finish();

            }
        }
    }

    /**
     * Works like openGiftClaim but searches the referrers section and opens ClaimReferralTicket,
     * without the "advocacy_gift" flag.
     */
    private void openReferralClaim(ButtonCTAEntry buttonCTAEntry){
        List<AdvocacyContact> advocacyReferrers = referralData.getReferrers().getAdvocacyContacts();
        for (int i = 0; i < advocacyReferrers.size(); i++) {
            if (advocacyReferrers.get(i).getUuid().equals(buttonCTAEntry.getKey())){

                Intent iosActivity = new Intent(this.getApplicationContext(), ClaimReferralTicket.class);

                iosActivity.putExtra("from_multi_selection", true);

                iosActivity.putExtra("advocacy_referral_uuid", advocacyReferrers.get(i).getUuid());
                iosActivity.putExtra("name", advocacyReferrers.get(i).getName());


                startActivity(iosActivity);

                this.finish();

            }
        }
    }

    /**
     * Switches the ignore button between a blank label with a visible spinner and declineText with
     * the spinner gone. It needs ignoreButton and ignoreProgressBar bound first, and onCreate
     * binds them before its first call.
     */
    private void setLoading(boolean isLoading) {

        if (isLoading) {
            ignoreButton.setText("");
            ignoreProgressBar.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setText(declineText);
            ignoreProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCtaClick(ListItem item, Boolean morePages) {
        // The cast relies on every row being a ButtonItem, which holds because loadCtaEntries adds
        // only ButtonItem rows. morePages is not used.
        ButtonItem buttonItem = (ButtonItem) item;

        ButtonCTAEntry entry = buttonItem.getEntry();

        // Each entry's type is the activity's type, so in "gift" or "refer_to_contacts" mode a tap
        // matches neither branch and does nothing.
        if (entry.getButtonCTAEntryType().equals("get_multiple_gifts")) {
            openGiftClaim(entry);
        } else if (entry.getButtonCTAEntryType().equals("get_multiple_refer_to_contacts")) {
            openReferralClaim(entry);
        }
    }

    /**
     * Builds one row per contact, using the uuid as the key, the name as the title, the phone as
     * the subtitle and the profile image. For example, three contacts give three rows. It runs on
     * every onResume, so the rows are rebuilt whenever the user comes back.
     */
    protected void loadCtaEntries() {

        List<ButtonItem> entries = new ArrayList<>();
        for (int i = 0; i < advocacyContacts.size(); i++) {
            ButtonItem buttonItem = new ButtonItem();
            ButtonCTAEntry entry = new ButtonCTAEntry();

            entry.setKey(advocacyContacts.get(i).getUuid());
            entry.setTitle(advocacyContacts.get(i).getName());
            entry.setSubtitle(advocacyContacts.get(i).getPhone());
            entry.setImageUrl(advocacyContacts.get(i).getProfileImage());
            entry.setCtaText(ctaText);
            entry.setCtaIcon(ctaIcon);
            entry.setCancelable(cancelable);
            entry.setButtonCTAEntryType(type);

            buttonItem.setEntry(entry);

            entries.add(buttonItem);
        }

        // With no contacts it only logs, and the adapter keeps the rows it already had.
        if (entries.size() == 0) {
            Logger.info("displaying error state");
        } else {
            adapter.replaceItems(entries);
        }

    }

    protected void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Must run after recyclerView and items are assigned; onCreate calls it last for that reason.
     */
    protected void setupAdapter() {
        // The activity is passed as the CTA listener, so taps arrive in onCtaClick.
        adapter = new FeedAdapter(this, items, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Back and the toolbar up arrow, which calls this method, both go to SelectGameActivity and
     * finish.
     */
    @Override
    public void onBackPressed(){
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generic_ctalist);

        Intent intent = getIntent();
        // Replaces the default "gift". The value drives the switch below, the ignore button's
        // action and each row's button type.
        type = intent.getStringExtra("type");
        goHomeOnBack = intent.getBooleanExtra("onBackGoToHomeScreen", true);
        // The decline panel stays hidden unless the caller sets this extra to true.
        boolean showIgnore = intent.getBooleanExtra("show_ignore_button", false);


        TextView titleView = findViewById(R.id.game_options_title);
        TextView descriptionView = findViewById(R.id.description);
        ConstraintLayout boostContainer = findViewById(R.id.boosted_container);
        boostContainer.setVisibility(View.GONE);


        ignoreButton = findViewById(R.id.ignore);
        ignoreProgressBar = findViewById(R.id.ignoreProgressBar);
        RelativeLayout ignorePanel = findViewById(R.id.ignore_panel);

        if (showIgnore) {
            ignorePanel.setVisibility(View.VISIBLE);
        } else {
            ignorePanel.setVisibility(View.GONE);
        }

        // type is read when the button is clicked. Only the two "get_multiple" types trigger a
        // request; any other type makes the click do nothing.
        ignoreButton.setOnClickListener(v -> {
            if (this.type.equals("get_multiple_gifts")) {
                ignoreGifts();
            } else if (this.type.equals("get_multiple_refer_to_contacts")) {
                ignoreReferrals();
            }
        });



        // Loaded before the switch because every branch reads a section of it.
        referralData = MyApplication.getUserData().getReferralData();

        TextView boostTitleView = findViewById(R.id.boosted_title);
        TextView boostDescriptionView = findViewById(R.id.boosted_description);

        // "gift" and any unrecognised type share the first branch, which uses the giftToGetGifted
        // section.
        switch(type) {
            case "gift":
            default:
                titleView.setText(referralData.getGiftToGetGifted().getTitle());
                descriptionView.setText(FormatUtils.applyColorSpans(this, referralData.getGiftToGetGifted().getDescription(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                advocacyContacts = referralData.getGiftToGetGifted().getAdvocacyContacts();
                ctaIcon = referralData.getGiftToGetGifted().getCtaIcon();
                ctaText = referralData.getGiftToGetGifted().getCtaText();
                cancelable = true;

                break;
            case "get_multiple_gifts":
                titleView.setText(referralData.getGifters().getTitle());
                descriptionView.setText(FormatUtils.applyColorSpans(this, referralData.getGifters().getDescription(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                advocacyContacts = referralData.getGifters().getAdvocacyContacts();
                ctaIcon = referralData.getGifters().getCtaIcon();
                ctaText = referralData.getGifters().getCtaText();
                cancelable = false;
                declineText = "Decline All Gifts";
                break;
            case "refer_to_contacts":
                titleView.setText(referralData.getReferralToContacts().getTitle());

                // When boost data exists, the boost box with its own title and description
                // replaces the plain description. Otherwise the plain description is shown and the
                // boost box is hidden.
                if (referralData.getReferralToContacts().getReferralBoostData() != null) {

                    ReferralBoostData boostData =  referralData.getReferralToContacts().getReferralBoostData();

                    boostContainer.setVisibility(View.VISIBLE);
                    boostTitleView.setText(boostData.getTitle());
                    boostDescriptionView.setText(FormatUtils.applyColorSpans(this, boostData.getDescription(),"<strong>", "</strong>",
                            R.font.neusanextprobold, R.attr.colorHighEmphasis));

                    descriptionView.setVisibility(View.GONE);
                }  else {

                    descriptionView.setVisibility(View.VISIBLE);
                    boostContainer.setVisibility(View.GONE);

                    descriptionView.setText(FormatUtils.applyColorSpans(this, referralData.getReferralToContacts().getDescription(), "<strong>", "</strong>",
                            R.font.neusanextprobold, R.attr.colorHighEmphasis));
                }

                advocacyContacts = referralData.getReferralToContacts().getAdvocacyContacts();
                ctaIcon = referralData.getReferralToContacts().getCtaIcon();
                ctaText = referralData.getReferralToContacts().getCtaText();
                cancelable = true;
                break;
            case "get_multiple_refer_to_contacts":
                titleView.setText(referralData.getReferrers().getTitle());
                descriptionView.setText(FormatUtils.applyColorSpans(this, referralData.getReferrers().getDescription(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));
                advocacyContacts = referralData.getReferrers().getAdvocacyContacts();
                ctaIcon = referralData.getReferrers().getCtaIcon();
                ctaText = referralData.getReferrers().getCtaText();
                cancelable = false;
                declineText = "Decline All Referrals";
                break;

        }

        // Runs after the switch so the button shows the declineText chosen for this type.
        setLoading(false);

        // The recycler view and items must be set before setupRecyclerView and setupAdapter use
        // them.
        recyclerView = findViewById(R.id.recyclerView);
        items = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setupRecyclerView();
        setupAdapter();

    }

    /**
     * Runs after onCreate and again on every return to the screen, so the adapter and contact list
     * already exist when rows are loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadCtaEntries();
    }
}
