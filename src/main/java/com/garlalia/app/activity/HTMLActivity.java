/*
 * Shows an HTML page inside a themed WebView. onCreate picks the content from intent extras:
 * HTML_PAGE names a page (one of two fixed keys or any cached page), and HTML_DATA, when present,
 * replaces it. loadHtml then wraps that content in a document whose CSS takes its colors from the
 * current theme. For cached pages, fetchHtml also refreshes the page in the background and reloads
 * the view only when the fetched copy differs from the one shown.
 */
package com.garlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.tasks.FetchHtmlPageTask;

import logging.Logger;
import app.util.ColorHelper;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HTMLActivity extends ThemedActivity {
    /**
     * Used as the toolbar title unless the intent carries ACTIVITY_TITLE.
     */
    private String title = "Settings";
    private WebView webView;
    private String htmlContent;
    private ProgressBar progressBar;

    private void loadHtml(String html) {
        // The five theme colors fill the CSS slots in order: body text, body background, headings
        // and strong text, red card suit, black card suit.
        String text = String.format("<!DOCTYPE html><html><head><style>%s</style></head><body>%s</body></html>",
                String.format("@font-face {font-family: GameBold;src: url(\"file:///res/font/nunito_sans_bold.ttf\")}\n"
                                + "@font-face {font-family: GameRegular;src: url(\"file:///res/font/nunito_sans_regular.ttf\")}\n"
                                + "body { padding: 0 10px; font-family: GameRegular; font-size: 12px; color: %s; background-color: %s;}\n"
                                + "h1,h2,h3,h4,h5,h6, strong { margin-top: 25px; font-family: GameBold; color: %s }\n"
                                + ".red-card { font-size: 64px; color: %s }\n"
                                + ".black-card { font-size: 64px; color: %s }\n",
                        ColorHelper.getThemeColorHex(this,R.attr.colorHighEmphasis),
                        ColorHelper.getThemeColorHex(this,R.attr.colorBackground),
                        ColorHelper.getThemeColorHex(this,R.attr.textColor),
                        ColorHelper.getThemeColorHex(this,R.attr.negativeButtonBackgroundColor),
                        ColorHelper.getThemeColorHex(this,R.attr.colorHighEmphasis)), html);
        Logger.info(text);
        webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
        // The WebView starts invisible (set in onCreate) and is shown only once the page finishes
        // loading.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void fetchHtml(final String pageKey) {
        // fetchHtml is started from a worker thread, so the progress bar is shown through
        // runOnUiThread.
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        new FetchHtmlPageTask(pageKey, (success, message) -> {
            if (success) {
                String updatedHtml = MyApplication.getHtmlPage(pageKey);
                // htmlContent is set only for cached pages, which are the only ones fetched, so it
                // holds the copy first shown. An unchanged page causes no reload and no toast.
                if (!htmlContent.equals(updatedHtml)) {
                    Toast.makeText(this, "updated", Toast.LENGTH_SHORT).show();
                    loadHtml(updatedHtml);
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.GONE);
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_activity);

        webView = findViewById(R.id.webView);
        webView.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);


        TextView title_text = findViewById(R.id.main_toolbar_title);

        Intent intent = getIntent();
        String htmlData = "";

        if (intent.hasExtra("ACTIVITY_TITLE")) {
            title = intent.getStringExtra("ACTIVITY_TITLE");
        }
        title_text.setText(title);
        title_text.setTextSize(20);

        if (intent.hasExtra("HTML_PAGE")) {
            String htmlPageKey = intent.getStringExtra("HTML_PAGE");
            // A present but null HTML_PAGE extra throws here rather than in the switch below.
            Objects.requireNonNull(htmlPageKey);
            switch (htmlPageKey) {
                case "privacy_policy":
                    htmlData = MyApplication.getPrivacyPolicy();
                    break;
                case "terms_and_conditions":
                    htmlData = MyApplication.getTermsAndConditions();
                    break;
                default:
                    htmlData = MyApplication.getHtmlPage(htmlPageKey);
                    htmlContent = htmlData;

                    // Refresh the cached page in the background
                    int processors = 10;
                    // With no core threads and an unbounded queue, the pool starts one worker for
                    // this single task. Calling shutdown right after still lets the queued task
                    // run, and then the worker ends.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(0, processors, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                    executor.execute(() -> {
                        fetchHtml(htmlPageKey);
                    });
                    executor.shutdown();

                    break;
            }
        }

        // HTML_DATA overrides any content chosen above. A background refresh started for a cached
        // page can still replace it when the fetched copy differs from the cached one.
        if (intent.hasExtra("HTML_DATA")) {
            htmlData = intent.getStringExtra("HTML_DATA");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        loadHtml(htmlData);
    }
}
