/*
 * Builds a list of up to ten contacts picked at random from the app's contact map and shows them
 * in a RecyclerView through ChatAdapter. onCreate must call setupList, populateList and
 * setupAdapter in that order. setupList creates the entry list and loads the contact map,
 * populateList fills the list, and setupAdapter binds it to the view.
 */
package com.garlalia.app.activity.referral;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.PhoneBookEntry;

import adapters.ChatAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class CustomizedShareActivity extends ThemedActivity {

    private RecyclerView phoneBookList;

    private ChatAdapter adapter;
    private ArrayList entries;
    /**
     * Maps contact name to number. setupList replaces it with
     * MyApplication.getContactsNotInNone().
     */
    private HashMap phoneBook = new HashMap();

    // Picks a random color from the "mdcolor_<weight>" array resource, gray if it is missing
    private int randomColorFor(String weight) {

        // getIdentifier returns 0 when no array has that name, and the gray default is then kept.
        int colorId = getResources().getIdentifier("mdcolor_" + weight, "array", getPackageName());

        int color = Color.GRAY;

        if (colorId != 0) {
            TypedArray colors = getResources().obtainTypedArray(colorId);
            // Math.random() is below 1, so the index runs from 0 to length−1.
            int index = (int) (Math.random() * colors.length());
            color = colors.getColor(index, Color.GRAY);
            // A TypedArray must be recycled once its values have been read.
            colors.recycle();
        }

        return color;
    }

    private void setupList() {
        entries = new ArrayList();
        phoneBookList.setLayoutManager(new LinearLayoutManager(this));
        phoneBookList.smoothScrollToPosition(0);
        phoneBook = MyApplication.getContactsNotInNone();
    }

    /**
     * Reads each picked key as the contact name and each value as the number, then adds one
     * PhoneBookEntry per contact to entries.
     */
    private void populateList() {
        PhoneBookEntry entry;
        HashMap pickedContacts = randomSubset(this.phoneBook,10);
        for (Object o : pickedContacts.entrySet()) {
            Map.Entry mapElement = (Map.Entry) o;
            String contactName = (String) mapElement.getKey();
            String contactNumber = (String) mapElement.getValue();
            // A ten-digit number keeps its last nine digits behind +254, so 0123456789 becomes
            // +254123456789. Numbers of any other length pass through unchanged.
            if (contactNumber.length() == 10) {
                contactNumber = "+254" + contactNumber.substring(contactNumber.length() - 9);
            }

            // The image and time arguments are fixed strings. Only the name, number and color
            // differ between entries.
            entry = new PhoneBookEntry("image", contactName, contactNumber, "3:15 PM");

            // Each entry draws its own random color from the 400 array.
            entry.setColor(randomColorFor("400"));
            entries.add(entry);
        }
        Logger.error("Done populating the list");

    }

    private void setupAdapter() {
        adapter = new ChatAdapter(this, entries);
        phoneBookList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns min(limit, size) entries of map, picked at random and kept under their original
     * keys. For example, 25 entries with limit 10 give 10, and 4 entries give all 4. An empty map
     * gives an empty map.
     */
    public static HashMap randomSubset(HashMap map, int limit) {
        int i = 0;
        // An index-keyed copy of the entries, flattened into a list below so it can be shuffled.
        HashMap entriesByIndex = new HashMap(map.size());
        for (Object o : map.entrySet()) {
            Map.Entry m = (Map.Entry) o;
            entriesByIndex.put(i, m);
            i++;
        }
        List<Map.Entry> listValues = new ArrayList<Map.Entry>(entriesByIndex.values());
        Collections.shuffle(listValues);
        Iterator it = listValues.iterator();
        int c = 0;
        HashMap subset = new HashMap(limit);
        // The keys serve only as a counter. The loop runs min(limit, size) times and takes the
        // next shuffled entry each time, so it.next() never runs past the list.
        for (Object key: map.keySet()) {
            if(c<limit) {
                c++;
            } else break;
            Map.Entry me = (Map.Entry) it.next();
            subset.put(me.getKey(), me.getValue());
        }
        return subset;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_share);

        phoneBookList = findViewById(R.id.rvPhoneBook);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomizedShareActivity.this.onBackPressed();
            }
        });

        setupList();
        populateList();
        setupAdapter();


    }

}
