/*
 * Presents two tabs, Contacts and Invite Friends, in a ViewPager linked to a TabLayout, under a
 * toolbar whose menu carries a search action wired to the platform SearchManager. Without a
 * signed-in Firebase user, onCreate logs and returns before building the pager, so the tabs and
 * pages are never created and only the toolbar is set up.
 */
package com.garlalia.app.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.fragment.ContactsFragment;
import com.garlalia.app.fragment.InviteFriendsFragment;

import logging.Logger;

public class ContactsActivity extends ThemedActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FirebaseFirestore firestore;
    private FirebaseUser currentUser;

    /**
     * Assigned only in onCreateOptionsMenu, and onBackPressed dereferences it, so back handling
     * relies on the options menu having been created.
     */
    private SearchView searchView;


    private void setupPagerAdapter(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tabs appear in insertion order, with Contacts at index 0 and Invite Friends at index 1;
        // the titles given here are what setupWithViewPager shows on the tabs.
        adapter.addFragment(new ContactsFragment(), "Contacts");
        adapter.addFragment(new InviteFriendsFragment(), "Invite Friends");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {

        // While isIconified() is false, back only calls setIconified(true); the activity is left only when
        // isIconified() is true.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar() is not null-checked; it relies on setSupportActionBar having just
        // installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.toolbar_title); // Setting toolbar title


        firestore = FirebaseFirestore.getInstance();
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            Logger.error("user not defined.");
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupPagerAdapter(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's titles and keeps the tab and page
        // selections in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_contacts, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The action view is defined in the menu resource, and the cast assumes it is the AndroidX
        // SearchView.
        searchView = (SearchView) searchMenuItem.getActionView();
        // Searchable configuration is looked up for this activity's own component, so submitted
        // queries follow the searchable setup declared for it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the default width cap, so the expanded search field can span
        // the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {

    }
}
