// Stand-in for FingerprintJS Android (com.fingerprintjs.android:fingerprint), which no registry here serves.
package com.fingerprintjs.android.fingerprint;

public class FingerprintResult {
    private final String fingerprint;

    FingerprintResult(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerprint() {
        return fingerprint;
    }
}
