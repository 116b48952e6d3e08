package com.weltetia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.weltetia.jdsdk.JdSdk;

/**
 * The no-picture mode: when the user switched it on (preference "noImageMode"), pictures are left out while the
 * device is on a metered network.
 */
public final class NoImageUtils {
    private NoImageUtils() {
    }

    public static boolean needNoImage() {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null || !CommonBase.getJdSharedPreferences().getBoolean("noImageMode", false)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }
}
