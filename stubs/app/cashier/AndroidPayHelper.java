// Stand-in for the Google Pay SDK's availability check: it does not ask the SDK, it only looks
// whether the wallet app (com.google.android.apps.walletnfcrel) is installed.
package app.cashier;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidPayHelper {
    private static Context context;

    private AndroidPayHelper() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** "1" when the wallet app is installed, else "0" (also before init). */
    public static String hasAndroidPay() {
        if (context == null) return "0";
        try {
            context.getPackageManager().getPackageInfo("com.google.android.apps.walletnfcrel", 0);
            return "1";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
