/*
 * Background job that asks the server for community players using the stored bearer token, takes
 * the "players" entry of the response data and converts it into CommunityPlayer objects. doWork
 * enqueues the asynchronous call and then blocks on a latch of count one until the callback has
 * placed a Result in the one-element array and counted down. Every outcome path writes a single
 * "status" into the shared resultBuilder just before building its Result. Unlike a null-guarded
 * save, the converted list is handed to saveCommunityPlayerList before the null check.
 */
package com.garlalia.app.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.garlalia.app.model.CommunityPlayer;
import com.garlalia.app.model.GenericAPIResponse;

import com.garlalia.app.network.SocketManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

/**
 * Fetches community players and stores the list through MyApplication.saveCommunityPlayerList. The "status" output is
 * 10003 on success, 10001 on a read or conversion error, 10002 on HTTP 401, 10004 on network
 * failure, other codes or no stored user data, and 10005 for a null list.
 */
public class FetchCommunityPlayersWorker extends Worker {

    private Context context;
    private WorkerParameters workerParams;
    private Data.Builder resultBuilder;

    public FetchCommunityPlayersWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;

        resultBuilder = new Data.Builder();

    }


    @NonNull
    @Override
    public Result doWork() {
        // Starts as a bare failure and is overwritten by each path; it is returned as-is only if
        // the wait is interrupted first.
        final Result[] result = {Result.failure()};

        // Released by the request callback once the result is set
        CountDownLatch latch = new CountDownLatch(1);

        // The token comes from stored user data, so without the "userData" key no request is made
        // and 10004 is reported directly.
        if (MyApplication.getPreferencesStore().contains("userData")) {

            String token = "Bearer " + MyApplication.getUserData().getToken();

            // The request runs asynchronously, so this thread continues to latch.await while the
            // callback is pending.
            SocketManager.getInstance().getApi().getCommunityPlayers(token).enqueue(new Callback<GenericAPIResponse>() {

                @Override
                public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                    Logger.debug(t.toString());
                    MyApplication.logEvent("Error", "FetchAllPlaymatesWokers", t.toString());
                    resultBuilder.putInt("status", 10004);
                    result[0] = Result.failure(resultBuilder.build());
                    latch.countDown();
                }

                @Override
                public void onResponse(Call<GenericAPIResponse> call, @NonNull Response<GenericAPIResponse> response) {
                    // HTTP codes other than 200 and 401 all land in default, reported as 10004.
                    switch (response.code()) {
                        case 200:
                            GenericAPIResponse responseDate;
                            try {
                                // If the body is null, jsonElement stays null below, fromJson
                                // returns null for it, and the result is status 10005.
                                responseDate = response.body();
                                if (responseDate != null) {
                                    // Throws if getData() is null, and the catch maps that to
                                    // status 10001.
                                    Logger.debug(responseDate.getData().toString());
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                                MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                                resultBuilder.putInt("status", 10001);
                                result[0] = Result.failure(resultBuilder.build());
                                latch.countDown();
                                // Returning early skips the countDown after the switch, so the
                                // latch is released here instead.
                                return;
                            }
                            // This TypeToken comes from Guava's reflect package; its anonymous
                            // subclass still captures ArrayList<CommunityPlayer> for Gson.
                            Type type = new TypeToken<ArrayList<CommunityPlayer>>() {}.getType();
                            Gson gson = new Gson();
                            ArrayList<CommunityPlayer> array;
                            JsonElement jsonElement = null;
                            if (responseDate != null) {
                                try {
                                    // Only the "players" entry of the data is converted; if that
                                    // entry is absent, get yields null, and the null element later
                                    // converts to a null list and status 10005.
                                    jsonElement = gson.toJsonTree(responseDate.getData().get("players"));
                                } catch (Exception e) {
                                    Logger.error(e);
                                    MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                                    resultBuilder.putInt("status", 10001);
                                    result[0] = Result.failure(resultBuilder.build());
                                    latch.countDown();
                                    return;
                                }
                            }
                            try {
                                array = gson.fromJson(jsonElement, type);
                            } catch (Exception e) {
                                MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                                Logger.error(e);
                                resultBuilder.putInt("status", 10001);
                                result[0] = Result.failure(resultBuilder.build());
                                latch.countDown();
                                return;
                            }

                            // Runs before the null check, so a null list is passed to
                            // saveCommunityPlayerList as well.
                            MyApplication.saveCommunityPlayerList(array);

                            if (array != null) {
                                Logger.debug("size is %s", array.size());
                                resultBuilder.putInt("status", 10003);
                                result[0] = Result.success(resultBuilder.build());
                            } else {
                                Logger.debug("size is Null");
                                resultBuilder.putInt("status", 10005);
                                result[0] = Result.failure(resultBuilder.build());
                            }
                            break;
                        case 401:
                            Logger.info(response.toString());
                            // On 401, MyApplication.logout runs before status 10002 is reported.
                            MyApplication.logout();
                            resultBuilder.putInt("status", 10002);
                            result[0] = Result.failure(resultBuilder.build());
                            break;
                        default:
                            Logger.info(response.toString());
                            resultBuilder.putInt("status", 10004);
                            result[0] = Result.failure(resultBuilder.build());
                            break;
                    }
                    // Shared release for the three switch outcomes that break rather than return.
                    latch.countDown();
                }
            });
        } else {
            resultBuilder.putInt("status", 10004);
            result[0] = Result.failure(resultBuilder.build());
            latch.countDown();

        }
        try {
            // The thread stays here until the latch reaches zero; an InterruptedException is
            // printed and the current result[0] is returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logger.info(result[0].toString());
        return result[0];
    }
}
