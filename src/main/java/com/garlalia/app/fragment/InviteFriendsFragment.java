/*
 * Builds the invite list by walking the stored contact map (name to number) and keeping the
 * entries whose number is in the none-playmate set. It then shows them in a RecyclerView with this
 * fragment as the selection listener. The list is built once per view creation from whatever
 * MyApplication holds at that moment.
 */
package com.garlalia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.dao.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import adapters.ContactsAdapter;
import app.util.ShareUtils;

/**
 * The "Invite Friends" tab of ContactsActivity: the phone's contacts the server found not playing
 * (the none-playmates); picking one shares an invite to that number.
 */
public class InviteFriendsFragment extends Fragment implements ContactsAdapter.ContactSelectedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_contacts, container, false);
        ArrayList<Contact> contacts = new ArrayList<>();
        HashSet none = MyApplication.getNonePlaymatePhones();
        for (Object entry : MyApplication.getContactsMap().entrySet()) {
            Map.Entry contact = (Map.Entry) entry;
            // The match is by equals on the stored number string, so a number formatted
            // differently from the server's copy is left out.
            if (none.contains(contact.getValue())) {
                contacts.add(new Contact((String) contact.getKey(), (String) contact.getValue(), null, null));
            }
        }
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ContactsAdapter(getContext(), contacts, this));
        return view;
    }

    @Override
    public void onContactSelected(Contact contact) {
        // The invite goes to the number and name captured when the list was built.
        ShareUtils.shareInviteToContact(getContext(), contact.getPhone(), contact.getName());
    }
}
