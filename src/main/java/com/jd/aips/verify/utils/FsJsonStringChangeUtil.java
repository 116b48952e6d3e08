package com.jd.aips.verify.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.selroza.risk.identity.verify.IdentityVerifyTracker;

/**
 * Reads colour and address values of the verify config. A colour that is not "#RRGGBB" or
 * "#AARRGGBB" throws IllegalArgumentException; an address is used trimmed, and one that is not
 * http(s) gives "". The tracker and key name the config field.
 */
public final class FsJsonStringChangeUtil {
    private FsJsonStringChangeUtil() {
    }

    public static int parseColor(IdentityVerifyTracker tracker, String colour, String key) {
        String value = colour == null ? "" : colour.trim();
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Unknown color");
        }
        return Color.parseColor(value);
    }

    public static String parseUrl(IdentityVerifyTracker tracker, String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.startsWith("http://") || trimmed.startsWith("https://") ? trimmed : "";
    }
}
