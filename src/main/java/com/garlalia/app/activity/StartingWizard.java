/*
 * Runs a first-launch setup wizard that asks only for the contacts and phone-state permissions the
 * app still needs, one page per permission, then routes the user to a gift, referral or
 * game-selection screen. onCreate fills five index-aligned lists with the pending steps, sets
 * stepCount, and builds the pager, or skips straight to routing when no step is pending. Each
 * page's action button requests its permission; onRequestPermissionsResult then calls
 * goToNextStep, which moves to the next page or, after the last one, calls openNextScreen. The
 * pager ignores swipes, so the action and skip buttons are the only way to move on.
 */
package com.garlalia.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.GenericCTAListActivity;
import com.garlalia.app.activity.referral.ClaimReferralTicket;
import com.garlalia.app.model.advocacy.AdvocacyContact;
import com.garlalia.app.model.advocacy.ReferralData;

import app.util.WindowUtils;

import java.util.ArrayList;

import app.system.StatusBarUtils;
import logging.Logger;
import androidx.core.app.ActivityCompat;

public class StartingWizard extends BaseActivity {

    private ViewPager pager;
    private StepperAdapter adap;
    /**
     * Created at the end of onCreate and shown around the permission-result handling only.
     */
    ProgressDialog progressDialog;

    /**
     * Static, so it is shared by every instance of this activity; onCreate overwrites it with the
     * number of pending steps before the pager or dots are built, and showDots and goToNextStep
     * both read it.
     */
    private static int stepCount=4;

    private String[] stepTitles = new String[]{
            "Get Your Karibu bouns",
            "V1JA is better with friends",
            "Allow phone state",
            "Enjoy Holiday",
    };
    private String[] stepDescriptions = new String[]{
            "Set up your account and get a 30 Kash bonus ",
            "Let us connect you with your friends on your contact book who are on V1JA" ,
            "Allowing this will enable us to block game requests when you are making phone calls.",
            "Enjoy your holiday, Dont forget to feel the moment and take a photo!"
    };

    private int[] stepImageIds = new int[]{
            R.drawable.ic_reward ,
            R.drawable.ic_phone_book ,
            R.drawable.ic_phone_state ,
            R.drawable.error_unknon_error
    };

    private int[] stepBackgroundColors = new int[]{
            0xFF0A5A37 ,
            0xFF44BFE1 ,
            0xFF877FB4 ,
            0xFF3D71B5
    };

    /**
     * These five lists are parallel: index i of each describes page i, and the adapter reads the
     * same position from all of them, so onCreate must add to every list together.
     */
    private ArrayList titleList = new ArrayList() ;
    private ArrayList descriptionList = new ArrayList() ;
    private ArrayList disclosureList = new ArrayList() ;
    private ArrayList imageList = new ArrayList() ;
    private ArrayList backgroundColorList = new ArrayList() ;


