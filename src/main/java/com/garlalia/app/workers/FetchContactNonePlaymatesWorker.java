/*
 * Background job that fetches, with the stored bearer token, the contacts who are not playmates
 * and converts the response data into NonePlaymate objects. doWork queues the asynchronous
 * request, then waits on a single-count latch that the callback releases after storing its Result
 * in a one-element array. The shared resultBuilder gets one "status" per path immediately before
 * the Result is built. The converted list is passed to saveNonePlaymateList ahead of the null
 * check, so that call also receives null.
 */
package com.garlalia.app.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIArrayResponse;
import com.garlalia.app.model.NonePlaymate;

import com.garlalia.app.network.SocketManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

/**
 * Fetches contacts who are not playmates and stores the list through MyApplication.saveNonePlaymateList. The
 * "status" output is 10003 on success, 10001 when the body cannot be read or converted, 10002 on
 * HTTP 401, 10004 on network failure, any other code or missing user data, and 10005 when the list
 * is null.
 */
public class FetchContactNonePlaymatesWorker extends Worker {
    private Context context;
    private WorkerParameters workerParams;
    private Data.Builder resultBuilder;

    public FetchContactNonePlaymatesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;

        resultBuilder = new Data.Builder();

    }

    @NonNull
    @Override
    public Result doWork() {
        // Default failure that each path replaces; it survives only when an interrupt ends the
        // wait before the callback has run.
        final Result[] result = {Result.failure()};

        // Released by the request callback once the result is set
        final CountDownLatch latch = new CountDownLatch(1);

        // No stored "userData" means no token, so the network call is skipped and 10004 is
        // reported right away.
        if (MyApplication.getPreferencesStore().contains("userData")) {

            String token = "Bearer " + MyApplication.getUserData().getToken();

            // enqueue does not block; the callback arrives later, and the latch keeps doWork from
            // returning before it.
            SocketManager.getInstance().getApi().getContactNonePlaymates(token).enqueue(new Callback<GenericAPIArrayResponse>() {

                @Override
                public void onFailure(Call<GenericAPIArrayResponse> call, Throwable t) {
                    Logger.debug(t.toString());
                    MyApplication.logEvent("Error", "FetchAllPlaymatesWokers", t.toString());
                    resultBuilder.putInt("status", 10004);
                    result[0] = Result.failure(resultBuilder.build());
                    latch.countDown();
                }

                @Override
                public void onResponse(Call<GenericAPIArrayResponse> call, @NonNull Response<GenericAPIArrayResponse> response) {
                    // Any HTTP code besides 200 and 401 goes to default with status 10004.
                    switch (response.code()) {
                        case 200:
                            GenericAPIArrayResponse responseDate;
                            try {
                                // A null body leaves jsonElement null; fromJson then returns null,
                                // so the path reaches status 10005.
                                responseDate = response.body();
                                if (responseDate != null) {
                                    // If getData() is null this throws, and the catch reports
                                    // 10001.
                                    Logger.debug(responseDate.getData().toString());
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                                MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                                resultBuilder.putInt("status", 10001);
                                result[0] = Result.failure(resultBuilder.build());
                                latch.countDown();
                                // Early returns skip the countDown after the switch, so each
                                // releases the latch itself.
                                return;
                            }
                            Type type;
                            // The anonymous subclass records the full generic type
                            // ArrayList<NonePlaymate> so Gson can build the right element type.
                            type = new TypeToken<ArrayList<NonePlaymate>>() {

                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<NonePlaymate> array;
                            JsonElement jsonElement = null;
                            if (responseDate != null) {
                                try {
                                    // The data becomes a JSON tree so Gson can map it, regardless
                                    // of its declared type, onto NonePlaymate fields.
                                    jsonElement = gson.toJsonTree(responseDate.getData());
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

                            // Called before the null check, so a null list reaches
                            // saveNonePlaymateList too.
                            MyApplication.saveNonePlaymateList(array);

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
                    // Releases the latch for all switch paths that exit with break.
                    latch.countDown();
                }
            });


        } else {
            resultBuilder.putInt("status", 10004);
            result[0] = Result.failure(resultBuilder.build());
            latch.countDown();

        }try {
            // Blocks until a callback path or the else branch counts down; after an interrupt,
            // whatever result[0] holds at that moment is returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logger.info(result[0].toString());
        return result[0];
    }
}
