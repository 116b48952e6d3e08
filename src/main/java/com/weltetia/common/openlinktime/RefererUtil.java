package com.weltetia.common.openlinktime;

import android.content.Intent;
import android.net.Uri;

/** The referrer an app or page passed with the intent that started the app. */
public final class RefererUtil {

    private RefererUtil() {
    }

    /** The intent's referrer (Intent.EXTRA_REFERRER, else EXTRA_REFERRER_NAME), or null. */
    public static String getReferer(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer != null) {
                return referrer.toString();
            }
            return intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        } catch (RuntimeException e) {
            // An extra of another type, or one that can't be unparcelled, counts as none.
            return null;
        }
    }
}
