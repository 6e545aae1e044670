/*
 * Holds the referral earnings section: a list of Transaction entries from the wider model package
 * and a description. Both default to empty values, so getters return non-null results when the
 * keys are absent from the payload.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garlalia.app.model.Transaction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferralEarned implements Serializable {
    /**
     * Starts empty; Gson replaces it with the parsed list when advocacy_transactions is present.
     */
    @Expose
    @SerializedName("advocacy_transactions")
    private List<Transaction> advocacyTransactions = new ArrayList<>();

    @Expose
    @SerializedName("description")
    protected String description = "";

    public List<Transaction> getAdvocacyTransactions() {
        return advocacyTransactions;
    }

    public void setAdvocacyTransactions(List<Transaction> advocacyTransactions) {
        this.advocacyTransactions = advocacyTransactions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
