/*
 * Walks the user through screenshots for one background setting, then opens that setting and
 * reports back whether it got that far. The setting arrives as the "ACTION" extra and selects the
 * image list. A single image is shown in a plain ImageView; more than one go into a ViewPager with
 * dots that updateDots keeps in sync with the page and the button label. The action button moves
 * forward one page at a time and on the last page calls completeAction, which opens the setting
 * and sets completed. The next resume ends the activity, returning completed as RESULT_BOOLEAN.
 */
package com.garlalia.app.activity.backgroundConnect;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;

import app.util.ColorHelper;

import backgroundsettings.BackgroundSettingsHelper;

public class BackgroundConnectUpdateSettingsWizard extends ThemedActivity {
    /**
     * Default list. onCreate replaces it with the images for the requested action for each of the
     * three handled actions.
     */
    int[] images = {R.drawable.device_huawei_autostart, R.drawable.device_huawei_autostart};
    ViewPager viewPager;
    ImageView singleImage;
    Button actionButton;
    private ImagePagerAdapter pagerAdapter;
    BackgroundSettingsHelper.SettingAction action;
    /**
     * Becomes true only once completeAction has opened the setting. It is the value returned as
     * RESULT_BOOLEAN, so closing early reports false.
     */
    Boolean completed = false;

    /**
     * The first resume comes straight after onCreate and must not end the wizard.
     */
    boolean firstResume = true;

    /**
     * The parameter is the selected page index, and every dot is rebuilt on each call. The
     * selected dot is 22 px and tinted with the high-emphasis color; the others are 15 px in the
     * text color. The button reads GO TO SET on the last page and NEXT otherwise; for example,
     * with three images, index 2 gives GO TO SET. With one image or none, nothing is drawn and the
     * label is left unchanged.
     */
    private void updateDots(int action) {

        ImageView[] dots;

        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        if (images.length > 1) {
            dots = new ImageView[images.length];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(this);
                int width_height = 15;
                if (i == action) {
                    width_height = 22;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width_height, width_height));
                params.setMargins(10, 10, 10, 10);

                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle);
                if (i == action) {
                    dots[i].setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.colorHighEmphasis), PorterDuff.Mode.SRC_IN);
                } else {
                    dots[i].setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.textColor), PorterDuff.Mode.SRC_IN);
                }
                dotsLayout.addView(dots[i]);
            }

            if (dots.length > 0) {
                if (action == dots.length - 1) {
                    actionButton.setText("GO TO SET");

                } else {
                    actionButton.setText("NEXT");

                }
            }
        }
    }

    /**
     * Keeps the dots and the label in step whether the page changes by swiping or by the action
     * button's setCurrentItem.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * Each page inflates item_image_stepper, sets images[position] on it and adds the view to the
     * container. The view itself is the key object, which is why isViewFromObject compares by
     * identity and destroyItem removes that same view.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {

        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLayout = inflater.inflate(R.layout.item_image_stepper, view, false);

            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);


            imageView.setImageResource(images[position]);


            view.addView(imageLayout);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }


    /**
     * Marks the wizard complete as soon as the setting screen is requested. The result itself is
     * sent on the next resume.
     */
    private void completeAction() {
        BackgroundSettingsHelper.openSetting(this, action);
        completed = true;
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RESULT_BOOLEAN", completed);
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background_connect_update_settings_wizard);
        singleImage = findViewById(R.id.image_view);
        viewPager = findViewById(R.id.view_pager);
        actionButton = findViewById(R.id.action_button);

        Intent intent = getIntent();
        // A null intent, or an action with no image list, ends the wizard at once with completed
        // still false.
        if (intent != null) {
            this.action = (BackgroundSettingsHelper.SettingAction) intent.getSerializableExtra("ACTION");

            switch (this.action) {
                case ACTION_AUTOSTART:
                    images = BackgroundSettingsHelper.imageSource().autostartImages();
                    break;
                case ACTION_POWER_SAVING:
                    images = BackgroundSettingsHelper.imageSource().powerSavingImages();
                    break;
                case ACTION_NOTIFICATIONS:
                    images = BackgroundSettingsHelper.imageSource().notificationImages();
                    break;
                default:
                    finishWithResult();
                    return;

            }


            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });


            // The layout depends on the image count. One image uses the single ImageView, several
            // use the pager, and none hides both, leaving only the action and close buttons.
            if (images.length == 1) {
                singleImage.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                singleImage.setImageDrawable(ContextCompat.getDrawable(BackgroundConnectUpdateSettingsWizard.this, images[0]));
            } else if (images.length > 1) {


                singleImage.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                // The adapter is created only in this multi-image branch. The click handler below
                // uses it only when images.length > 1.
                pagerAdapter = new ImagePagerAdapter();

                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(pageListener);
                // Draws the first dots and label here, because the listener only fires on later
                // page changes.
                updateDots(0);

            } else {

                singleImage.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
            findViewById(R.id.action_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves forward one page per click until the last page, where the click opens
                    // the setting. With one image or none, the first click opens it.
                    if (images.length > 1) {
                        if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                            completeAction();
                        } else {
                            int currentPage = viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(currentPage);
                        }
                    } else {
                        completeAction();
                    }

                }
            });
        } else {
            finishWithResult();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume after the first ends the wizard and returns completed. In the normal flow,
        // that resume is the return from the opened setting screen.
        if (!firstResume) {
            finishWithResult();
        }
        firstResume = false;
    }
}
