/*
 * Retrofit callback for one purchase request. On either outcome it first dismisses the activity's
 * progress dialog. It then shows an error toast for a failed call or any status other than 200 or
 * 201; otherwise it shows the activity's payment prompt quoting the amount and the user's phone
 * number.
 */
package com.garlalia.app.activity.wallet;

import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import com.app.resources.MyApplication;

import app.util.FormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

class PurchaseCallback implements Callback {
    final DepositActivity activity;
    final int amount;

    PurchaseCallback(DepositActivity depositActivity, int amount) {
        this.activity = depositActivity;
        this.amount = amount;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        //handle failed call
        Logger.logError(t);
        Toast.makeText(activity, "Error occurred", Toast.LENGTH_SHORT).show();

        // Dismissal is skipped once the activity's window is detached, so a reply arriving after
        // the screen has closed does not touch a removed window.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()
                && activity.getWindow().getDecorView().isAttachedToWindow()) {
            activity.progressDialog.dismiss();
        }
    }


    @Override
    public void onResponse(Call call, Response response) {


        if (activity.progressDialog != null && activity.progressDialog.isShowing()
                && activity.getWindow().getDecorView().isAttachedToWindow()) {
            activity.progressDialog.dismiss();
        }

        int statusCode = response.code();
        if (statusCode != 200 && statusCode != 201) {
            Toast.makeText(activity, "Error occurred", Toast.LENGTH_SHORT).show();
            Logger.log(response.toString());

        } else {
            //handle success//
            String phoneToShow = PhoneNumberUtils.formatNumber(
                    MyApplication.getUserData().getPhone(),
                    MyApplication.getUserData().getAppRegion()
            );
            // formatNumber returns null when it cannot format the number for the region; the raw
            // stored phone is shown instead.
            if (phoneToShow == null) {
                phoneToShow = MyApplication.getUserData().getPhone();
            }
            // Non-breaking spaces keep the formatted number on one line in the HTML message.
            phoneToShow = phoneToShow.replace(" ", "&nbsp;");

            String message = String.format("M-pesa prompt of <strong>%s</strong> KES<br />sent to phone: <strong>%s</strong>.<br />Please wait to enter m-pesa pin",
                    FormatUtils.formatWithCommas(amount), phoneToShow);
            activity.runOnUiThread(() -> activity.showMpesaPrompt(message, false));
        }

        return;
    }
}
