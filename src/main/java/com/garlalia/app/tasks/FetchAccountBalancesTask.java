/*
 * Sends one wallet request and, on success, converts the response's data into a Wallet and saves
 * it. Every failure is only logged, and the stored wallet is left untouched.
 */
package com.garlalia.app.tasks;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.network.SocketManager;
import com.google.gson.Gson;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's wallet (balances) and stores it through MyApplication.saveWallet. Nobody
 * waits for the result.
 */
public class FetchAccountBalancesTask {

    public void execute() {
        // Each call sends a new request; overlapping calls save in whichever order their responses
        // arrive.
        SocketManager.getInstance().getApi().getWallet(MyApplication.getAuthHeader()).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logThrowable(t);
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logError(response.toString());
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // The data arrives as generic Gson values, so it is turned back into a JSON
                    // tree and read as a Wallet; a shape mismatch throws and is caught below.
                    Wallet wallet = gson.fromJson(gson.toJsonTree(response.body().getData()), Wallet.class);
                    MyApplication.saveWallet(wallet);
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        });
    }
}
