/*
 * Runs synchronously in doWork: it checks sign-in, calls the mini-wallet endpoint with a bearer
 * token, converts the body's data to a Wallet, copies over the stored transactions and saves it.
 * The Result it returns tells WorkManager what to do next. Failure ends the work for a signed-out
 * user or empty data, and retry reschedules it after HTTP errors or thrown exceptions.
 */
package com.garlalia.app.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import retrofit2.Response;

import logging.Logger;

/**
 * One-off refresh of the mini wallet (balances only) after a transaction push. Fetches
 * v2 mini wallet and saves it, keeping the transaction list already stored, like the screens'
 * fetchMiniWallet.
 */
public class FetchMiniBalancesWorker extends Worker {

    public FetchMiniBalancesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!MyApplication.isLoggedIn()) {
            // There is nothing to fetch without a user, and retrying would not change that, so the
            // work fails.
            return Result.failure();
        }
        String token = "Bearer " + MyApplication.getUserData().getToken();
        try {
            // The worker already runs off the main thread, so the call is made synchronously.
            Response<GenericAPIResponse> response = SocketManager.getInstance().getApi().getMiniWallet(token).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return Result.retry();
            }
            Gson gson = new Gson();
            // Loosely typed data goes to a JSON tree and then to a Wallet; null data gives a null
            // wallet, which is checked below.
            JsonElement jsonElement = gson.toJsonTree(response.body().getData());
            Wallet wallet = gson.fromJson(jsonElement, Wallet.class);
            if (wallet == null) {
                Logger.debug("size is Null");
                return Result.failure();
            }
            // The mini wallet carries no transactions, so the stored ones are kept.
            wallet.setTransactions(MyApplication.getWallet().getTransactions());
            MyApplication.saveWallet(wallet);
            Logger.info("FetchMiniBalancesWorker Success");
            return Result.success();
        } catch (Exception e) {
            Logger.exception(e);
            return Result.retry();
        }
    }
}
