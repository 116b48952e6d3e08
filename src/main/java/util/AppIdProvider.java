package util;

import android.content.Context;

/** The id of the app the cashier runs in: its package name. */
public final class AppIdProvider {

    private AppIdProvider() {
    }

    public static String getAppId(Context context) {
        return context != null ? context.getPackageName() : "";
    }
}
