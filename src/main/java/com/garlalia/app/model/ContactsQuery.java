/*
 * Gson wrapper for a payload whose "data" key holds a list of InvitePlayer entries. The list stays
 * null when the key is absent.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactsQuery implements Serializable {

    @Expose
    @SerializedName("data")
    private List<InvitePlayer> data = null;

    public List<InvitePlayer> getData() {
        return data;
    }

    public void setData(List<InvitePlayer> data) {
        this.data = data;
    }
}
