/*
 * Shows the contacts suggested in the user's referral data as rows and turns row taps into
 * referral sends or dismissals. loadContent reconciles the adapter with the current contacts: it
 * keeps rows still suggested, drops the rest and appends new ones, or it switches to an empty
 * state chosen by contact loading and permission status. onCtaClick looks up the tapped contact
 * and its message template, fills the template and hands it to the inherited sendReferral or
 * denyReferral.
 */
package com.garlalia.app.fragment;

import timber.log.Timber;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.view.View;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.ButtonCTAEntry;
import com.garlalia.app.model.advocacy.AdvocacyContact;
import com.garlalia.app.model.advocacy.GenericAdvocacyObject;
import com.garlalia.app.model.advocacy.ReferralData;
import com.garlalia.app.model.advocacy.ReferralMessage;

import app.util.FormatUtils;

import listeners.CtaClickListener;

import items.ButtonItem;
import items.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ReferralContactsFragment extends GiftableFragment implements CtaClickListener {


    @Override
    protected void loadContent() {
        // Returns while getContext() is null, because every later step passes it on.
        if (getContext() == null) return;
         if (MyApplication.getUserData().getReferralData() == null) {
             showEmptyState();
            return;
        }

         ReferralData referralRawData = MyApplication.getUserData().getReferralData();


        // Text between <strong> and </strong> in the description is styled by FormatUtils with the
        // bold font and the high-emphasis color.
        if (referralRawData.getReferralToContacts() != null) {
            description.setText(FormatUtils.applyColorSpans(getContext(), referralRawData.getReferralToContacts().getDescription(),
                    "<strong>",
                    "</strong>",
                    R.font.neusanextprobold,
                    R.attr.colorHighEmphasis));
        }

        List<ButtonItem> newData = new ArrayList<>();

        GenericAdvocacyObject genericAdvocacyObject = referralRawData.getReferralToContacts();

        // A null contacts object, a null list and an empty list all lead to the empty state, which
        // also hides the description set above.
        if (genericAdvocacyObject == null || genericAdvocacyObject.getAdvocacyContacts() == null
                || genericAdvocacyObject.getAdvocacyContacts().isEmpty()) {
            Timber.i("displaying error state");
            showEmptyState();
            return;
        }

        List<AdvocacyContact> newAdvocacyContacts = genericAdvocacyObject.getAdvocacyContacts();

        List<String> oldAdapterData = new ArrayList<>();

        // The list is shuffled in place, so new rows are appended in a random order on each load;
        // rows kept from before keep their positions.
        Collections.shuffle(newAdvocacyContacts);
        // Uuids of the current contacts, checked against each row entry's key, which is the
        // contact uuid set further down.
        Set<String> overridePhones = new HashSet<>();
        List<ListItem> toRemovePhones = new ArrayList<>();

        for (AdvocacyContact data : newAdvocacyContacts) {
            overridePhones.add(data.getUuid());
        }

        boolean currentDataMatchFound;


        // Rows whose key is still a current contact are kept and noted in oldAdapterData. Other
        // button rows that have an entry are collected and removed after the loop, and rows of
        // other types are left alone. Example: with rows A and B and contacts B and C, B is kept,
        // A is removed and C is added.
        for (ListItem item : (List<ListItem>) adapter.getItems()) {
            if (item instanceof ButtonItem) {
                ButtonItem button = (ButtonItem) item;

                if (Objects.nonNull(button.getEntry())) {
                    ButtonCTAEntry buttonCTAEntry = button.getEntry();

                    currentDataMatchFound = false;

                    if (newAdvocacyContacts.isEmpty()) {
                        adapter.removeItem(item);
                        continue;
                    } else {
                        String itemPhone = buttonCTAEntry.getKey();

                        if (overridePhones.contains(itemPhone)) {
                            currentDataMatchFound = true;
                            oldAdapterData.add(itemPhone);
                        }
                    }

                    if (!currentDataMatchFound) {
                        toRemovePhones.add(item);
                    }
                }
            }
        }

        adapter.removeItems(toRemovePhones);

        for (AdvocacyContact contact : newAdvocacyContacts) {
            String uuid = contact.getUuid();
            Timber.i("newAdvocacyContacts %s", uuid);
            // Contacts already shown as rows are skipped, so a reload adds no second row for them.
            if (oldAdapterData.contains(uuid)) continue;
            ButtonItem buttonItem = new ButtonItem();
            ButtonCTAEntry entry = new ButtonCTAEntry();
            // The key is the contact uuid; onCtaClick and the next reload both match rows by it.
            entry.setKey(uuid);
            entry.setTitle(contact.getName());
            entry.setSubtitle(contact.getPhone());
            entry.setImageUrl(contact.getProfileImage());
            entry.setCtaText(genericAdvocacyObject.getCtaText());
            entry.setCtaIcon(genericAdvocacyObject.getCtaIcon());
            entry.setCancelable(true);
            buttonItem.setEntry(entry);
            newData.add(buttonItem);
        }

        // The list is shown before rows are added. When every contact is already shown, newData is
        // empty and the list keeps only its kept rows.
        showContent();
        adapter.addItems(newData);

    }

    /**
     * Finds the contact whose uuid equals the row key, then the referral message whose uuid equals
     * that contact's message uuid. If either lookup fails, the button is disabled with a short
     * vibration and no request is sent.
     */
    @Override
    public void onCtaClick(ListItem listItem, Boolean isSelected) {
        ButtonItem buttonItem = (ButtonItem) listItem;
        ButtonCTAEntry buttonCTAEntry = buttonItem.getEntry();
        String message = "";
        AdvocacyContact advocacyContact = null;

        GenericAdvocacyObject genericAdvocacyObject = MyApplication.getUserData().getReferralData().getReferralToContacts();

        List<AdvocacyContact> advocacyContacts = genericAdvocacyObject.getAdvocacyContacts();

        for (int i = 0; i < advocacyContacts.size(); i++) {
            if (advocacyContacts.get(i).getUuid().equals(buttonCTAEntry.getKey())) {
                advocacyContact = advocacyContacts.get(i);
                Timber.i("buttonCTAEntry.getKey(): %s", buttonCTAEntry.getKey());
                break;
            }
        }

        boolean messageFound = false;

        if (advocacyContact != null) {
            List<ReferralMessage> referralMessages =
                    MyApplication.getUserData().getReferralData().getReferralMessages();

            for (int i = 0; i < referralMessages.size(); i++) {
                if (referralMessages.get(i).getUuid().equals(advocacyContact.getMessageUuid())) {
                    message = referralMessages.get(i).getMessage();
                    messageFound = true;
                    break;
                }
            }
        }

        if (messageFound) {
            if (isSelected) {
                MyApplication.vibrateTick(getContext());
                String targetFriend = "Sending Referral";
                // Fills the template: {name} and {url-base} are replaced, each <boost>...</boost>
                // block is removed with its text, and the no-boost tags are dropped but their text
                // is kept. Example: "Hi {name}<boost> bonus</boost><no-boost>!</no-boost>" for Ann
                // gives "Hi Ann!".
                message = message.replace("{name}", advocacyContact.getName())
                        .replace("{url-base}", genericAdvocacyObject.getBaseURL())
                        .replaceAll("<boost>.*?</boost>", "")
                        .replaceAll("<no-boost>|</no-boost>", "");

                // Only plus signs are removed, so +123 456 becomes 123 456. This form is the share
                // target, while the uuid identifies the contact to the server.
                String phone = advocacyContact.getPhone().replace("+","");

                // The type is "new" and the message uuid is empty, so the request body carries
                // only uuid and type.
                sendReferral(advocacyContact.getUuid(), "new", targetFriend, phone, message,"", buttonItem);

            } else {
                MyApplication.vibrateShort(getContext());
                String cancelSugg = "Removing Suggestion";
                denyReferral(advocacyContact.getUuid(), cancelSugg, buttonItem);
            }
        } else {
            adapter.disableButtonItem(buttonItem.getId());
            MyApplication.vibrateShort(getContext());
        }
    }


    /**
     * Picks one of three empty states in this order: contacts still loading, contacts permission
     * missing, or nothing to suggest. The first two set a button action; the last hides the
     * button.
     */
    protected void showEmptyState() {
        swipeRefresh.setVisibility(GONE);
        emptyStateLayout.setVisibility(VISIBLE);
        description.setVisibility(GONE);
          // A set flag with an empty contacts map is treated as contacts still loading. The
          // Refresh button then asks the host to refresh, as a pull does.
          if (MyApplication.isFlagSet() && MyApplication.getContactsMap().size() == 0) {
            // show loading contacts

            emptyStateHeading.setText("Loading your Contacts");
            emptyStateText.setText("Wait a few seconds and refresh");
            // image
            emptyStateImage.setImageResource(R.drawable.error_not_found);

            emptyStateButton.setText("Refresh");
            emptyStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsListener.onRefreshRequested();
                }
            });

        } else if (!MyApplication.hasContactsPermissions(getContext())) {
            emptyStateHeading.setText("Contacts not enabled");
            emptyStateText.setText("Rafiki gifts and referrals can only be sent to friends in your contact list");
            // image
            emptyStateImage.setImageResource(R.drawable.friends);

            emptyStateButton.setText("Allow Contacts");
            emptyStateButton.setOnClickListener(view -> MyApplication.requestContactPermissions(getContext()));
        } else {
            emptyStateHeading.setText("Not Available");
            emptyStateText.setText("Try referring again tomorrow");
            // image
            emptyStateImage.setImageResource(R.drawable.error_not_found);

            emptyStateButton.setVisibility(GONE);
        }

    }
}
