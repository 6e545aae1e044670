/*
 * Shows the root settings screen as a list built from the application's cached settings entries,
 * and turns list taps into saved values, sub-page navigation, external intents or
 * background-connection changes. A call stack of node keys, starting at "root", decides which
 * entries are listed: those whose parent is the last key, whose dependency switch is on or absent,
 * and whose version range covers 143. Tapping a node pushes its key and starts
 * SettingsExtraActivity with the stack serialized into the intent. onResume reloads the profile
 * and the list, refetches settings (rebuilding the list on success) and caches the privacy and
 * terms pages.
 */
package com.garlalia.app.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.HTMLActivity;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.backgroundConnect.BackgroundConnectMainActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.model.UserData;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.tasks.FetchSettingsTask;

import app.util.RevealAnimator;
import app.util.ShareUtils;

import listeners.CtaClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import items.BodyTextItem;
import items.EmptySpaceItem;
import items.HeaderItem;
import items.ListItem;
import items.SettingItem;
import items.SocialsItem;

import backgroundsettings.BackgroundSettingsHelper;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.FeedAdapter;

public class SettingsActivity extends ThemedActivity implements CtaClickListener {
    /**
     * Path of node keys from "root" to the page being shown; loadSettingsItems reads only its last
     * element, and openSubSettings passes the whole list on so sub-pages can walk back.
     */
    protected ArrayList<String> callStack = new ArrayList<>();
    protected String title = "Settings";
    protected RecyclerView recyclerView;
    protected List<ListItem> items;
    protected FeedAdapter adapter;
    protected RevealAnimator revealAnimator;
    /**
     * Key of each dependency_switch entry mapped to whether its value is "true"; refilled on every
     * loadSettingsItems and checked before an entry is shown.
     */
    protected HashMap<String, Boolean> dependencyStates = new HashMap<>();
    protected TextView nameText;
    protected ImageView profileImage;
    RelativeLayout profileLayout;
    /**
     * Registered while the activity is constructed, as the result API requires before it starts;
     * the setup screen's result goes to handleActivityResult.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(this, result)
    );
    boolean firstLoad = true;

    /**
     * Turns the background connection on only when setup returned RESULT_OK with RESULT_BOOLEAN
     * true; any other outcome leaves the flag as handleBackgroundConnection saved it, which is
     * off.
     */
    public static void handleActivityResult(SettingsActivity activity, ActivityResult result) {
        Logger.info("receivedParameter start");

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            // Handle the returned boolean value from the background connection setup
            if (data != null) {
                boolean resultBoolean = data.getBooleanExtra("RESULT_BOOLEAN", false);
                Logger.info("receivedParameter %s", resultBoolean);
                if(resultBoolean) {
                    activity.setBackgroundConnection(true);
                }
            } else {
                Logger.info("receivedParameter NULL");
            }
        } else {
            Logger.info("receivedParameter NULL");
        }
    }
    /**
     * Stores the flag as the string "true" or "false" through saveSetting (local cache plus remote
     * update), starts or stops the service to match, then refreshes the switch row, whose adapter
     * id is the key prefixed with "SettingsItem:".
     */
    private void setBackgroundConnection(Boolean enabled) {

        String newState = enabled ? "true" : "false";
        saveSetting("root:background_connection_new", newState);

        if (enabled) {
            MyApplication.startStickyServiceIfEnabled();
        } else {
            MyApplication.stopForegroundService();
        }

        // Also update the adapter for UI consistency
        adapter.updateSettingValue("SettingsItem:root:background_connection_new", newState);
    }

    /**
     * Does nothing when no user data is cached; otherwise shows the name and loads the profile
     * image, showing the placeholder drawable while it loads.
     */
    private void loadProfile() {

        UserData profile = MyApplication.getUserData();
        if(profile == null) {
            return;
        }

        nameText.setText(profile.getName());
        Glide.with(this)
                .load(profile.getProfileImage())
                .placeholder(R.drawable.profile)
                .into(profileImage); // target
    }

    /**
     * Runs FetchSettingsTask and rebuilds the list only when it reports success, so a failed fetch
     * keeps the list already built from the cache.
     */
    private void checkBackgroundConnectionPermission() {

        FetchSettingsTask task = new FetchSettingsTask(new FetchSettingsTask.SettingsCallback() {
            @Override
            public void onComplete(boolean success) {
                if (success) {
                    loadSettingsItems();
                }
            }
        });
        task.execute();
    }


    /**
     * Requests the privacy-policy page asynchronously and caches the "html" field of a successful
     * response; a missing body or field ends in the catch and is only logged, as are failed and
     * unsuccessful calls.
     */
    private void fetchPrivacyPolicy() {
        SocketManager socketManager = SocketManager.getInstance();
        Call<GenericAPIResponse> call = socketManager.getApi().privacyPolicy();
        call.enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.error("unix time is" + t.toString());
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        MyApplication.savePrivacyPolicy(response.body().getObject("html", String.class));

                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                } else {
                    Logger.info(response.message());
                }
            }

        });


    }

    /**
     * Same flow as fetchPrivacyPolicy, caching the terms-and-conditions html instead.
     */
    private void fetchTermsAndConditions() {
        SocketManager socketManager = SocketManager.getInstance();
        Call<GenericAPIResponse> call = socketManager.getApi().termsAndConditions();
        call.enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.error("unix time is" + t.toString());
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        MyApplication.saveTermsAndConditions(response.body().getObject("html", String.class));

                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                } else {
                    Logger.info(response.message());
                }
            }
        });


    }


    /**
     * Routes a tap by the item's id. Only view type 10 items are SettingItems; for other items the
     * entry stays an empty SettingsEntry and nothing is saved. Cases that return handle the tap
     * completely; cases that break still reach the save step after the switch.
     */
    @Override
    public void onCtaClick(ListItem item, Boolean isChecked) {

        SettingItem settingsItem = new SettingItem();
        SettingsEntry entry = new SettingsEntry();
        if (item.getViewType() == 10) {
            settingsItem = (SettingItem) item;
            entry = settingsItem.getSettingsEntry();
        }

        switch (item.getId()) {
            case "SettingsItem:root:whatsapp_support":
                ShareUtils.shareInviteToNumber(this, entry.getValue());
                return;
            case "SettingsItem:root:call_support":

                // The entry's value is used as the number; ACTION_DIAL only opens the dialer with
                // it filled in, so no call is placed until the user confirms.
                String number = entry.getValue();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                startActivity(intent);


                return;
            case "SettingsItem:root:do_not_disturb":
                // Each sub-page case pushes its node key before openSubSettings serializes the
                // stack, so the new page lists that key's children, e.g. ["root",
                // "do_not_disturb"].
                this.callStack.add("do_not_disturb");
                this.openSubSettings("Do Not Disturb");
                break;
            case "SettingsItem:root:game_request_node": {
                this.callStack.add("game_request_node");
                this.openSubSettings("Game Requests");
                break;
            }
            case "SettingsItem:root:notifications_and_sounds": {
                this.callStack.add("notifications_and_sounds");
                this.openSubSettings("Notifications and Sounds");
                break;
            }
            case "SettingsItem:root:preferred_stake": {
                this.callStack.add("preferred_stake");
                this.openSubSettings("Preferred Stake");
                break;
            }
            case "SettingsItem:root:root_privacy_policy":
            case "SettingsItem:root:root_terms_and_conditions":
                // Both pages open in HTMLActivity with the entry's heading as title, its key as
                // page key and its value as the html.
                Intent i = new Intent(this, HTMLActivity.class);
                i.putExtra("ACTIVITY_TITLE", entry.getHeading());
                i.putExtra("PAGE_KEY", entry.getKey());
                i.putExtra("HTML_PAGE", entry.getValue());
                this.startActivity(i);
                return;
            case "SettingsItem:root:theme": {
                // Flips between "light" and "dark"; any stored value other than "light" becomes
                // "light".
                String theme = MyApplication.getAppTheme();

                if (theme.equals("light")) {
                    MyApplication.setAppTheme("dark");
                } else {
                    MyApplication.setAppTheme("light");
                }

                int x=item.getRevealX();
                int y=item.getRevealY();

                // Restarts this screen with a circular reveal centred on the tapped point so the
                // new theme is applied.
                openSettingsWithReveal(x,y);

                break;

            }
            case "SettingsItem:root:background_connection_new": {
                // Returns before the generic save, because setBackgroundConnection already saves
                // the flag.
                handleBackgroundConnection(settingsItem, isChecked);
                return;
            }
        }

        // Saves whatever value the entry holds now for every setting except nodes; a
        // dependency_switch change also rebuilds the list so entries that depend on it appear or
        // disappear.
        if (item.getViewType() == 10 && !entry.getSubType().equals("node")) {
            saveSetting(entry.getKey(), entry.getValue());

            if (entry.getSubType().equals("dependency_switch")) {
                loadSettingsItems();
            }
        }


    }

    private void openSettingsWithReveal(int x,int y) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("EXTRA_REVEAL_ANIMATION_TYPE", "CIRCULAR_REVEAL");
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", x);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", y);
        // CLEAR_TOP clears activities above an existing SettingsActivity in the task, and the zero
        // transition animations leave the reveal, driven by the EXTRA_CIRCULAR_REVEAL coordinates,
        // as the only visible effect.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(this, intent, null);
        overridePendingTransition(0, 0);
    }

    /**
     * Updates every cached entry with a matching key in place, writes the rebuilt list back to the
     * application, then sends the same key and value to the server; a key with no cached entry is
     * still sent remotely.
     */
    private void saveSetting(String key, String value) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("key", key);
        parameters.put("value", value);

        ArrayList<SettingsEntry> tempSettingsEntries = new ArrayList<>();

        for (SettingsEntry entry : MyApplication.getSettingsEntries()) {

            if (entry.getKey().equals(key)) {
                entry.setValue(value);
            }

            tempSettingsEntries.add(entry);
        }

        MyApplication.setSettingsEntries(tempSettingsEntries);
        MyApplication.updateSettingsRemote(parameters);
    }

    /**
     * Builds the visible list in two passes over the cached entries: first recording every
     * dependency switch state, then filtering and converting entries to list items in cache order.
     */
    protected void loadSettingsItems() {
        List<ListItem> ITEMS = new ArrayList<ListItem>();


        for (SettingsEntry entry : MyApplication.getSettingsEntries()) {
            if (entry.getSubType().equals("dependency_switch")) {
                Boolean isSwitchOn = null;
                // Any value other than exactly "true" counts as off.
                isSwitchOn = entry.getValue().equals("true") ? true : false;

                dependencyStates.put(entry.getKey(), isSwitchOn);
            }
        }


        Logger.info("Setting Size: %s, getParent", MyApplication.getSettingsEntries().size());

        for (SettingsEntry entry : MyApplication.getSettingsEntries()) {

            String level = entry.getType();

            Logger.info("SettingsEntry.getType(): %s Level1, getParent %s settingsCallStack %s", level, entry.getParent(), this.callStack.get(this.callStack.size() - 1));

            // Check if the Dependencies should show or not.
            boolean show = true;

            // An entry without a recorded dependency stays visible; one whose switch is off is
            // hidden, e.g. an entry depending on a switch whose value is "false".
            if (dependencyStates.containsKey(entry.getDependency())) {
                show = dependencyStates.get(entry.getDependency());
            }

            if (entry.getParent().equals(this.callStack.get(this.callStack.size() - 1)) && show) {

                int currentVersionCode = 143;
                // An entry is kept only when 143 lies inside its inclusive from/to range; an entry
                // with from 150, or to 140, is skipped.
                if (currentVersionCode < entry.getVersionFrom() || currentVersionCode > entry.getVersionTo()) {
                    continue;
                }

                Logger.info("Name: %s From: %s to:%s ",
                        entry.getHeading(), entry.getVersionFrom(), entry.getVersionTo());

                String type = entry.getType();
                // Types other than these five produce no item.
                switch (type) {
                    case "BodyText":
                        BodyTextItem bodyItem = new BodyTextItem();

                        if (entry.getSubType().equals("app_version") || entry.getHeading().equals("app_version")) {
                            // The app_version row is generated instead of taken from the entry:
                            // app name, the fixed version strings and the device's primary ABI.
                            bodyItem.setText(String.format("%s for Android v%s(%s) %s", MyApplication.getApplicationName(this), "3.0.43", currentVersionCode, Build.CPU_ABI));
                        } else {

                            bodyItem.setText(entry.getValue());

                        }
                        ITEMS.add(bodyItem);
                        break;
                    case "EmptySpace":
                        EmptySpaceItem spaceItem = new EmptySpaceItem();
                        ITEMS.add(spaceItem);
                        break;
                    case "Header":
                        HeaderItem headerItem = new HeaderItem();
                        headerItem.setTitle(entry.getHeading());
                        ITEMS.add(headerItem);
                        break;
                    case "Socials":
                        SocialsItem socialsItem = new SocialsItem();
                        ITEMS.add(socialsItem);
                        break;
                    case "Settings":
                        SettingItem settingItem = new SettingItem();
                        settingItem.setSettingsEntry(entry);
                        ITEMS.add(settingItem);
                        break;
                }
            }
        }

        Logger.info("size is %s", ITEMS.size());

        // An empty result leaves the adapter's previous items on screen instead of clearing them.
        if (!(ITEMS.size() > 0)) {
            Logger.info("displaying error state");
            return;
        }

        // Pass the newly created list into the adapter.
        adapter.replaceItems(ITEMS);
    }


    protected void setupRecyclerView() {
        // Set up the RecyclerView with a LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Enabling goes through the setup screen when BackgroundSettingsHelper reports setup is
     * needed; the flag is saved as off right away, and handleActivityResult turns it on only if
     * setup reports success.
     */
    public void handleBackgroundConnection(SettingItem settingItem, Boolean isChecked) {
        if (isChecked) {
            // User wants to DISABLE background connection (switch is ON, trying to turn it OFF)
            setBackgroundConnection(false);
        } else {
            // User wants to ENABLE background connection (switch is OFF, trying to turn it ON)
            if (BackgroundSettingsHelper.requiresSetup(this)) {
                // Open the background connection setup and revert the switch state
                Intent intent = new Intent(this, BackgroundConnectMainActivity.class);
                launcher.launch(intent);
                setBackgroundConnection(false); // Ensure it remains off until setup is done
            } else {
                // Enable and set up the new background connection
                setBackgroundConnection(true);
            }
        }
    }


    /**
     * The adapter starts with the empty items list and this activity as its click listener;
     * loadSettingsItems later hands it complete lists through replaceItems.
     */
    protected void setupAdapter() {
        // Pass the newly created list into the adapter.
        adapter = new FeedAdapter(this, items, this);
        this.recyclerView.setAdapter(adapter);


        adapter.notifyDataSetChanged();
    }


    /**
     * Expects the caller to have pushed the target node key already; the stack travels in a Bundle
     * under CALL_STACK, and page only sets the sub-page's toolbar title.
     */
    protected void openSubSettings(String page) {

        Bundle callStackBundle = new Bundle();
        callStackBundle.putSerializable("CALL_STACK", this.callStack);

        Intent i = new Intent(this, SettingsExtraActivity.class);

        i.putExtra("EXTRA_REVEAL_ANIMATION_TYPE", "CIRCULAR_REVEAL");
        i.putExtra("ACTIVITY_TITLE", page);
        i.putExtra("CALL_STACK_BUNDLE", callStackBundle);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(this, i, null);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back from the root screen leaves settings for the game selection screen instead of
        // popping the stack.
        MyApplication.navigateAndFinish(this, this, "SelectGameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        Intent intent = this.getIntent();

        setContentView(R.layout.activity_settings);

        // The stack always starts at "root" here; this class reads no stack or title from the
        // intent, so returning from a sub-page shows the root list.
        this.callStack.add("root");


        if (intent.hasExtra("EXTRA_REVEAL_ANIMATION_TYPE")) {

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.root_layout);

            // The animation type is always CIRCULAR_REVEAL here, whatever value the extra holds.
            this.revealAnimator = new RevealAnimator(mainLayout, intent, this, "CIRCULAR_REVEAL");
        }

        // When the stored flag is "true" and needsSetup reports true, the flag is reset to
        // "false" and synced.
        String newBackgroundConnectionEnabled = MyApplication.getSettingValue("root:background_connection_new", "false");
        boolean on = newBackgroundConnectionEnabled.equals("true");


        Boolean mustDisableNewBackgroundConnection = BackgroundSettingsHelper.requiresSetup(this) && on;

        if (mustDisableNewBackgroundConnection) {
            MyApplication.updateSettingAndSync("root:background_connection_new", "false");
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsActivity.this.onBackPressed();
            }
        });

        TextView mainToolbarTitle = (TextView) findViewById(R.id.main_toolbar_title);
        mainToolbarTitle.setText(title);

        ImageView buttonPopup = (ImageView) findViewById(R.id.button_popup);
        buttonPopup.setVisibility(View.VISIBLE);

        buttonPopup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.info("on click");


                PopupMenu popup = new PopupMenu(SettingsActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.settings_top_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_logout:
                                Logger.info("clicked logout");
                                // Stops the socket with the current token before logout clears the
                                // session, then opens the login screen.
                                SocketManager.getInstance().stop(MyApplication.getUserData().getToken());
                                MyApplication.logout();
                                startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                                return true;
                        }
                        return false;
                    }
                });

                popup.show();

            }
        });

        profileLayout = findViewById(R.id.profileLayout);

        profileLayout.setOnClickListener(view -> {

            Intent i = new Intent(this, ProfileActivity.class);
            this.startActivity(i);

        });


        nameText = findViewById(R.id.E_NAME);
        profileImage = findViewById(R.id.image_profile_photo);


        // The list starts empty; onResume fills it.
        recyclerView = findViewById(R.id.rvMain);
        items = new ArrayList<>();
        setupRecyclerView();
        setupAdapter();

    }

    @Override
    protected void onResume() {
        // Loads the list from the cache at once, then again if the settings fetch succeeds, so
        // cached values show while fresh ones are fetched.
        super.onResume();

        loadProfile();

        loadSettingsItems();

        checkBackgroundConnectionPermission();

        fetchPrivacyPolicy();
        fetchTermsAndConditions();
    }
}
