/*
 * Shows the signed-in user's friends in a RecyclerView, with a toolbar search that filters the
 * list. onCreateView builds the list, the adapter and the layout, starts loadContacts and then
 * enables the options menu. The SearchView in that menu drives the adapter's filter. loadContacts
 * asks the SocketManager API for the current user's friends; on a usable reply it replaces the
 * contents of the list the adapter was built with and notifies the adapter. Tapping a contact only
 * shows a toast with its name and phone.
 */
package com.garlalia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.FriendsList;
import com.garlalia.app.model.FriendsListRequest;
import com.garlalia.app.model.dao.Contact;
import com.garlalia.app.network.SocketManager;

import adapters.ContactsAdapter;

import util.SpacingItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment
        extends Fragment
        implements ContactsAdapter.ContactSelectedListener {
    private FirebaseFirestore firestore;
    private FirebaseUser firebaseUser;
    private SearchView searchView;
    /**
     * Raw list created in onCreateView and handed to ContactsAdapter. loadContacts clears and
     * refills this same instance rather than assigning a new one, so it stays the object the
     * adapter was constructed with.
     */
    private List contacts;
    private Gson gson;

    private RecyclerView recyclerView;
    private ContactsAdapter contactsAdapter;
    private SocketManager apiClient;

    public ContactsFragment() {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts, menu);

        final MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchViewItem.getActionView();

        // Both query callbacks filter the contacts list
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                contactsAdapter.getFilter().filter(query);
                // Returning false lets the SearchView carry out its default submit handling after
                // the filter has been applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                contactsAdapter.getFilter().filter(query);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(
            LayoutInflater       paramLayoutInflater,
            ViewGroup            paramViewGroup,
            Bundle               paramBundle) {

        firestore = FirebaseFirestore.getInstance();
        // Null when nobody is signed in; loadContacts reads its uid without a check, so this
        // fragment expects a signed-in user.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        apiClient = SocketManager.getInstance();

        Context context = MyApplication.getAppContext();

        View fragmentView = paramLayoutInflater.inflate(R.layout.content_contacts,
                paramViewGroup, false);

        recyclerView = (RecyclerView) fragmentView
                .findViewById(R.id.recycler_view);

        contacts = (List) new ArrayList<Contact>();

        // The adapter receives the contacts list itself, cast to ArrayList, so contacts has to
        // remain an ArrayList instance.
        contactsAdapter = new ContactsAdapter(context,
                (ArrayList) contacts, this);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(
                new SpacingItemDecoration(context, 1, 36));

        recyclerView.setAdapter(contactsAdapter);

        GsonBuilder builder = new GsonBuilder();
        // The pattern gives month and day without zero padding, a two-digit year, and a 12-hour
        // time with an AM/PM marker.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        // Runs before setHasOptionsMenu. Both steps rely only on contactsAdapter existing: the
        // network reply refills its list and the search callbacks filter it.
        loadContacts();
        // Opting in here is what makes the host call onCreateOptionsMenu, so the search listener
        // is attached only after the adapter has been created.
        setHasOptionsMenu(true);

        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                // The click is consumed without further action because the SearchView action view
                // handles searching itself; returning true keeps the click from reaching super.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onContactSelected(Contact contact) {
        Toast.makeText(MyApplication.getAppContext(),
                        "Selected: " + contact.getName() + ", " + contact.getPhone(),
                        Toast.LENGTH_SHORT)
                .show();
    }

    public void loadContacts() {
        // Asynchronous Retrofit call keyed by the Firebase uid. enqueue returns at once, and the
        // callback fills the list later.
        Call contactsRequest = this.apiClient.getApi().getFriends(this.firebaseUser.getUid());
        contactsRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed request leaves whatever contacts are already displayed.
                Logger.debug("Error sending game request %s", t.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                FriendsListRequest result = (FriendsListRequest) response.body();
                // Retrofit returns a null body for unsuccessful responses, so in that case the
                // current list is kept unchanged.
                if (result == null) {
                    Logger.debug("Error loading friends list");
                    return;
                }
                List<FriendsList> friendsListFound = result.getFriendsList();
                Logger.debug("Response: %s", friendsListFound.toString());
                // The list is cleared only once a body has arrived, so a reply with 3 friends
                // replaces, for example, 5 old entries with exactly 3 rather than appending to
                // them.
                ContactsFragment.this.contacts.clear();

                for (FriendsList contact : friendsListFound) {
                    Logger.debug(contact.getName());
                    String name = contact.getName();
                    String phone = contact.getPhone();
                    String imageUrl = contact.getAvatar();
                    String userId = contact.getId();

                    // The constructor arguments are in the order name, phone, avatar URL, user id.
                    Contact item = new Contact(name, phone, imageUrl, userId);
                    ContactsFragment.this.contacts.add(item);
                }

                // A full data-set refresh, since the whole list was rebuilt.
                ContactsFragment.this.contactsAdapter.notifyDataSetChanged();
            }
        });
    }

}
