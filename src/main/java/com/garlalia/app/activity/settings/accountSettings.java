/*
 * Hosts a preference screen built from the root_preferences XML inside a generic settings layout,
 * with an up button whenever an action bar exists.
 */
package com.garlalia.app.activity.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;

public class accountSettings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_settings_activity);
		// replace removes any fragment already in the settings container, so a recreated activity
		// ends up with one preference fragment instead of stacked copies.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.settings, new RootPreferencesFragment()).commit();

        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
	}

    /**
     * A non-null rootKey makes the nested PreferenceScreen with that key the root of the inflated
     * hierarchy.
     */
    public static class RootPreferencesFragment extends PreferenceFragmentCompat {
            @Override
            public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
                setPreferencesFromResource(R.xml.root_preferences, rootKey);
            }

    }

}
