// Stand-in for FingerprintJS Android (com.fingerprintjs.android:fingerprint), which no registry here serves.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Computes a device id (the Android id) and a fingerprint (a SHA-256 over the device's build
 * properties and that id) on a background thread and hands each to its listener.
 */
public class Fingerprinter {
    private final Context context;
    private final Configuration configuration;

    Fingerprinter(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public void getDeviceId(Function1<DeviceIdResult, Unit> listener) {
        new Thread(() -> listener.invoke(new DeviceIdResult(deviceId()))).start();
    }

    public void getFingerprint(Function1<FingerprintResult, Unit> listener) {
        // A SHA-256 hex over a few build fields and the Android id; the library gathers many more
        // device signals, so the values never match its fingerprints.
        new Thread(() -> listener.invoke(new FingerprintResult(sha256(configuration.version + "|" + Build.MANUFACTURER
                + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.HARDWARE + "|"
                + Build.VERSION.SDK_INT + "|" + deviceId())))).start();
    }

    private String deviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
