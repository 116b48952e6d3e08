/*
 * Thin wrappers around Android platform calls. The two permission checks return PERMISSION_GRANTED
 * (0) or PERMISSION_DENIED (-1), and the two factories create KeyGenParameterSpec builders, of
 * which createSpecBuilder is used by Attestor.generateKey.
 */
package com.jd.stat.common.attestation;

import android.app.Activity;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenHelper {
    public static int checkPhoneStatePermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.READ_PHONE_STATE");
    }

    public static int checkScreenCapturePermission(Context context) {
        return context.checkSelfPermission("android.permission.DETECT_SCREEN_CAPTURE");
    }

    public static KeyGenParameterSpec.Builder createSpecBuilder(int purpose, String alias) {
        return new KeyGenParameterSpec.Builder(alias, purpose);
    }

    public static KeyGenParameterSpec.Builder createDefaultSpecBuilder(String alias) {
        // Same as createSpecBuilder(4, alias), where 4 is the signing purpose.
        return new KeyGenParameterSpec.Builder(alias, 4);
    }
}
