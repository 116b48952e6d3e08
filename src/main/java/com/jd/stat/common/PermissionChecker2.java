package com.jd.stat.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission check of the security module before it reads phone and SIM state.
 */
public final class PermissionChecker2 {

    private PermissionChecker2() {
    }

    /** Whether the app holds READ_PHONE_STATE; false without a context. */
    public static boolean hasPermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }
}
