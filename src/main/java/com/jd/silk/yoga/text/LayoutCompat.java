/*
 * Static helpers: one returns the permission check result for USE_FINGERPRINT on a fingerprint
 * activity, the other resets builder line spacing to no extra space and multiplier 1.
 */
package com.jd.silk.yoga.text;

import android.text.StaticLayout;

import cn.com.union.fido.ui.finger.FingerActivity;

public final class LayoutCompat {
    public static int checkFingerprintPermission(FingerActivity fingerActivity) {
        return fingerActivity.checkSelfPermission("android.permission.USE_FINGERPRINT");
    }

    public static StaticLayout.Builder applyLineSpacing(StaticLayout.Builder builder){
        return builder.setLineSpacing(0, 1);
    }
}
