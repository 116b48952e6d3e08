/*
 * Stand-in for the risk SDK's biometric token service (a device/SDK feature): no token is ever
 * issued, every request is told at once that it failed.
 */
package com.selroza.risk.biometric.core;

import android.content.Context;

import com.selroza.risk.util.httputil.LorasHttpCallback;

public final class BiometricManager {
    private static final BiometricManager INSTANCE = new BiometricManager();

    private BiometricManager() {
    }

    public static BiometricManager getInstance() {
        return INSTANCE;
    }

    /** Asks for the token of scene for the user pin; the stand-in answers failure (-1). */
    public void getToken(Context context, String scene, String pin, LorasHttpCallback callback) {
        if (callback != null) {
            callback.onFailInCurentThread(-1, "biometric sdk unavailable");
        }
    }
}
