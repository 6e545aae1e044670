/*
 * Drives an in-app update. It looks up a stored download status for the update URL, then starts a
 * download thread or goes straight to install, and it shows progress as the thread reports back. A
 * Handler built in the constructor receives progress, completion and failure messages from
 * FileDownloader, and completion leads to installApk. installApk checks that the downloaded APK is
 * signed like the installed app before handing it to the system installer. apkPath must be set in
 * onCreate before refreshUpdateState runs, since both the download and the install read it.
 */
package com.garlalia.app.activity.dialogs;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.baseClasses.ThemedActivity;

import java.io.File;
import java.util.Arrays;

import logging.Logger;
import app.system.FileDownloader;
import app.system.StorageAllocator;

public class DownloadUpdates extends ThemedActivity {

    /**
     * Created through Handler(Callback), so it is bound to the looper of the thread that
     * constructs the activity; it is handed to FileDownloader, which runs on its own thread.
     */
    private Handler downloadHandler;
    private LinearLayout progressBarLayout;
    private ProgressBar downloadProgressBar;
    private TextView progressBarText, downloadErrorMessage;
    private TextView versionNameText;
    private Button actionButton, helpButton;
    private String apkPath;
    private StorageAllocator downloader;

    /**
     * Appended to the fixed package name to form the FileProvider authority, which must match a
     * provider the app declares, or getUriForFile throws.
     */
    private static String fileProviderSuffix = ".provider";

    public DownloadUpdates() {
        super();
        downloadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Message codes from FileDownloader: 2 = progress, 8 = complete, 16 = failed
                switch (message.what) {
                    case 2:
                        // message.obj arrives as an Object, and the cast unboxes it to an int
                        // percentage.
                        final int progress = (int) message.obj;

                        Logger.error("blab bala %s",  message.obj);
                        // Progress updates to the views go through runOnUiThread, while the
                        // completion branch below updates its views directly on the handler's
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadProgressBar.setVisibility(View.VISIBLE);
                                progressBarText.setVisibility(View.VISIBLE);
                                downloadProgressBar.setProgress(progress);
                                progressBarText.setText(String.format("%s%%", progress));

                            }
                        });
                        break;

                    case 8:
                        Toast.makeText(DownloadUpdates.this, "Download Complete", Toast.LENGTH_SHORT).show();
                        downloadProgressBar.setProgress(100);
                        progressBarText.setText(String.format("%s%%", 100));
                        showInstallReady();
                        break;

                    case 16:
                        Toast.makeText(DownloadUpdates.this, "Download Failed", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning false lets Handler.handleMessage run as well; the plain Handler built
                // here adds nothing there.
                return false;
            }
        });
    }

    /**
     * Hides the progress row, relabels the action button and at once tries to install from
     * apkPath. This happens both after a fresh download and when the stored status already reads
     * successful.
     */
    private void showInstallReady() {
        progressBarLayout.setVisibility(View.INVISIBLE);
        actionButton.setText("Update");
        installApk(apkPath);

    }

    /**
     * Reads the int MyApplication keeps for the update URL and treats it as a DownloadManager
     * status. Pending, paused and running only update the label and show a toast. Failed shows a
     * network or storage hint and starts a new download, and successful goes to install. Any other
     * value, including one never stored, starts a download. The action button repeats this check,
     * so a click while the status is pending, paused or running starts nothing.
     */
    private void refreshUpdateState() {
        int state = MyApplication.getIntValue(MyApplication.getAppUpdate().getUrl());
        switch (state) {
            case DownloadManager.STATUS_PENDING:
                versionNameText.setText(String.format("Download Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                Toast.makeText(DownloadUpdates.this, "Download is pending", Toast.LENGTH_SHORT).show();
                break;

            case DownloadManager.STATUS_PAUSED:
                versionNameText.setText(String.format("Download Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                Toast.makeText(DownloadUpdates.this, "Download is paused", Toast.LENGTH_SHORT).show();
                break;
            case DownloadManager.STATUS_RUNNING:
                versionNameText.setText(String.format("Downloading Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                Toast.makeText(DownloadUpdates.this, "Downloading", Toast.LENGTH_SHORT).show();
                break;
            case DownloadManager.STATUS_FAILED:
                versionNameText.setText(String.format("Download Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                Toast.makeText(DownloadUpdates.this, "Check network connection or storage space", Toast.LENGTH_SHORT).show();
                startDownload();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                versionNameText.setText(String.format("Install Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                showInstallReady();
                break;

            default:
                versionNameText.setText(String.format("Download Version %s (%s)", MyApplication.getAppUpdate().getVersionName(), MyApplication.getAppUpdate().getVersionCode()));
                startDownload();
                break;

        }
    }

    /**
     * Builds a StorageAllocator and calls allocateStorage with the internal files directory and
     * the update's file size; the returned value is logged. It then starts a FileDownloader thread
     * that targets apkPath and reports to downloadHandler. Each call starts a fresh thread.
     */
    private void startDownload() {
        actionButton.setText("Download");
        downloader = new StorageAllocator(this, MyApplication.getAppUpdate().getUrl(), apkPath, MyApplication.getAppUpdate().getAPKName());

        long availableSpace = downloader.allocateStorage(getFilesDir(), MyApplication.getAppUpdate().getFileSize(), Boolean.FALSE);
        Logger.log("mDownloadURL: %s, space: %s",  MyApplication.getAppUpdate().getUrl(), availableSpace);

        progressBarLayout.setVisibility(View.VISIBLE);
        Thread t = new Thread(new FileDownloader(this, apkPath, MyApplication.getAppUpdate().getUrl(), downloadHandler));
        t.start();
    }

    /**
     * Returns true only when the archive at filePath yields at least one signature and its
     * signature array equals the installed app's, element by element and in the same order. An
     * unreadable archive, an empty signature list or a missing installed package all return false.
     */
    private boolean hasMatchingSignature(String filePath) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installApk(String filePath) {
        // A mismatched or unreadable package gets the same toast as a failed download and never
        // reaches the installer.
        if (!hasMatchingSignature(filePath)) {
            Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = "com.garlalia.app" + fileProviderSuffix;
            uri = FileProvider.getUriForFile(this, authority, file);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < 24) {
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        } else {
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            // The installer needs this grant to read the content URI, and it is the only
            // difference from the branch above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_updates);

        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
        downloadProgressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
        progressBarText = (TextView) findViewById(R.id.progressBarText);
        downloadErrorMessage = (TextView) findViewById(R.id.downloadErrorMessage);

        versionNameText = (TextView) findViewById(R.id.version_name);

        actionButton = (Button) findViewById(R.id.actionButton);
        helpButton = (Button) findViewById(R.id.helpButton);

        File external = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // The path lies in the app-specific Downloads folder on external storage and is named
        // after the update's APK; the download target and the install source share it.
        apkPath = external.toString() + "/" + MyApplication.getAppUpdate().getAPKName();
        Logger.error(apkPath);

        // Runs once at launch, after the views and apkPath are ready, so it may start a download
        // or an install straight away.
        refreshUpdateState();

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the update flow for game selection and removes this screen from the back
                // stack.
                startActivity(new Intent(DownloadUpdates.this, SelectGameActivity.class));
                finish();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("on Clicked");
                refreshUpdateState();

            }
        });

    }
}
