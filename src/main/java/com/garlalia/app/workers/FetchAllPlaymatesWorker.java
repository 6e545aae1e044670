/*
 * Background job that requests the playmate list with the stored bearer token, converts the
 * response data into GenericPlaymate objects and reports the outcome as output Data. doWork runs
 * on the worker thread, enqueues the asynchronous request, then blocks on a one-count latch. The
 * Retrofit callback writes its result into a one-element array and counts the latch down on each
 * path, which is what lets doWork return. The shared resultBuilder receives one "status" value per
 * path right before the result is built.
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
import com.garlalia.app.model.GenericPlaymate;

import com.garlalia.app.network.SocketManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

/**
 * Fetches every playmate for the signed-in user and hands the list to MyApplication.saveAllPlaymateList. The output
 * Data always carries a "status" code: 10003 on success, 10001 when the body cannot be read or
 * converted, 10002 on HTTP 401, 10004 on network failure, any other code or no stored user data,
 * and 10005 when the list comes out null.
 */
public class FetchAllPlaymatesWorker extends Worker {

    private Context context;
    private WorkerParameters workerParams;
    private Data.Builder resultBuilder;

    public FetchAllPlaymatesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;

        resultBuilder = new Data.Builder();


    }

    @NonNull
    @Override
    public Result doWork() {
        // Placeholder replaced on every path; it is what doWork returns if an interrupt ends the
        // wait before the callback has run.
        final Result[] result = {Result.failure()};

        // Released by the request callback once the result is set
        final CountDownLatch latch = new CountDownLatch(1);

        // Without saved "userData" there is no token, so the request is skipped and the else
        // branch reports 10004 at once.
        if (MyApplication.getPreferencesStore().contains("userData")) {

            String token = "Bearer " + MyApplication.getUserData().getToken();

            // enqueue returns immediately and delivers the callback asynchronously, which is why
            // doWork waits on the latch further down.
            SocketManager.getInstance().getApi().getAllPlaymates(token).enqueue(new Callback<GenericAPIArrayResponse>() {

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
                    // Only 200 and 401 are handled specially; every other HTTP code, including
                    // other 2xx codes, falls to default.
                    switch (response.code()) {
                        case 200:
                            GenericAPIArrayResponse responseDate;
                            try {
                                // A null body skips conversion: jsonElement stays null, fromJson
                                // of a null element gives null, and the path ends with status
                                // 10005.
                                responseDate = response.body();
                                if (responseDate != null) {
                                    // This logging call also throws when getData() is null, which
                                    // the catch below turns into status 10001.
                                    Logger.debug(responseDate.getData().toString());
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                                MyApplication.logEvent("Error", "FetchContactPlaymatesTask", e.toString());
                                resultBuilder.putInt("status", 10001);
                                result[0] = Result.failure(resultBuilder.build());
                                // Early returns count the latch down themselves because they skip
                                // the shared countDown at the end of onResponse.
                                latch.countDown();
                                return;
                            }
                            Type type;
                            // The anonymous subclass keeps the generic type
                            // ArrayList<GenericPlaymate>, which a plain class literal would lose
                            // to erasure.
                            type = new TypeToken<ArrayList<GenericPlaymate>>() {

                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<GenericPlaymate> array;
                            JsonElement jsonElement = null;
                            if (responseDate != null) {
                                try {
                                    // Converting the data to a JSON tree lets Gson remap it,
                                    // whatever its declared type, onto GenericPlaymate fields.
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

                            // The list is saved only when non-null; a null list stores nothing and
                            // reports 10005.
                            if (array != null) {
                                Logger.debug("size is %s", array.size());
                                MyApplication.saveAllPlaymateList(array);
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
                            // On 401, MyApplication.logout runs before the failure is reported with
                            // 10002.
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
                    // One countDown serves every switch path that ends with break instead of
                    // return.
                    latch.countDown();
                }
            });


        } else {
            resultBuilder.putInt("status", 10004);
            result[0] = Result.failure(resultBuilder.build());
            latch.countDown();

        }
        try {
            // Waits until the callback or the else branch counts down; an interrupt is only
            // printed, and whatever result[0] holds is returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Logger.info(result[0].toString());
        return result[0];
    }
}
