/*
 * Binds one settings row. bind keeps the context, item and listener in fields and shows the
 * heading and subheading. It then picks the row's widgets from the entry's subtype: an arrow for
 * "node", a value label for "text", a SwitchMaterial for the switch variants, and nothing for
 * plain rows. It also chooses either an icon or a tinted theme animation, and installs a row click
 * listener. Changes are written into the SettingsEntry and reported through the CtaClickListener.
 * Text values and the timed do-not-disturb switch go through a single-choice AlertDialog built
 * from the value type; the timed switch also sends its change to
 * MyApplication.updateSettingsRemote and rewrites the subheading with the remaining time.
 */
package app.ui.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.SettingsEntry;

import listeners.CtaClickListener;
import app.datetime.DateUtils2;
import items.SettingItem;
import logging.Logger;
import app.util.ColorHelper;
import app.util.FormatUtils;

import java.util.Date;
import java.util.HashMap;

public class SettingsViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView messageText;
    private TextView settingText;
    private ImageView iconImage;
    private RelativeLayout iconContainer;
    private LottieAnimationView lottieView;
    private LinearLayout actionBlock;
    private ImageView rightArrow;
    private LinearLayout verticalDivider;
    private SwitchMaterial switchView;

    /**
     * These hold the arguments of the latest bind. showOptionsDialog and the helpers read them
     * instead of taking parameters, so bind must run before any click.
     */
    private SettingsEntry setting;
    private Context context;
    private SettingItem settingItem;
    private CtaClickListener itemListener;

    /**
     * The whole row; its click listener gives each subtype a larger tap target than its own
     * widget.
     */
    private View rootView;

    public SettingsViewHolder(View view) {
        super(view);
        titleText = itemView.findViewById(R.id.list_title);
        messageText = itemView.findViewById(R.id.message_text);
        settingText = itemView.findViewById(R.id.text_setting);
        iconImage = itemView.findViewById(R.id.image_icon);
        iconContainer = itemView.findViewById(R.id.icon_container);
        lottieView = itemView.findViewById(R.id.lottie_container);
        actionBlock = itemView.findViewById(R.id.action_block);
        rightArrow = itemView.findViewById(R.id.right_arrow);
        verticalDivider = itemView.findViewById(R.id.verticle_divider);
        switchView = itemView.findViewById(R.id.switch_setting);

        rootView = view;
    }

    public void bind(Context context,
                     SettingItem item,
                     CtaClickListener listener) {
        this.context = context;
        settingItem = item;
        itemListener = listener;
        setting = item.getSettingsEntry();

        // A null heading or subheading hides its TextView instead of leaving text from a previous
        // bind.
        if (setting.getHeading() != null) {
            titleText.setText(setting.getHeading());
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (setting.getSubheading() != null) {
            messageText.setText(setting.getSubheading());
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }

        // The subtype must be non-null, because a switch on a null String throws
        // NullPointerException; the string "null" lands in the plain case. Subtypes not listed
        // here change no widget visibility.
        switch (setting.getSubType()) {
            case "node": {

                actionBlock.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.GONE);
                verticalDivider.setVisibility(View.GONE);
                settingText.setVisibility(View.GONE);
                break;
            }
            case "text": {
                actionBlock.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);
                verticalDivider.setVisibility(View.GONE);
                settingText.setVisibility(View.VISIBLE);
                // Number and Currency values pass through formatParsedNumber; every other type is
                // shown as stored.
                if (setting.getValueType().equals("Number") || setting.getValueType().equals("Currency")) {
                    settingText.setText(FormatUtils.formatParsedNumber(setting.getValue()));
                } else {
                    settingText.setText(setting.getValue());
                }

                settingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Currency entries whose key contains "coins" are offered coin amounts
                        // instead of the general currency amounts.
                        if (setting.getKey().contains("coins") && setting.getValueType().equals("Currency") ) {
                            showOptionsDialog("CurrencyCoins");
                        } else {
                            showOptionsDialog(setting.getValueType());
                        }
                    }
                });
                break;
            }
            case "plain":
            case "html":
            case "null": {
                // Plain, html and "null" rows show no action widgets; a tap on the row falls to
                // the default case and reports true.
                actionBlock.setVisibility(View.GONE);
                break;
            }
            case "switch":
            case "background_connection_switch":
            case "dependency_switch":
            case "timed_switch": {
                actionBlock.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                verticalDivider.setVisibility(View.VISIBLE);
                settingText.setVisibility(View.GONE);

                // Only the exact string "true" counts as checked; any other value leaves the
                // switch off.
                boolean isChecked = setting.getValue().equals("true");
                switchView.setChecked(isChecked);
                // Both helpers check the subtype themselves, so each changes text only for its own
                // kind of switch.
                updateTimedSwitchText(isChecked);

                updateSubheading();

                switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs, the switch has already toggled, so
                        // switchStatus is the new state.
                        SwitchMaterial mySwitch = (SwitchMaterial) v;
                        boolean switchStatus = mySwitch.isChecked();
                        // Timed and background switches revert the toggle and let the follow-up flow decide
                        if (setting.getSubType().equals("timed_switch")) {
                            if (mySwitch.isChecked()) {
                                mySwitch.setChecked(false);
                            } else {
                                mySwitch.setChecked(true);
                            }
                            showOptionsDialog("do_not_disturb_expiry");
                        } else if (setting.getSubType().equals("background_connection_switch")) {
                            if (mySwitch.isChecked()) {
                                mySwitch.setChecked(false);
                            } else {
                                mySwitch.setChecked(true);
                            }
                            // After the revert, onBackgroundSwitchChanged reads the switch as it
                            // was before the tap, the same state the row-click path passes.
                            onBackgroundSwitchChanged(item);
                        } else {
                            // A plain or dependency switch stores "true" or "false", reports the
                            // new state and refreshes the can/can't subheading.
                            String formattedSwitchValue = switchStatus ? "true" : "false";
                            item.getSettingsEntry().setValue(formattedSwitchValue);
                            itemListener.onCtaClick(item, switchStatus);
                            updateSubheading();
                        }
                    }
                });

                break;
            }
        }

        if (setting.getIcon() != null) {
            iconContainer.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            // Each known icon name maps to a drawable; unknown names fall back to the default
            // settings icon.
            switch (setting.getIcon()) {
                case "notification":
                    iconImage.setImageResource(R.drawable.ic_baseline_notifications_none_30);
                    break;
                case "help":
                    iconImage.setImageResource(R.drawable.ic_baseline_help_outline_30);
                    break;
                case "background_connection":
                    iconImage.setImageResource(R.drawable.ic_connection);
                    break;
                case "theme":
                    // The animation and title offer the opposite of the current app theme, and the
                    // title overrides the heading set above.
                    if (MyApplication.getAppTheme().equals("dark")) {
                        lottieView.setAnimation(R.raw.day);
                        titleText.setText("Switch to Day Mode");
                    } else {
                        lottieView.setAnimation(R.raw.night);
                        titleText.setText("Switch to Night Mode");
                    }

                    // Tint the whole animation with the theme's text color
                    lottieView.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            new SimpleLottieValueCallback<ColorFilter>() {
                                @Override
                                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                    return new PorterDuffColorFilter(
                                            ColorHelper.resolveThemeColor(context, R.attr.textColor),
                                            PorterDuff.Mode.SRC_ATOP);
                                }
                            });

                    iconImage.setVisibility(View.GONE);
                    lottieView.setVisibility(View.VISIBLE);
                    // Deferred with post so the view has been laid out before its window position
                    // and size are read. A view at (100, 200) measuring 60 by 40 stores a center
                    // of (130, 220) on the item.
                    lottieView.post(new Runnable() {
                        @Override
                        public void run() {
                            int[] loc = new int[2];
                            lottieView.getLocationInWindow(loc);
                            int centerX = loc[0] + lottieView.getWidth() / 2;
                            int centerY = loc[1] + lottieView.getHeight() / 2;
                            item.setAnimationCenter(centerX, centerY);
                        }
                    });

                    break;
                case "do_not_disturb":
                    iconImage.setImageResource(R.drawable.ic_baseline_do_not_disturb_30);
                    break;
                case "coins_to_kash":
                    iconImage.setImageResource(R.drawable.coins_to_kash);
                    break;
                case "wallet":
                    iconImage.setImageResource(R.drawable.ic_wallet_stake_30);
                    break;
                case "game_request":
                    iconImage.setImageResource(R.drawable.ic_arrow_circle_down_30);
                    break;
                case "call":
                    iconImage.setImageResource(R.drawable.ic_phone_call_30);
                    break;
                case "document":
                    iconImage.setImageResource(R.drawable.ic_document_30);
                    break;
                case "cheer_video":
                    iconImage.setImageResource(R.drawable.ic_cheer_video_30);
                    break;
                case "auto_match_up":
                    iconImage.setImageResource(R.drawable.ic_automatchup_30);
                    break;
                case "whatsapp":
                    iconImage.setImageResource(R.drawable.ic_whatsapp_none_30);
                    break;
                case "tournament_reminders":
                    iconImage.setImageResource(R.drawable.tournament_reminders);
                    break;
                default:
                    iconImage.setImageResource(R.drawable.ic_settings_default);
                    break;
            }
        } else {
            // Rows without an icon hide the whole container, including any animation from a
            // previous bind.
            iconContainer.setVisibility(View.GONE);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap mirrors each subtype's widget. Plain and dependency switches toggle
                // themselves, because the tap did not land on the switch, and always report true,
                // unlike the switch's own listener, which passes the state. The timed switch opens
                // its dialog without toggling.
                switch (setting.getSubType()) {
                    case "switch":
                    case "dependency_switch": {
                        switchView.setChecked(!switchView.isChecked());
                        String formattedSwitchValue = switchView.isChecked() ? "true" : "false";
                        item.getSettingsEntry().setValue(formattedSwitchValue);
                        itemListener.onCtaClick(item, true);
                        updateSubheading();
                        break;
                    }
                    case "timed_switch": {
                        showOptionsDialog("do_not_disturb_expiry");
                        break;
                    }
                    case "text":
                        if (setting.getKey().contains("coins") && setting.getValueType().equals("Currency")) {
                            showOptionsDialog("CurrencyCoins");
                        } else {
                            showOptionsDialog(setting.getValueType());
                        }
                        break;
                    case "background_connection_switch": {
                        onBackgroundSwitchChanged(item);
                        break;
                    }
                    default: {
                        itemListener.onCtaClick(item, true);
                    }
                }
            }
        });
    }

    /**
     * Works only for plain and dependency switches. When the value is not "true", every " can " in
     * the subheading becomes " can't ", e.g. "Players can invite you" becomes "Players can't
     * invite you". The entry's own subheading is never modified, so switching back restores the
     * original wording.
     */
    private void updateSubheading() {
        if (setting.getSubType().equals("switch") || setting.getSubType().equals("dependency_switch")) {
            if (setting.getSubheading() != null) {
                String newText = setting.getSubheading();
                if (!setting.getValue().equals("true")) {
                    newText = newText.replace(" can ", " can't ");
                }
                messageText.setText(newText);
            }

        }
    }

    /**
     * For a checked timed switch, the text shows the time until expiry, computed once per call
     * with no countdown. A null or unparseable expiry gives the plain blocked message.
     */
    private void updateTimedSwitchText(boolean isChecked) {
        if (setting.getSubType().equals("timed_switch")) {
            messageText.setVisibility(View.VISIBLE);
            if (isChecked) {
                if (setting.getExpiry() == null) {
                    messageText.setText("Incoming game requests are blocked");
                    return;
                }
                Date expiryDate = FormatUtils.parseUtcDate(setting.getExpiry());
                if (expiryDate == null) {
                    messageText.setText("Incoming game requests are blocked");
                } else {
                    Date currentDate = new Date();
                    long diffInMillies = expiryDate.getTime() - currentDate.getTime();
                    // Integer division truncates, so an expiry 150 minutes away gives "2 Hours 30
                    // Minutes", 120 gives "2 Hours" and 45 gives "45 Minutes". Anything under a
                    // minute, or already past, counts as 0 or less and falls to the plain blocked
                    // message below.
                    long diffInMins = diffInMillies / (60 * 1000);
                    int hours = (int) (diffInMins / 60);
                    int minutes = (int) (diffInMins % 60);

                    String duration;
                    if (hours > 0) {
                        if (minutes > 0) {
                            duration = String.format("%d Hours %02d Minutes", hours, minutes);
                        } else {
                            duration = String.format("%d Hours", hours);
                        }
                    } else {

                        duration = String.format("%s Minutes", minutes);
                    }

                    if (diffInMins <= 0) {
                        messageText.setText("Incoming game requests are blocked");
                    } else {
                        String s = String.format("Incoming Game requests are blocked for then next %s", duration);
                        messageText.setText(s);
                    }
                }
            } else {
                // When unchecked, the entry's original subheading comes back.
                messageText.setText(setting.getSubheading());
            }
        }
    }

    /**
     * Stores the switch's current state as "true" or "false" and passes that same state to the
     * listener.
     */
    private void onBackgroundSwitchChanged(SettingItem item) {
        String formattedSwitchValue = switchView.isChecked() ? "true" : "false";
        item.getSettingsEntry().setValue(formattedSwitchValue);
        itemListener.onCtaClick(item, switchView.isChecked());
    }

    private void showOptionsDialog(String valueType) {
        // A value type not listed below offers only the current value as the single choice.
        String[] options = {settingItem.getSettingsEntry().getValue()};

        switch (valueType) {
            case "playmate_category":
                options = new String[]{"Everybody", "My Contacts"};
                break;
            case "playmate_category_extended":
                options = new String[]{"Everybody", "My Contacts", "Nobody"};
                break;
            case "Currency":
                options = new String[]{"25", "50", "100", "250", "500", "1000"};
                break;
            case "CurrencyCoins":
                options = new String[]{"1000", "2500", "5000", "10000"};
                break;
            case "vibrate_settings":
                options = new String[]{"Disabled", "Default", "Short", "Long", "Only if silent"};
                break;
            case "ringtone_settings":
                options = new String[]{"Default", "Phone Ringtone", "Game Ringtone", "Silent"};
                break;
            case "do_not_disturb_expiry":
                options = new String[]{"Turn On", "Do not disturb 1 Hour", "Do not disturb 12 Hours", "Do not disturb 1 Day", "Turn Off"};
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(settingItem.getSettingsEntry().getHeading());
        builder.setCancelable(true);
        String selectedOption = settingItem.getSettingsEntry().getValue();
        // The do-not-disturb dialog preselects from the switch state instead of the stored value
        if (valueType.equals("do_not_disturb_expiry")) {
            if (switchView.isChecked()) {
                selectedOption = "Turn On";
            } else {
                selectedOption = "Turn Off";
            }
        }

        // The last matching option wins; if none matches, the first option stays preselected.
        int checkedItem = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(selectedOption)) {
                checkedItem = i;
            }
        }
        AlertDialog dialog = builder.create();
        final String[] finalOptions = options;
        builder.setSingleChoiceItems(options, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface
                                        dialoginterface, int i) {
                Logger.log(new Gson().toJson(setting));
                String selected = finalOptions[i];
                Logger.log(selected);

                // Text rows store the chosen option, relabel it like bind does and report false.
                // Other subtypes apart from the timed switch only close the dialog.
                switch (setting.getSubType()) {
                    case "text":
                        settingItem.getSettingsEntry().setValue(selected);
                        if (setting.getValueType().equals("Number") || setting.getValueType().equals("Currency")) {
                            settingText.setText(FormatUtils.formatParsedNumber(selected));
                        } else {
                            settingText.setText(selected);
                        }

                        itemListener.onCtaClick(settingItem, false);
                        break;

                    case "timed_switch":
                        HashMap<String, Object> updateSettings = new HashMap<>();
                        updateSettings.put("key", setting.getKey());

                        // Any choice except "Turn Off", including "Turn On", turns the switch on
                        // and sends the option label as the expiry. The local expiry comes from
                        // DateUtils2.getDoNotDisturbUntil. "Turn Off" sends no expiry and leaves
                        // the stored one unchanged.
                        if (!selected.equals("Turn Off")) {
                            switchView.setChecked(true);
                            updateSettings.put("value", "true");
                            updateSettings.put("expiry", selected);
                            setting.setExpiry(DateUtils2.getDoNotDisturbUntil(selected));
                            updateTimedSwitchText(true);
                        } else {
                            switchView.setChecked(false);
                            updateTimedSwitchText(false);
                            updateSettings.put("value", "false");
                        }
                        MyApplication.updateSettingsRemote(updateSettings);
                        break;
                }
                // Closes the dialog shown by builder.show(), through the interface passed to the
                // callback.
                dialoginterface.dismiss();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
