/*
 * Retrofit callback for the advocacy request made by AdvocacyLandingPageActivity. A successful
 * response is stored as the app's referral data and the activity's stats are redrawn. After a
 * success, an error status or a failure, the activity's pager adapter is notified on the UI
 * thread.
 */
package com.garlalia.app.activity.referral;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.advocacy.ReferralData;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import timber.log.Timber;

/**
 * Receives advocacy data and updates the data object
 * in MyApplication and the UI.
 */
class AdvocacyDataCallback implements Callback {

    final AdvocacyLandingPageActivity activity;
    AdvocacyDataCallback(AdvocacyLandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.runOnUiThread(() -> activity.adapter.notifyDataSetChanged());
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful()) {

            GenericAPIResponse loginResponse = ((GenericAPIResponse) response.body());
            Gson gson = new Gson();
            // The generic data payload is turned into a JSON tree and then bound to ReferralData,
            // which maps whatever object it holds onto the typed model. A mapping error inside the
            // try is only logged, and the adapter is still notified.
            JsonElement element = gson.toJsonTree(loginResponse.getData());
            try {
                MyApplication.setReferralData(gson.fromJson(element, ReferralData.class));
                activity.updateStats();
            } catch (Exception e) {
                Timber.e(e);
            }

        } else {
            response.code();
        }
        activity.runOnUiThread(() -> activity.adapter.notifyDataSetChanged());
    }
}
