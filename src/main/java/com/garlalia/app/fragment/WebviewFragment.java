/*
 * Loads the bridge page in a web view with a DEVICE_ID request header, and asks for phone-state,
 * contacts and storage permissions so the header can carry the telephony device id. Lifecycle
 * calls and activity results are forwarded to the web view, and permission results to
 * EasyPermissions, which reruns locationAndContactsTask once every permission is granted.
 */
package com.garlalia.app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.resources.R;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONObject;

import prefs.PreferencesBuilder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts an AdvancedWebView and is its listener. Each call to onPageFinished for a page on the bridge origin
 * pushes the stored login values into the loaded page.
 */
public class WebviewFragment  extends Fragment implements AdvancedWebView.Listener {
    private AdvancedWebView webView;
    private TelephonyManager telephonyManager;
    /**
     * Header value sent until the device id is read; it stays in use when permissions are missing
     * or reading fails.
     */
    private String deviceId = "imei";
    /**
     * Read only by isBridgeOrigin, to decide which finished pages receive the login values.
     */
    private String bridgeUrl ="https://portal.example/bridge";

    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * True only when every entry in permissions is granted.
     */
    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), permissions);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);

        webView = (AdvancedWebView) view.findViewById(R.id.webview);
        // Registers this fragment for page callbacks; onPageFinished is the only one that does
        // anything.
        webView.setListener(getActivity(),this);

        // The value set here is replaced by locationAndContactsTask once the device id has been read.
        webView.addHttpHeader("DEVICE_ID",deviceId);
        // Runs before loadUrl, so when permissions are already granted the first request carries
        // the real device id. Otherwise a permission prompt is shown and the id is set only after
        // the grant.
        locationAndContactsTask();

        webView.loadUrl("https://portal.example/bridge");
        return view;
    }

    public void sendLoginToWeb(String page) {
         // Opens the "myPrefs" store and reads key1 and key2. A missing value becomes the text
         // null through String.valueOf.
         SharedPreferences preferences = PreferencesBuilder.open(getActivity().getApplicationContext(), "myPrefs").withContext(getActivity().getApplicationContext()).build();

        String key1 = preferences.getString("key1", null);
        String key2 = preferences.getString("key2", null);

         // Values are passed as quoted JS string literals
         String fullValue = "loginFromApp(" + JSONObject.quote(String.valueOf(key1)) + ","
                 + JSONObject.quote(String.valueOf(key2)) + "," + JSONObject.quote(String.valueOf(page)) + ")";
        // The script built looks like loginFromApp("k1","k2","home"). JSONObject.quote escapes
        // quotes and backslashes, so a value cannot end its literal early. The script's result is
        // discarded.
        webView.evaluateJavascript(fullValue, null);
    }

    /**
     * 124 ties this method to the request made below: EasyPermissions calls it again once every
     * permission of that request is granted.
     */
    @AfterPermissionGranted(124)
    public void locationAndContactsTask() {
        if (hasPermissions()) {
            // Have permissions, do the thing!
            try {
                telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // If reading the id throws, deviceId and the header keep their previous value.
                deviceId = telephonyManager.getDeviceId();
                webView.addHttpHeader("DEVICE_ID", deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Ask for the missing permissions
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts), 124, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // Passing results on is what lets EasyPermissions call the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults, this);
    }

    /**
     * Matches scheme and host ignoring case, and the port exactly; the path is not compared.
     * Uri.getPort gives -1 when no port is written, so a URL that writes out its default port does
     * not match a bridge URL without one. A missing scheme or host compares as the text null and
     * fails.
     */
    private boolean isBridgeOrigin(String url) {
        if (url == null) return false;
        Uri page = Uri.parse(url);
        Uri bridge = Uri.parse(bridgeUrl);
        return bridge.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
                && bridge.getHost().equalsIgnoreCase(String.valueOf(page.getHost()))
                && bridge.getPort() == page.getPort();
    }

    /**
     * The web view is released before the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
       // Each call for a page on the bridge origin sends the stored login values again, with page "home".
       if (isBridgeOrigin(url)) {
           sendLoginToWeb("home");
       }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }


}
