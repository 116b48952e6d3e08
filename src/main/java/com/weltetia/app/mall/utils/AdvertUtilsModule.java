/*
 * Starts a fingerprint authentication on the platform FingerprintManager, handing over the
 * caller's crypto object, cancellation signal and callback unchanged.
 */
package com.weltetia.app.mall.utils;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import fingerprint.FingerprintHelper;

public final class AdvertUtilsModule {
    public static void authenticateFingerprint(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject crypto,
                                               CancellationSignal cancel, final FingerprintHelper.FingerprintAuthCallback callback) {
        int flags = 0;
        // With a null handler the framework delivers the callback events on the main looper.
        Handler handler = null;
        fingerprintManager.authenticate(crypto, cancel, flags, callback, handler);
    }
}
