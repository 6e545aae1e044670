package com.garlalia.app.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.google.gson.internal.Primitives;

public class GenericAPIResponse implements Serializable {

    @Expose
    @SerializedName("data")
    private HashMap<String, Object> data;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Starts with an empty message and an empty map, so getData and the key lookups work before
     * anything is set.
     */
    public GenericAPIResponse() {
        message = "";
        data = new HashMap<>();
    }

    /**
     * Converts the stored value to the requested array type through Gson. An absent key throws
     * JsonParseException. The result comes from Arrays.asList, so it is fixed-size and adding or removing throws.
     */
    public <T> List<T> getArray(String key, Class<T[]> classOfT) {
        if (data.containsKey(key)) {
            Gson gson = new Gson();
            return Arrays.asList(gson.fromJson(gson.toJsonTree(data.get(key)), classOfT));
        }
        throw new JsonParseException("key not found");
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    /**
     * Same Gson conversion as getArray for a single object; an absent key also throws JsonParseException.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        if(data.containsKey(key)) {
            Gson gson = new Gson();
            T obj = gson.fromJson(gson.toJsonTree(data.get(key)), classOfT);
            return Primitives.wrap(classOfT).cast(obj);
        } else {
            throw new JsonParseException("key not found");
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
