/*
 * Gson holder for list responses.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Array counterpart of GenericAPIResponse: the body of the list endpoints, whose "data" is a JSON
 * array that callers convert to their own element type through Gson. It is null when "data" is
 * absent.
 */
public class GenericAPIArrayResponse implements Serializable {

    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings and doubles; callers
     * re-serialize it with toJsonTree and read it back as their element type.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<Object> data;

    public ArrayList<Object> getData() {
        return data;
    }
}
