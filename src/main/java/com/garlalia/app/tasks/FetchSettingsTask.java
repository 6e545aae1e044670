/*
 * Enqueues an authenticated settings request and handles the reply in Retrofit's callback. The
 * body's data is converted to a list of SettingsEntry by a Gson round trip and stored only when
 * that works. Each path calls SettingsCallback.onComplete exactly once. The entries are stored
 * before the success call, so a listener can read the new entries straight away.
 */
package com.garlalia.app.tasks;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIArrayResponse;
import com.garlalia.app.model.SettingsEntry;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's settings entries from the server and stores them through
 * MyApplication.setSettingsEntries, then tells the callback whether they were updated.
 */
public class FetchSettingsTask {

    public interface SettingsCallback {
        void onComplete(boolean success);
    }

    private final SettingsCallback callback;

    public FetchSettingsTask(SettingsCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        SocketManager.getInstance().getApi().getSettings(MyApplication.getAuthHeader()).enqueue(new Callback<GenericAPIArrayResponse>() {
            @Override
            public void onFailure(Call<GenericAPIArrayResponse> call, Throwable t) {
                Logger.logThrowable(t);
                callback.onComplete(false);
            }

            @Override
            public void onResponse(Call<GenericAPIArrayResponse> call, Response<GenericAPIArrayResponse> response) {
                // A successful status with an empty body is handled like an HTTP error.
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logError(response.toString());
                    callback.onComplete(false);
                    return;
                }
                ArrayList<SettingsEntry> entries;
                try {
                    Gson gson = new Gson();
                    // getData() holds loosely typed values, so it is first turned into a JSON tree
                    // and then read back as the typed list; a shape mismatch throws and lands in
                    // the catch.
                    entries = gson.fromJson(gson.toJsonTree(response.body().getData()),
                            new TypeToken<ArrayList<SettingsEntry>>() {
                            }.getType());
                } catch (Exception e) {
                    Logger.logThrowable(e);
                    callback.onComplete(false);
                    return;
                }
                // Null data becomes a JSON null, which Gson reads back as null. An empty array
                // instead gives an empty list, which is stored and reported as success.
                if (entries == null) {
                    callback.onComplete(false);
                    return;
                }
                MyApplication.setSettingsEntries(entries);
                callback.onComplete(true);
            }
        });
    }
}
