// Stand-in for FingerprintJS Android (com.fingerprintjs.android:fingerprint), which no registry here serves.
package com.fingerprintjs.android.fingerprint;

public class DeviceIdResult {
    private final String deviceId;

    DeviceIdResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
