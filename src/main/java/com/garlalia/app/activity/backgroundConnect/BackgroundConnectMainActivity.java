/*
 * Shows up to three background-connection setup items (notifications, power saving and autostart),
 * tracks whether each one has been handled, and returns the combined outcome to its caller.
 * onCreate fills statusMap with FALSE for each item that BackgroundSettingsHelper supports and
 * with null for each it does not, and it hides the rows for unsupported items. Tapping a row, or
 * tapping the update button for the first FALSE entry, launches
 * BackgroundConnectUpdateSettingsWizard through resultLauncher. The item is remembered in
 * pendingAction so the result callback can store the returned boolean and redraw that row's icon.
 * Links in the info text open SettingsExtraActivity screens.
 */
package com.garlalia.app.activity.backgroundConnect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.settings.SettingsExtraActivity;

import backgroundsettings.BackgroundSettingsHelper;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import app.util.ColorHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BackgroundConnectMainActivity extends ThemedActivity {


    ImageView notificationStatus;
    ImageView powerSavingStatus;
    ImageView autostartStatus;
    /**
     * Stays true until the first onResume after creation has run, so that resume, which follows
     * onCreate, is not treated as a return from the wizard.
     */
    Boolean firstResume = true;
    LinearLayout notificationSection;
    LinearLayout powerSavingSection;
    LinearLayout autostartSection;
    /**
     * The item whose wizard was last launched. The result callback uses it as the statusMap key,
     * and it is saved in the instance state so a recreated activity still knows which row the
     * result belongs to.
     */
    BackgroundSettingsHelper.SettingAction pendingAction;
    ActivityResultLauncher resultLauncher;
    /**
     * Holds one value per item. FALSE means the item is supported and not yet done; TRUE means the
     * wizard reported completion or the notification permission was granted; null means the item
     * is unsupported. Only FALSE entries keep the activity from finishing, and only they are
     * picked by the update button.
     */
    HashMap statusMap = new HashMap<BackgroundSettingsHelper.SettingAction, Boolean>();

    /**
     * Opens the wizard for the first FALSE entry in HashMap iteration order, which is not tied to
     * insertion order. If no entry is FALSE, the call does nothing.
     */
    private void openFirstDisabledSetting() {
        for (Map.Entry<BackgroundSettingsHelper.SettingAction, Boolean> entry : (Set<Map.Entry>) statusMap.entrySet()) {
            BackgroundSettingsHelper.SettingAction key = entry.getKey();
            Boolean value = entry.getValue();
            if (Boolean.FALSE.equals(value)) {
                openSetupWizard(key);
                break;
            }
        }

    }

    /**
     * pendingAction must be set before launching, because the result callback reads it to decide
     * which entry and which icon to update.
     */
    private void openSetupWizard(BackgroundSettingsHelper.SettingAction settingAction) {
        pendingAction = settingAction;
        Intent i = new Intent(BackgroundConnectMainActivity.this, BackgroundConnectUpdateSettingsWizard.class);

        // The enum travels as a Serializable extra. The wizard reads it back under the same
        // "ACTION" key and chooses its screenshots from it.
        i.putExtra("ACTION", settingAction);
        resultLauncher.launch(i);
    }

    /**
     * Replaces the plain links in the info text. A click does not open a URL; it maps the link's
     * href to a settings node and opens SettingsExtraActivity at that node. The link is drawn
     * bold, without underline, in the theme's activated color.
     */
    private class SettingsLinkSpan extends URLSpan {

        Context context;
        /**
         * Starts as ["root"]. Each click resets it to ["root"] and appends the node for the link
         * before the list is passed on.
         */
        protected ArrayList callStack = new ArrayList<String>();

        public SettingsLinkSpan(Context context, String url) {
            super(url);
            this.context = context;
            callStack.add("root");
        }

        /**
         * The call stack is carried inside a nested Bundle under CALL_STACK_BUNDLE, together with
         * the screen title and a circular reveal animation type for the opened screen.
         */
        protected void openSettingsScreen(View v, String title) {
            Bundle args = new Bundle();
            args.putSerializable("CALL_STACK", callStack);
            Intent i = new Intent(v.getContext(), SettingsExtraActivity.class);
            i.putExtra("EXTRA_REVEAL_ANIMATION_TYPE", "CIRCULAR_REVEAL");
            i.putExtra("ACTIVITY_TITLE", title);
            i.putExtra("CALL_STACK_BUNDLE", args);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(i);
        }

        @Override
        public void onClick(View v) {
            // Resetting first stops repeated clicks from piling up nodes. For example, clicking
            // "when" twice still yields ["root", "do_not_disturb"] rather than a growing list.
            callStack.clear();
            callStack.add("root");
            // Any href other than who, when or stake leaves the list as ["root"] and opens
            // nothing.
            switch (getURL()) {
                case "who":
                    callStack.add("game_request_node");
                    openSettingsScreen(v, "Game Requests");
                    break;
                case "when":
                    callStack.add("do_not_disturb");
                    openSettingsScreen(v, "Do Not Disturb");
                    break;
                case "stake":
                    callStack.add("preferred_stake");
                    openSettingsScreen(v, "Preferred Stake");
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The color is looked up from the theme as a hex string and parsed on each draw, so it
            // follows the active theme.
            ds.setColor(Color.parseColor(ColorHelper.getThemeColorHex(context, R.attr.colorControlActivated)));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Both exits in this class come through here, so the caller gets RESULT_OK either way. The
     * outcome is carried in the RESULT_BOOLEAN extra, not in the result code.
     */
    private void finishWithResult(boolean status) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RESULT_BOOLEAN", status);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * For true, the row shows a checked radio icon tinted with the positive button color; for
     * false, an unchecked icon tinted with the text color. The two methods below do the same for
     * their own rows.
     */
    private void updateAutoStartStatus(Boolean status) {
        Logger.debug("receivedParameter: updateAutoStartStatus %s", status);
        if (status) {
            autostartStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_checked_24));
            autostartStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
        } else {
            autostartStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_unchecked_24));
            autostartStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.textColor));
        }
    }

    private void updateNotificationStatus(Boolean status) {
        Logger.debug("receivedParameter: updatePowerSavingStatus %s", status);
        if (status) {
            notificationStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_checked_24));
            notificationStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
        } else {
            notificationStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_unchecked_24));
            notificationStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.textColor));
        }
    }

    private void updatePowerSavingStatus(Boolean status) {
        Logger.debug("receivedParameter: updatePowerSavingStatus %s", status);

        if (status) {
            powerSavingStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_checked_24));
            powerSavingStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.positiveButtonBackgroundColor));
        } else {
            powerSavingStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_outline_radio_button_unchecked_24));
            powerSavingStatus.setColorFilter(ColorHelper.resolveThemeColor(this, R.attr.textColor));
        }
    }

    /**
     * Reports true only if no entry is FALSE; unsupported items (null) do not count against it.
     * For example, {notifications: TRUE, power saving: null, autostart: FALSE} gives false.
     */
    @Override
    public void onBackPressed() {
        boolean status = true;
        for (Map.Entry<BackgroundSettingsHelper.SettingAction, Boolean> entry : (Set<Map.Entry>) statusMap.entrySet()) {

            Boolean value = entry.getValue();
            if (Boolean.FALSE.equals(value)) {
                status = false;
                break;
            }
        }
        finishWithResult(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pendingAction is restored here. statusMap is rebuilt further down from isSupported,
        // so its supported entries start as FALSE again.
        if (savedInstanceState != null) {
            pendingAction = (BackgroundSettingsHelper.SettingAction) savedInstanceState.getSerializable("PENDING_ACTION");
        }

        setContentView(R.layout.activity_background_connect_main);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        notificationStatus = ((ImageView) findViewById(R.id.notification_section_status));
        autostartStatus = ((ImageView) findViewById(R.id.allow_autostart_section_status));
        powerSavingStatus = ((ImageView) findViewById(R.id.protected_apps_section_status));

        notificationSection = ((LinearLayout) findViewById(R.id.notification_section));
        powerSavingSection = ((LinearLayout) findViewById(R.id.protected_apps_section));
        autostartSection = ((LinearLayout) findViewById(R.id.allow_autostart_section));


        LottieAnimationView animationView = ((LottieAnimationView) findViewById(R.id.animation_view));

        animationView.setAnimation(R.raw.lost_connection);

        // The up arrow behaves like back, so it also finishes with the computed result.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registered in onCreate, before the activity is started, as registerForActivityResult
        // requires.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A wizard result updates the entry named by pendingAction and redraws its
                    // icon, and a missing extra counts as false. A non-OK result or a null data
                    // intent leaves statusMap unchanged.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent i = result.getData();
                        if (i != null) {
                            boolean status = i.getBooleanExtra("RESULT_BOOLEAN", false);
                            statusMap.put(pendingAction, status);
                            Logger.debug("receivedParameter %s", status);
                            switch (pendingAction) {
                                case ACTION_POWER_SAVING:
                                    updatePowerSavingStatus(status);
                                    break;
                                case ACTION_NOTIFICATIONS:
                                    updateNotificationStatus(status);
                                    break;
                                case ACTION_AUTOSTART:
                                    updateAutoStartStatus(status);
                                    break;
                            }
                        } else {
                            Logger.debug("receivedParameter NULL");
                        }
                    } else {
                        Logger.debug("receivedParameter NULL");
                    }
                });

        notificationSection.setOnClickListener(v -> {
            // On Android 13 and later, notifications are handled by requesting the runtime
            // permission instead of opening the wizard, and the click does nothing if the
            // permission is already granted. Older versions go through the wizard.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                boolean permissionGranted = ContextCompat.checkSelfPermission(BackgroundConnectMainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED;
                if (!permissionGranted) {
                    ActivityCompat.requestPermissions(BackgroundConnectMainActivity.this,
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
                    // statusMap and the icon are updated from the permission result in
                    // onRequestPermissionsResult.
                }
            } else {
                openSetupWizard(BackgroundSettingsHelper.SettingAction.ACTION_NOTIFICATIONS);
            }

        });

        powerSavingSection.setOnClickListener(v -> {
            openSetupWizard(BackgroundSettingsHelper.SettingAction.ACTION_POWER_SAVING);
        });

        autostartSection.setOnClickListener(v -> {
            openSetupWizard(BackgroundSettingsHelper.SettingAction.ACTION_AUTOSTART);
        });

        TextView mTitle = (TextView) findViewById(R.id.main_toolbar_title);
        mTitle.setText("");
        mTitle.setGravity(Gravity.CENTER);


        TextView text = ((TextView) findViewById(R.id.more_info));
        // The hrefs who, when and stake are not real URLs. The loop below swaps each URLSpan for a
        // SettingsLinkSpan that maps the href to a settings node.
        text.setText(Html.fromHtml(String.format("Control <a href='who'>who can send</a> you regular and background game requests, " +
                "<a href='when'>when not to be disturbed</a> and, " +
                "<a href='stake'>preferred games and stake</a> <em>(text in bold is clickable)</em>")));

        // LinkMovementMethod is needed so the spans receive clicks.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spans = (Spannable) text.getText();
        URLSpan[] urlSpans = spans.getSpans(0, spans.length(), URLSpan.class);
        // Each span's start and end are read before it is removed, and the replacement is set on
        // the same range with no flags.
        for (URLSpan span : urlSpans) {
            int start = spans.getSpanStart(span);
            int end = spans.getSpanEnd(span);
            spans.removeSpan(span);
            span = new SettingsLinkSpan(text.getContext(), span.getURL());
            spans.setSpan(span, start, end, 0);
        }


        Button btn = (Button) this.findViewById(R.id.update_settings);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundConnectMainActivity.this.openFirstDisabledSetting();
            }
        });


        // Each item is checked once at creation. A supported item is shown and starts unchecked as
        // FALSE. An unsupported item gets null, so it neither blocks finishing nor gets picked by
        // the update button.
        if (BackgroundSettingsHelper.isSupported(this, BackgroundSettingsHelper.SettingAction.ACTION_NOTIFICATIONS)) {
            notificationSection.setVisibility(View.VISIBLE);
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_NOTIFICATIONS, false);
            updateNotificationStatus(false);
        } else {
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_NOTIFICATIONS, null);
            notificationSection.setVisibility(View.GONE);
        }

        if (BackgroundSettingsHelper.isSupported(this, BackgroundSettingsHelper.SettingAction.ACTION_POWER_SAVING)) {
            powerSavingSection.setVisibility(View.VISIBLE);
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_POWER_SAVING, false);
            updatePowerSavingStatus(false);
        } else {
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_POWER_SAVING, null);
            powerSavingSection.setVisibility(View.GONE);
        }

        if (BackgroundSettingsHelper.isSupported(this, BackgroundSettingsHelper.SettingAction.ACTION_AUTOSTART)) {
            autostartSection.setVisibility(View.VISIBLE);
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_AUTOSTART, false);
            updateAutoStartStatus(false);
        } else {
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_AUTOSTART, null);
            autostartSection.setVisibility(View.GONE);
        }
    }


    /**
     * On each resume after the first, the activity finishes with true if no entry is FALSE. For
     * example, if no item is supported, every entry is null, so the first later resume finishes
     * with true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            boolean status = true;
            for (Map.Entry<BackgroundSettingsHelper.SettingAction, Boolean> entry : (Set<Map.Entry>) statusMap.entrySet()) {
                Boolean value = entry.getValue();
                if (Boolean.FALSE.equals(value)) {
                    status = false;
                    break;
                }
            }
            if (status) {
                finishWithResult(true);
            }

        }
        firstResume = false;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps pendingAction across recreation while the wizard is open, so the result callback
        // can still find the right entry.
        outState.putSerializable("PENDING_ACTION", pendingAction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 matches the request code used in the notification row's click handler. An empty
        // grantResults, which the platform returns when the request is interrupted, counts as
        // denied.
        if (requestCode == 101) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            statusMap.put(BackgroundSettingsHelper.SettingAction.ACTION_NOTIFICATIONS, granted);
            updateNotificationStatus(granted);
        }
    }

}
