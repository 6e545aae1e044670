/*
 * Fills the earnings list from the referral data held by MyApplication, one row per advocacy
 * transaction. When nothing can be listed, it shows an empty state chosen by the reason.
 * loadContent returns early without a context and switches to the empty state when the referral
 * data or its transactions are missing. Otherwise it sets the styled description and replaces the
 * adapter's items. A confirmed tap on a transaction row sends that row's advocacy contact to
 * referralListener as a single-player selection with fixed game defaults.
 */
package com.garlalia.app.fragment;

import android.view.View;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.model.Transaction;

import app.util.FormatUtils;

import listeners.CtaClickListener;

import items.ListItem;
import items.TransactionItem;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class EarningsFragment
        extends GiftableFragment
        implements CtaClickListener {

    @Override
    protected void loadContent() {
        // Everything below passes getContext() on, to the description formatting and the permission checks,
        // so nothing runs while it is null.
        if (getContext() == null)
            return;

        // Missing referral data is treated like an empty transaction list, and the check comes
        // before any of the nested getters below run.
        if (MyApplication.getUserData().getReferralData() == null) {
            // We don't have any transactions
            showEarningsEmptyState();
            return;
        }


        List<ListItem> transactionList = new ArrayList<>();
        List<Transaction> transactions = MyApplication.getUserData()
                .getReferralData()
                .getReferralEarned()
                .getAdvocacyTransactions();

        // Text between <strong> and </strong> is drawn in the bold font and the high-emphasis
        // colour. The description is set even if the list later turns out empty, but the empty
        // state then hides it.
        description.setText(FormatUtils.applyColorSpans(
                getContext(),
                MyApplication.getUserData().getReferralData().getReferralEarned().getDescription(),
                "<strong>", "</strong>",
                R.font.neusanextprobold,
                R.attr.colorHighEmphasis));

        if (transactions != null && transactions.size() != 0) {

            // Need to go through the list of transactions here
            for (Transaction item : transactions) {
                TransactionItem transactionItem = new TransactionItem();

                // The short-date flag is set on the Transaction object itself, not on the
                // TransactionItem row that wraps it.
                item.setShortDateFormat(true);
                transactionItem.setTransaction(item);
                transactionList.add(transactionItem);
            }

            showContent();
            adapter.replaceItems(transactionList);

            return;
        } else {
            Logger.info("displaying error state");
            showEarningsEmptyState();
        }
    }

    @Override
    public void onCtaClick(ListItem buttonCTAEntry, Boolean confirmed) {
        // Assumes every CTA row here is a TransactionItem; any other ListItem fails the cast.
        Transaction transaction = ((TransactionItem)buttonCTAEntry).getTransaction();

        // confirmed is unboxed, so it must not be null. An unconfirmed tap, or a row without a
        // transaction, only logs a warning.
        if (confirmed && transaction != null) {
            ArrayList<Playmate> giftList = new ArrayList<>();

            Playmate playmate = new Playmate();
            playmate.setUuid(transaction.getAdvocacyContact().getUuid());
            playmate.setProfileImage(transaction.getAdvocacyContact().getProfileImage());
            playmate.setName(transaction.getAdvocacyContact().getName());
            playmate.setShowLastInteraction(false);

            giftList.add(playmate);
            // Fixed defaults that are not taken from the transaction: every gift goes out as kadi
            // with a stake of 1000 Coins.
            String gameType = "kadi";
            String stakeType = "Coins";
            int stakeAmount = 1000;

            referralListener.onPlayersSelected(giftList, gameType, stakeType, stakeAmount);

            Logger.info("buttonCTAEntry.getKey(): %s found\t", transaction.getUuid());
        } else {
            Logger.warn("buttonCTAEntry.getKey(): %s not found\t",
                    transaction != null ? transaction.getUuid() : null);
        }
    }

    protected void showEarningsEmptyState() {

        swipeRefresh.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        description.setVisibility(View.GONE);

        // Branch order matters. The flag check wins over the permission check, so a missing
        // permission is reported only once the flag is clear. Refresh is delegated to
        // actionsListener rather than reloading here.
        if (MyApplication.isFlagSet()) {
            emptyStateHeading.setText("Loading your Contacts");
            emptyStateText.setText("Wait a few seconds and refresh");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setText("Refresh");
            emptyStateButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            actionsListener.onRefreshRequested();
                        }
                    });
        } else if (!MyApplication.hasContactsPermissions(getContext())) {
            emptyStateHeading.setText("Contacts not enabled");
            emptyStateText.setText("Pally gifts and referrals can only be sent to friends in your contact list");
            emptyStateImage.setImageResource(R.drawable.friends);

            emptyStateButton.setText("Allow Contacts");
            emptyStateButton.setOnClickListener(
                    (View view) -> {
                        MyApplication.requestContactPermissions(getContext());
                    });
        } else {
            // Only this branch hides the button, because there is no action to offer when there
            // are simply no earnings.
            emptyStateHeading.setText("No Earnings as of now");
            emptyStateText.setText("Gift, Refer and Chachisha To get Pally bonuses");
            emptyStateImage.setImageResource(R.drawable.error_not_found);
            emptyStateButton.setVisibility(View.GONE);
        }
    }
}