    /**
     * Only page selection matters here: each time a page becomes current, the dot indicator is
     * redrawn to highlight it.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            showDots(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Rebuilds the indicator from scratch: every dot is drawn in the dark overlay colour, then the
     * one at pos is recoloured grey_10. With a single step (stepCount 1) no dots are drawn and the
     * existing children of layoutDots are left as they are.
     */
    private void showDots(int pos){
        LinearLayout layoutDots = (LinearLayout) findViewById(R.id.layoutDots);
        int dots = StartingWizard.stepCount;
        if (dots > 1) {
            ImageView[] dotsImage = new ImageView[dots];
            layoutDots.removeAllViews();
            for (int i = 0; i < dotsImage.length; i++) {
                dotsImage[i] = new ImageView(this);

                // Sizes and margins are raw pixels, because the LayoutParams constructor takes
                // pixel values.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 10, 10, 10);
                dotsImage[i].setLayoutParams(params);
                dotsImage[i].setImageResource(R.drawable.shape_circle);
                dotsImage[i].setColorFilter(getResources().getColor(R.color.overlay_dark_30), PorterDuff.Mode.SRC_IN);
                layoutDots.addView(dotsImage[i]);
            }
            if (dots > 0) {
                dotsImage[pos].setImageResource(R.drawable.shape_circle);
                dotsImage[pos].setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Picks the follow-up screen and finishes this activity. Gifters take priority over referrers:
     * two or more contacts open the list screen with a type string, exactly one opens the matching
     * claim screen with that contact's uuid, and no referral data or two empty lists fall through
     * to SelectGameActivity.
     */
    private void openNextScreen(){
        ReferralData referralData = MyApplication.getUserData().getReferralData();
        if (referralData == null){
            MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
        }else if ((referralData.getGifters() != null) && (referralData.getGifters().getAdvocacyContacts() != null) && (referralData.getGifters().getAdvocacyContacts().size() > 0)){
            if (referralData.getGifters().getAdvocacyContacts().size() > 1) {
                Intent selectGiftActivity = new Intent(getApplicationContext(), GenericCTAListActivity.class);
                selectGiftActivity.putExtra("type", "get_multiple_gifts");
                selectGiftActivity.putExtra("show_ignore_button", true);
                startActivity(selectGiftActivity);
                finish();
            }else {
                Intent selectGiftIntent = new Intent(getApplicationContext(), ClaimGift.class);
                selectGiftIntent.putExtra("advocacy_gift", true);
                selectGiftIntent.putExtra("from_multi_selection", false);
                // The single-contact case always uses element 0; the enclosing size checks
                // guarantee the list holds exactly one entry here.
                selectGiftIntent.putExtra("advocacy_gift_uuid", ((AdvocacyContact) referralData.getGifters().getAdvocacyContacts().get(0)).getUuid());
                startActivity(selectGiftIntent);
                finish();
            }
        }else if ((referralData.getReferrers() != null) && (referralData.getReferrers().getAdvocacyContacts() != null) && (referralData.getReferrers().getAdvocacyContacts().size() > 0)){
            if (referralData.getReferrers().getAdvocacyContacts().size() > 1) {
                Intent selectGiftActivity = new Intent(getApplicationContext(), GenericCTAListActivity.class);
                selectGiftActivity.putExtra("type", "get_multiple_refer_to_contacts");
                selectGiftActivity.putExtra("show_ignore_button", true);
                startActivity(selectGiftActivity);
                finish();
            } else {
                Intent referToContactIntent = new Intent(getApplicationContext(), ClaimReferralTicket.class);
                referToContactIntent.putExtra("from_multi_selection", false);
                referToContactIntent.putExtra("advocacy_referral_uuid", ((AdvocacyContact) referralData.getReferrers().getAdvocacyContacts().get(0)).getUuid());
                startActivity(referToContactIntent);
                finish();
            }
        } else {
            MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
        }
    }

    /**
     * Must run after stepCount is set, because showDots(0) draws one dot per step before the
     * adapter is attached.
     */
    private void setupPager(){
        this.pager = (ViewPager) findViewById(R.id.view_pager);
        this.showDots(0);
        //create an adapter class to handle various stages of setup wizard
        this.adap = new StartingWizard.StepperAdapter();

        this.pager.setAdapter(adap);
        this.pager.addOnPageChangeListener(pageChangeListener);
        // paging is driven by the action buttons only, so swipes are swallowed
        this.pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so only setCurrentItem in goToNextStep can
                // change the page.
                return true;
            }
        });

        Button skipBtn = findViewById(R.id.btn_skip);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });
    }

    /**
     * For example, with two pending steps and page 1 current, nextStep is 2, which is not below
     * stepCount 2, so the wizard ends and openNextScreen runs.
     */
    private void goToNextStep(){
        int nextStep = this.pager.getCurrentItem() + 1;
        Logger.error("next step %d current step %d" , nextStep , stepCount);
        if(nextStep < stepCount){
            this.pager.setCurrentItem(nextStep);
        }else {
            openNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_starting_wizard);

        // Steps are added in a fixed order, contacts before phone state, and only when the app
        // still has to ask for that permission; the image resource added here also serves as the
        // step's identifier for the action button.
        if (MyApplication.shouldAskContactsPermission(this)){
            titleList.add("V1JA is better with friends");
            descriptionList.add("Let us connect you with your friends on your contact book who are on V1JA");
            disclosureList.add("V1JA APP collects transmits and syncs contact list data to enable us connect you with your friends on your contact list who are also on V1JA");
            imageList.add(R.drawable.ic_phone_book);
            backgroundColorList.add(0xFF3D71B5);
        }

        if (MyApplication.shouldAskPhonePermission(this)){
            titleList.add("Allow phone state");
            descriptionList.add("Allowing this will enable us to block game requests when you are making phone calls.");
            disclosureList.add("");
            imageList.add(R.drawable.ic_phone_state);
            backgroundColorList.add(0xFF877FB4);
        }

        // With no pending step the pager is never built and openNextScreen finishes the activity
        // immediately; the progress dialog below is still created afterwards.
        if (titleList.size() > 0) {
            stepCount = titleList.size();
            //now load the setup wizard - many steps
            this.setupPager();
        }else {
            openNextScreen();
        }

        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("processing");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission in the result gets its flag set, whether it was granted or denied, so
        // the app records that the question has been asked.
        for(int i=0 ; i < permissions.length; i++) {
            Logger.error("Permission: %s, grant Result: %s", permissions[i], grantResults[i]);
            MyApplication.setFlagTrue(permissions[i]);
        }

        switch (requestCode) {
            // Request code 100 comes from the contacts step. The contacts sync is attempted, and
            // MyApplication decides whether the grant allows it; the wizard then advances even if
            // the user refused.
            case 100: {
                progressDialog.show();
                Logger.error(permissions.toString());
                Logger.error(grantResults.toString());
                MyApplication.syncContactsIfPermitted(this);
                progressDialog.hide();
                goToNextStep();

                break;

            }
            // Request code 103 comes from the phone-state step. The wizard advances regardless of
            // the grant result.
            case 103: {
                progressDialog.show();
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                progressDialog.hide();
                goToNextStep();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume, so the navigation and status bar styling is restored when the
        // activity returns to the foreground, for example after a permission dialog.
        WindowUtils.setNavigationBarColor(getWindow(), getResources().getColor(R.color.colorPrimaryNavigationBarColor));
        StatusBarUtils.makeStatusBarTransparent(this);
    }


    /**
     * Builds one page per entry in titleList; getCount and instantiateItem both depend on the five
     * lists staying the same length.
     */
    public class StepperAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public StepperAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            // The inflater is fetched again each time a page is created instead of once in the
            // constructor.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Setup wizard layout resource personalised for background colours
            View view = inflater.inflate(R.layout.item_stepper_wizard_color, collection, false);

            ((TextView) view.findViewById(R.id.title)).setText((String)titleList.get(position));
            ((TextView) view.findViewById(R.id.description)).setText((String)descriptionList.get(position));
            ((TextView) view.findViewById(R.id.disclosure)).setText((String)disclosureList.get(position));
            ((ImageView) view.findViewById(R.id.image)).setImageResource((int)imageList.get(position));
            ((RelativeLayout) view.findViewById(R.id.lyt_parent)).setBackgroundColor((int)backgroundColorList.get(position));
            // The view is attached to the pager here, and the same view is returned as the page
            // key, which isViewFromObject and destroyItem depend on.
            collection.addView(view);

            Button callToActionBtn = view.findViewById(R.id.action_button);
            callToActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page's image resource picks which permission to request, and the request
                    // codes used here must match the cases in onRequestPermissionsResult. A page
                    // with any other image does nothing when its button is clicked.
                    int resId = (int)imageList.get(position);
                    switch (resId){
                        case R.drawable.ic_phone_book:
                            ActivityCompat.requestPermissions(StartingWizard.this, new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, 100);
                            break;
                        case R.drawable.ic_phone_state:
                            ActivityCompat.requestPermissions(StartingWizard.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
                            break;
                        default:
                            break;

                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // The page key returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is the only cleanup; the pager recreates it through
            // instantiateItem if the page comes back into range.
            container.removeView((View) object);
        }
    }

}
