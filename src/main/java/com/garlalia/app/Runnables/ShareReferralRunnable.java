/*
 * Sends a share-link request that carries the chosen channel, the recipient partyB, the user's
 * referral code and details of the local network, authorised with the user's bearer token. run()
 * only queues the call through Retrofit, so it returns before any reply arrives. On a successful
 * response, the "release" object in the body is read as an AppUpdate and published
 * application-wide through MyApplication.setAppUpdate.
 */
package com.garlalia.app.Runnables;

import android.content.Context;

import com.app.resources.MyApplication;
import com.garlalia.app.model.AppUpdate;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.system.NetworkUtils;
import logging.Logger;

public class ShareReferralRunnable implements Runnable{


    private AppUpdate appUpdate = new AppUpdate();
    private Context context;
    private String partyB;
    private String channel;

    private int referralIncentiveId;


    public ShareReferralRunnable(Context context, String channel, String partyB) {
        this.context = context;
        this.channel = channel;
        this.partyB = partyB;
    }

    @Override
    public void run() {
        // MyApplication.getUserData() is dereferenced twice in run(), so a user must be loaded
        // before this runs. Its token is sent as an HTTP Bearer credential.
        String token = "Bearer " + MyApplication.getUserData().getToken();
        HashMap<String, Object> data = new HashMap<>();

        data.put("referralIncentiveID", this.referralIncentiveId);
        data.put("channel", this.channel);
        // The true and false arguments to getHostAddress are sent under the IPv4 and IPv6 keys
        // respectively.
        data.put("partyALocalIPAddressIPv4", NetworkUtils.getHostAddress(true));
        data.put("partyALocalIPAddressIPv6", NetworkUtils.getHostAddress(false));
        data.put("partyAMACAddress", NetworkUtils.getMacAddress("wlan0"));
        data.put("partyANetworkType", NetworkUtils.getNetworkType(this.context));
        data.put("partyB", this.partyB);
        data.put("referralCode", MyApplication.getUserData().getReferralCode());

        Call<GenericAPIResponse> call = SocketManager.getInstance().getApi().shareLink(token, data);

        call.enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        GenericAPIResponse genericAPIResponse = response.body();
                        // If reading the body throws, for example on a null body, the exception is
                        // logged and return skips setAppUpdate. Whatever update was published
                        // earlier then stays in place.
                        appUpdate = genericAPIResponse.getObject("release", AppUpdate.class);

                    } catch (Exception e) {
                        Logger.logException(e);
                        return;
                    }
                    MyApplication.setAppUpdate(appUpdate);
                } else {
                    // A non-2xx reply is only logged and nothing is published.
                    Logger.error(response.toString());
                }
            }
        });
    }

}
