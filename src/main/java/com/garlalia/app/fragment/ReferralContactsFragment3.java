/*
 * Lists pending referral and gift contacts from the user's referral data as button rows, and sends
 * the stored message when a row's button is tapped. loadContent turns each contact whose type
 * matches a known advocacy type into a ButtonItem keyed by the contact's uuid; rows older than two
 * hours are disabled. onCtaClick maps the clicked row back to its contact through that key and
 * finds the message by the contact's message uuid. It then fills in the name and base-URL
 * placeholders and passes the result to sendGift or sendReferral, which are inherited from
 * GiftableFragment. showNoContacts picks an empty-state message based on an application flag and
 * the contacts permission.
 */
package com.garlalia.app.fragment;

import android.view.View;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.ButtonCTAEntry;
import com.garlalia.app.model.advocacy.PendingAdvocacy;
import com.garlalia.app.model.advocacy.PendingAdvocacyContact;
import com.garlalia.app.model.advocacy.PendingAdvocacyType;
import com.garlalia.app.model.advocacy.ReferralMessage;

import app.datetime.DateUtils2;
import app.util.FormatUtils;

import listeners.CtaClickListener;

import items.ButtonItem;
import items.ListItem;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReferralContactsFragment3  extends GiftableFragment implements CtaClickListener {



    /**
     * Linear search that returns the first type whose name equals the given one, or null.
     * loadContent uses the null result to skip a contact with an unknown type.
     */
    private PendingAdvocacyType findAdvocacyType(List<PendingAdvocacyType> pendingAdvocacyTypes, String type) {
        for (int i =0; i < pendingAdvocacyTypes.size(); i++) {
            if (pendingAdvocacyTypes.get(i).getType().equals(type)) {
                return pendingAdvocacyTypes.get(i);
            }
        }
        return null;
    }


    @Override
    public void onCtaClick(ListItem listItem, Boolean isCta) {

        String message = "";
        boolean foundMessage = false;

        // The click handler expects each clicked item to be a ButtonItem built by loadContent.
        ButtonItem pa = (ButtonItem) listItem;

        ButtonCTAEntry buttonCTAEntry = pa.getEntry();

        PendingAdvocacy pendingAdvocacy = MyApplication.getUserData().getReferralData().getPendingAdvocacy();

        List<PendingAdvocacyContact> pendingAdvocacyContacts = pendingAdvocacy.getPendingAdvocacyContacts();


        PendingAdvocacyContact pendingAdvocacyContact = null;
        // The key was set to the contact's uuid in loadContent, so the first contact with the same
        // uuid is the row's contact.
        for (int i = 0; i < pendingAdvocacyContacts.size(); i++) {
            if (pendingAdvocacyContacts.get(i).getUuid().equals(buttonCTAEntry.getKey())) {
                pendingAdvocacyContact = pendingAdvocacyContacts.get(i);

                Logger.info("buttonCTAEntry.getKey(): %s", buttonCTAEntry.getKey());
                break;
            }
        }


        // The message is looked up only when a contact was found; otherwise message stays empty
        // and foundMessage stays false.
        if (pendingAdvocacyContact != null) {
            List<ReferralMessage> referralMessages = MyApplication.getUserData().getReferralData().getReferralMessages();

            for (int i = 0; i < referralMessages.size(); i++) {
                if (referralMessages.get(i).getUuid().equals(pendingAdvocacyContact.getMessageUuid())) {
                    message = referralMessages.get(i).getMessage();
                    foundMessage = true;
                    break;
                }
            }
        }

        // With no contact or no message, the row's button is disabled with a short vibration. With
        // a message found but isCta false, nothing is sent.
        if (foundMessage) {

            if (isCta) {

                String baseUrl = "";

                // Unlike findAdvocacyType, this loop does not stop at a match, so the last
                // matching type supplies the base URL. If no type matches, the base URL stays
                // empty.
                for(int j =0; j< pendingAdvocacy.getPendingAdvocacyTypes().size();j++){
                    if(pendingAdvocacy.getPendingAdvocacyTypes().get(j).getType().equals(pendingAdvocacyContact.getType())){
                        baseUrl = pendingAdvocacy.getPendingAdvocacyTypes().get(j).getBaseURL();
                    }
                }


                String messageUuid = pendingAdvocacyContact.getMessageUuid();
                String contactType = pendingAdvocacyContact.getType();


                MyApplication.vibrateTick(getContext());


                // String.replace substitutes every occurrence of each placeholder literally.
                message = message.replace("{name}", pendingAdvocacyContact.getName());
                message = message.replace("{url-base}", baseUrl);

                String remotePhone = pendingAdvocacyContact.getPhone();


                //clean phone for sending
                remotePhone = remotePhone.replace("+", "");

                // Only the "re-gift" type goes to sendGift; every other type goes to sendReferral.
                // Both calls get the same "retry" mode and progress title.
                if (pendingAdvocacyContact.getType().equals("re-gift")) {
                    sendGift(pendingAdvocacyContact.getUuid(), "retry", "Sending Referral", remotePhone, message, messageUuid, pa);
                } else {
                    sendReferral(pendingAdvocacyContact.getUuid(), "retry", "Sending Referral", remotePhone, message, messageUuid, pa);
                }

            }
        }else {

            adapter.disableButtonItem(pa.getId());
            MyApplication.vibrateShort(getContext());
        }

        Logger.debug("foundMessage:%s, pendingAdvocacyContact:%s", foundMessage,
                pendingAdvocacyContact != null ? pendingAdvocacyContact.getType() : null);
    }

    @Override protected void loadContent(){

        // Returns without doing anything when the fragment has no context.
        if (getContext() == null) {
            return;
        }

        if(MyApplication.getUserData().getReferralData()==null){
            showNoContacts();
            return;
        }

        List<ListItem> items = new ArrayList<>();
        //setup header

        PendingAdvocacy pendingAdvocacy = MyApplication.getUserData().getReferralData().getPendingAdvocacy();
        // Text between the strong tags in the description is styled with the bold font and the
        // high-emphasis color attribute.
        description.setText(FormatUtils.applyColorSpans(getContext(), pendingAdvocacy.getDescription(), "<strong>", "</strong>", R.font.neusanextprobold, R.attr.colorHighEmphasis));


        //set data
        if(pendingAdvocacy.getPendingAdvocacyContacts() == null || pendingAdvocacy.getPendingAdvocacyContacts().size()==0){
            Logger.info("displaying error state");
            showNoContacts();
            return;
        }

        List<PendingAdvocacyContact> pendingAdvocacyContacts = pendingAdvocacy.getPendingAdvocacyContacts();
        List<PendingAdvocacyType> pendingAdvocacyTypes = pendingAdvocacy.getPendingAdvocacyTypes();


        // Contacts whose type has no match are skipped, so showContent can still run with an empty
        // item list.
        for(int i=0; i< pendingAdvocacyContacts.size();i++){//loop through contacts

            PendingAdvocacyType pendingAdvocacyType = findAdvocacyType(pendingAdvocacyTypes, pendingAdvocacyContacts.get(i).getType());

            //setup list
            if(pendingAdvocacyType != null){
                ButtonItem pendingContactItem = new ButtonItem();
                ButtonCTAEntry buttonCTA = new ButtonCTAEntry();

                buttonCTA.setTitle(pendingAdvocacyContacts.get(i).getName());
                buttonCTA.setSubtitle(pendingAdvocacyContacts.get(i).getPhone());
                buttonCTA.setImageUrl(pendingAdvocacyContacts.get(i).getProfileImage());
                buttonCTA.setCtaText(pendingAdvocacyType.getCtaText());
                buttonCTA.setCtaIcon(pendingAdvocacyType.getCtaIcon());
                buttonCTA.setKey(pendingAdvocacyContacts.get(i).getUuid());
                buttonCTA.setCancelable(false);


                // The limit is 1000 × 60 × 60 × 2 = 7,200,000 ms. A contact created three hours
                // ago has 10,800,000 ms elapsed and is disabled; one created exactly two hours ago
                // stays enabled.
                if(DateUtils2.getElapsedMillis(pendingAdvocacyContacts.get(i).getCreatedAt())> (1000 * 60 * 60 * 2)){
                    // older than two hours: disabled
                    pendingContactItem.setEnabled(false);
                } else {
                    pendingContactItem.setEnabled(true);
                }
                pendingContactItem.setEntry(buttonCTA);
                items.add(pendingContactItem);
            }


        }

        showContent();
        adapter.replaceItems(items);
    }

    /**
     * Shows the empty-state panel in place of the list and description, and picks one of three
     * messages.
     */
    protected void showNoContacts(){

        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        description.setVisibility(View.GONE);

        // While the flag is set, the user is told to wait, and the button forwards a refresh to
        // actionsListener.
        if(MyApplication.isFlagSet()){

            emptyStateHeading.setText("Loading your Contacts");
            emptyStateText.setText("Wait a few seconds and refresh");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setText("Refresh");

            emptyStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionsListener.onRefreshRequested();
                }
            });



        } else {

            //check permissions
            if (!MyApplication.hasContactsPermissions(getContext())) {

                emptyStateHeading.setText("Contacts not enabled");
                emptyStateText.setText("Pal gifts and referrals can only be sent to friends in your contact list");
                emptyStateImage.setImageResource(R.drawable.friends);
                emptyStateButton.setText("Allow Contacts");
                emptyStateButton.setOnClickListener((View view) -> {
                    MyApplication.requestContactPermissions(getContext());
                });


            } else {
                // With permission granted and no pending contacts, there is nothing to act on, so
                // the button is hidden.
                emptyStateHeading.setText("Not Available");
                emptyStateText.setText("You do not have pending Referrals or gifts at the moment ");
                emptyStateImage.setImageResource(R.drawable.error_not_found);
                emptyStateButton.setVisibility(View.GONE);
            }
        }
    }
}
