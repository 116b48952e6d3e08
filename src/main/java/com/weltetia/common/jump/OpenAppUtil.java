package com.weltetia.common.jump;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.lib.lightlog.Logger;

import java.net.URLDecoder;

/** Helpers for a start of the app from outside (a deeplink or another app). */
public class OpenAppUtil {
    public static final Logger LOGGER = new Logger(false);

    private static final int MAX_DECODE_ROUNDS = 3;

    /** The app that started activity (its package), or "" when unknown. */
    public static String getReferer(Activity activity) {
        if (activity == null) {
            return "";
        }
        Uri referrer = activity.getReferrer();
        if (referrer == null) {
            return "";
        }
        String host = referrer.getHost();
        return host == null ? referrer.toString() : host;
    }

    /**
     * URL-decodes a value that may have been encoded once or several times: decodes while it still
     * holds an escape and decoding changes it (a few rounds at most); a value that cannot be
     * decoded comes back as it was.
     */
    public static String smartDecodeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        String current = value;
        for (int i = 0; i < MAX_DECODE_ROUNDS && current.contains("%"); i++) {
            try {
                String decoded = URLDecoder.decode(current, "UTF-8");
                if (decoded.equals(current)) {
                    break;
                }
                current = decoded;
            } catch (Exception e) {
                // A JSON value that still holds a bare '%' was decoded once too often (or carries a raw '%'): reported.
                OpenAppExceptionReporter.checkReportOverDecode(current, current);
                break;
            }
        }
        return current;
    }
}
