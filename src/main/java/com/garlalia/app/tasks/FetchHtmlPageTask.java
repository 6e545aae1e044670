/*
 * Issues one asynchronous Retrofit request for the page id through the shared SocketManager API,
 * and Retrofit later calls either onFailure or onResponse. Every path through those two handlers
 * ends in exactly one HtmlPageCallback.onComplete call followed by return, so the caller hears
 * back once per execute.
 */
package com.garlalia.app.tasks;

import com.app.resources.MyApplication;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one server-hosted HTML page by its id and caches it through MyApplication.saveHtmlPage.
 * The callback gets whether it worked and, on failure, a message to show.
 */
public class FetchHtmlPageTask {

    public interface HtmlPageCallback {
        void onComplete(boolean success, String message);
    }

    private final String pageId;
    private final HtmlPageCallback callback;

    public FetchHtmlPageTask(String pageId, HtmlPageCallback callback) {
        this.pageId = pageId;
        this.callback = callback;
    }

    public void execute() {
        SocketManager.getInstance().getApi().getHTMLPage(pageId).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Logger.logThrowable(t);
                callback.onComplete(false, t.getMessage());
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                // A successful status with no body also counts as a failure; response.message() is
                // the HTTP reason phrase, which may be empty.
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.logError(response.toString());
                    callback.onComplete(false, response.message());
                    return;
                }
                try {
                    // Reading the html field or saving it may throw; either way failure is
                    // reported and the success call below is skipped.
                    MyApplication.saveHtmlPage(pageId, response.body().getObject("html", String.class));
                } catch (Exception e) {
                    Logger.logThrowable(e);
                    callback.onComplete(false, e.getMessage());
                    return;
                }
                // Success passes on the server's own message from the body.
                callback.onComplete(true, response.body().getMessage());
            }
        });
    }
}
