/*
 * Wraps one playmates request with the same callback contract as the history task. It calls
 * onComplete(false) after logging any network, status, body or conversion failure, and
 * onComplete(true) once the list has been passed to MyApplication.
 */
package com.garlalia.app.tasks;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIArrayResponse;
import com.garlalia.app.model.Playmate;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's playmates (contacts who play) and hands them to
 * MyApplication.saveAndDistributePlaymates, then tells the callback whether the list was updated.
 */
public class FetchContactPlaymatesTask {

    public interface PlaymatesCallback {
        void onComplete(boolean success);
    }

    /**
     * Must be non-null; every outcome calls it unchecked.
     */
    private final PlaymatesCallback callback;

    public FetchContactPlaymatesTask(PlaymatesCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Uses the array response type because here data is the list itself, not an object holding
        // a list.
        SocketManager.getInstance().getApi().getPlaymates(MyApplication.getAuthHeader()).enqueue(new Callback<GenericAPIArrayResponse>() {
            @Override
            public void onFailure(Call<GenericAPIArrayResponse> call, Throwable t) {
                Logger.logThrowable(t);
                // A failed call reports false without retrying.
                callback.onComplete(false);
            }

            @Override
            public void onResponse(Call<GenericAPIArrayResponse> call, Response<GenericAPIArrayResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logError(response.toString());
                    callback.onComplete(false);
                    return;
                }
                ArrayList<Playmate> playmates;
                try {
                    Gson gson = new Gson();
                    // The data holds generic Gson values; the tree round trip turns each element
                    // into a Playmate, and a mismatched element throws into the catch below.
                    playmates = gson.fromJson(gson.toJsonTree(response.body().getData()),
                            new TypeToken<ArrayList<Playmate>>() {
                            }.getType());
                } catch (Exception e) {
                    Logger.logThrowable(e);
                    callback.onComplete(false);
                    return;
                }
                MyApplication.saveAndDistributePlaymates(playmates);
                callback.onComplete(true);
            }
        });
    }
}
