/*
 * Wraps one play-history request, and every path ends in exactly one onComplete call. It passes
 * false for a network failure, an error status, an empty body, a conversion error or missing
 * activities, and true only after the list is saved.
 */
package com.garlalia.app.tasks;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GameActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the signed-in user's play history ("activities") and stores it through
 * MyApplication.saveActivityHistory, then tells the callback whether the stored copy was updated.
 */
public class FetchActivityHistoryTask {

    /**
     * Called on Retrofit's callback thread, which is the Android main thread by default, so it may
     * touch views.
     */
    public interface ActivityHistoryCallback {
        void onComplete(boolean success);
    }

    /**
     * Must be non-null, because every path calls it without a check.
     */
    private final ActivityHistoryCallback callback;

    public FetchActivityHistoryTask(ActivityHistoryCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        SocketManager.getInstance().getApi().getPlayHistory(MyApplication.getAuthHeader()).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logThrowable(t);
                callback.onComplete(false);
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logError(response.toString());
                    callback.onComplete(false);
                    return;
                }
                ArrayList<GameActivity> activities;
                try {
                    Gson gson = new Gson();
                    // Only the "activities" entry of data is used; it is re-serialized and read as
                    // a typed list. A null data throws here and is caught, ending in false.
                    activities = gson.fromJson(gson.toJsonTree(response.body().getData().get("activities")),
                            new TypeToken<ArrayList<GameActivity>>() {
                            }.getType());
                } catch (Exception e) {
                    Logger.logThrowable(e);
                    callback.onComplete(false);
                    return;
                }
                // Gson yields null when "activities" is absent or JSON null; the stored history is
                // then left as it was.
                if (activities == null) {
                    callback.onComplete(false);
                    return;
                }
                MyApplication.saveActivityHistory(activities);
                callback.onComplete(true);
            }
        });
    }
}
