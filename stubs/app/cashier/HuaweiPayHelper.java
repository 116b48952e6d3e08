// Stand-in for the Huawei Pay SDK's availability check: it does not ask the SDK, it only looks
// whether the wallet app (com.huawei.wallet) is installed.
package app.cashier;

import android.content.Context;
import android.content.pm.PackageManager;

public final class HuaweiPayHelper {
    private static Context context;

    private HuaweiPayHelper() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** "1" when the wallet app is installed, else "0" (also before init). */
    public static String hasHuaweiPay() {
        if (context == null) return "0";
        try {
            context.getPackageManager().getPackageInfo("com.huawei.wallet", 0);
            return "1";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
