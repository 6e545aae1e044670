/*
 * Carries one message as an ID plus a flat map from string keys to string values, bound by Gson to
 * the JSON keys messageID and data.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ServiceSocketMessage {

    @Expose
    @SerializedName( "messageID" )
    private String messageID;

    @Expose
    @SerializedName( "data" )
    private Map<String, String> data;

    /**
     * Returns the stored map itself, so changes made through it alter this message.
     */
    public Map<String, String> getData() {
        return data;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setData( Map<String, String> data ) {
        this.data = data;
    }

    public void setMessageID( String messageID ) {
        this.messageID = messageID;
    }

}
