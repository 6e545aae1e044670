package com.garlalia.app.model;

import com.google.gson.Gson;
import com.google.gson.p_2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import qe.d0_2;

public class GenericAPIResponse implements Serializable {

    @pe.a_2
    @pe.c_2("data")
    private HashMap<String, Object> data;
    @pe.a_2
    @pe.c_2("message")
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
     * p_2. The result comes from Arrays.asList, so it is fixed-size and adding or removing throws.
     */
    public <T> List<T> getArray(String key, Class<T[]> classOfT) {
        if (data.containsKey(key)) {
            Gson gson = new Gson();
            T[] bla = gson.h(gson.C(data.get(key)), classOfT);
            return Arrays.asList(bla);
        }
        throw new p_2("key not found");
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    /**
     * Same Gson conversion as getArray for a single object; an absent key also throws p_2.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        if(data.containsKey(key)) {
            Gson gson = new Gson();
            T obj = gson.i(gson.C(data.get(key)), classOfT);
            return d0_2.b(classOfT).cast(obj);
        } else {
            throw new p_2("key not found");
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
