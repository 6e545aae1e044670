package com.garlalia.app.activity.referral;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.advocacy.ReferralData;

import mj.d_2;
import mj.f0_2;
import mj.f_2;

import pj.a_2;

/**
 * Receives advocacy data and updates the data object
 * in MyApplication and the UI.
 */
class AdvocacyDataCallback implements f_2 {

    final AdvocacyLandingPageActivity activity;
    AdvocacyDataCallback(AdvocacyLandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d_2 call, Throwable t) {
        // On failure the stored data is left unchanged, but the adapter is still called on the UI
        // thread.
        activity.runOnUiThread(() -> activity.adapter.t());
    }

    @Override
    public void b(d_2 call, f0_2 response) {

        if (response.e()) {

            GenericAPIResponse loginResponse = ((GenericAPIResponse) response.a());
            Gson gson = new Gson();
            JsonElement element = gson.C(loginResponse.getData());
            // A parse failure is caught, leaving the stored referral data and stats unchanged.
            try {
                MyApplication.updateReferralData(gson.fromJson(element, ReferralData.class));
                activity.updateStats();
            } catch (Exception e) {
                a_2.f(e);
            }

        } else {
            response.b();
        }
        // Runs after both success and error responses.
        activity.runOnUiThread(() -> activity.adapter.t());
    }
}
