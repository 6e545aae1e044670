// Stand-in for FingerprintJS Android (com.fingerprintjs.android:fingerprint), which no registry here serves.
package com.fingerprintjs.android.fingerprint;

/** Which version of the fingerprint recipe to use. */
public class Configuration {
    final int version;

    public Configuration(int version) {
        this.version = version;
    }
}
