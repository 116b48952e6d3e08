package com.jd.aips.common.utils;

import android.util.Base64;

/** Base64 of byte data, on one line. */
public final class Base64Utils {

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
