// Stand-in for FingerprintJS Android (com.fingerprintjs.android:fingerprint), which no registry here serves.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public abstract class FingerprinterFactory {

    public static Fingerprinter getInstance(Context context, Configuration configuration) {
        return new Fingerprinter(context.getApplicationContext(), configuration);
    }
}
