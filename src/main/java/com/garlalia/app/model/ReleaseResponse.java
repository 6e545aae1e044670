/*
 * Unwraps the JSON object's release key into an AppUpdate held as appUpdate, which is null when
 * the key is absent.
 */
package com.garlalia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReleaseResponse {
    @Expose
    @SerializedName("release")
    private AppUpdate appUpdate;

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }


}
