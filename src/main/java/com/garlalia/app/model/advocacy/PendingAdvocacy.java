/*
 * Groups the pending advocacy items: a list of pending types, a list of pending contacts and a
 * description. Both lists and the description start as empty values, so a payload that omits any
 * of these keys still yields non-null results from the getters.
 */
package com.garlalia.app.model.advocacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PendingAdvocacy implements Serializable {
    /**
     * Starts as an empty mutable list; Gson replaces it with a new list when the key is present.
     */
    @Expose
    @SerializedName("pending_advocacy_types")
    private List<PendingAdvocacyType> pendingAdvocacyTypes =  new ArrayList<>();

    @Expose
    @SerializedName("pending_advocacy_contacts")
    private List<PendingAdvocacyContact> pendingAdvocacyContacts = new ArrayList<>();

    /**
     * Protected with an empty-string default, matching the description field of
     * GenericAdvocacyObject.
     */
    @Expose
    @SerializedName("description")
    protected String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PendingAdvocacyType> getPendingAdvocacyTypes() {
        return pendingAdvocacyTypes;
    }

    /**
     * Assigns without copying or null checks, so passing null here undoes the empty-list default.
     */
    public void setPendingAdvocacyTypes(List<PendingAdvocacyType> pendingAdvocacyTypes) {
        this.pendingAdvocacyTypes = pendingAdvocacyTypes;
    }

    public List<PendingAdvocacyContact> getPendingAdvocacyContacts() {
        return pendingAdvocacyContacts;
    }

    public void setPendingAdvocacyContacts(List<PendingAdvocacyContact> pendingAdvocacyContacts) {
        this.pendingAdvocacyContacts = pendingAdvocacyContacts;
    }
}
