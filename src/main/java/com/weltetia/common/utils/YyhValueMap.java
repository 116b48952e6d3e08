package com.weltetia.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdsdk.JdSdk;

/** The app's named colours: a colour name maps to its R.color resource of the app. */
public final class YyhValueMap {

    private YyhValueMap() {
    }

    /** The R.color id named {@code colorKey}, or -1 when the app has no such colour. */
    public static int getColorResId(String colorKey) {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(colorKey)) {
            return -1;
        }
        int id = context.getResources().getIdentifier(colorKey, "color", context.getPackageName());
        return id != 0 ? id : -1;
    }

    public static boolean containsColor(String colorKey) {
        return getColorResId(colorKey) != -1;
    }
}
