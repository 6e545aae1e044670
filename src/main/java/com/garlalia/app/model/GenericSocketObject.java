/*
 * Holds one socket message in the shape Gson maps it: JSON key "d" carries a map from string keys
 * to untyped values, and key "t" carries an integer message type.
 */
package com.garlalia.app.model;

import java.io.Serializable;
import java.util.HashMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericSocketObject implements Serializable {
    @Expose
    @SerializedName("d")
    private HashMap<String, Object> data;
    /**
     * A primitive int, so a message with no "t" key leaves it at 0.
     */
    @Expose
    @SerializedName("t")
    private int messageType;

    public GenericSocketObject() {

    }

    /**
     * @return The d
     */
    public HashMap<String, Object> getData() {
        return data;
    }

    /**
     * @param d The d
     */
    public void setData(HashMap<String, Object> d) {
        this.data = d;
    }

    /**
     * @return The t
     */
    public int getT() {
        // Reads the same messageType field that setMessage writes.
        return messageType;
    }

    /**
     * @param message The t
     */
    public void setMessage(int message) {
        this.messageType = message;
    }
}
