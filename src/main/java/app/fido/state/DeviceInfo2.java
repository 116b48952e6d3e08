/*
 * Gathers device-environment signals from a statically held Context and offers lenient number
 * parsing. One method lists the packages whose broadcast receivers match the screen-on action.
 * Another builds a bitmask from debugger, debuggable-app and ADB state. The context field must be
 * set first: with it null, getReceiverPackages returns "" and getDebugFlags can only add the
 * debugger bit. getDebugFlags ORs its bits into the shared static Timestamps.lastMillis, so bits
 * set by earlier calls stay set.
 */
package app.fido.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import app.aura.config.MtaBridge;
import app.clock.Timestamps;

import com.jd.mobile.image.config.IOtherDependency;
import com.jdcn.fido.sdk.IFidoCallback;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo2 implements IOtherDependency {

    public static Context context;
    public static IFidoCallback fidoCallback;
    public static Object cachedValue;

    public static int codeA;
    public static int codeB;
    public static int codeC;
    public static int codeD;
    public static int codeE;
    public static boolean initialized;

    public static String textValue = "";
    public static String textHolder = "";
    public static String textBuffer = "";
    public static String textCache = "";
    public static String trueText = "true";
    public static String defaultText = "";


    /**
     * The dependency callback is implemented as a no-op, so the request details passed in are
     * dropped.
     */
    @Override
    public void sentryMarkRequestInfo(String url, int requestId, int statusCode, int method, String responseData, int errorCode) {
    }


    /**
     * Returns the matching package names joined with ", ", e.g. "a.b, c.d". Any exception,
     * including one from a null context, yields "" instead of a partial list.
     */
    public static String getReceiverPackages() {
        Context ctx = context;
        Object emptyResult = null;
        List result;
        try {
            result = new ArrayList();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SCREEN_ON");
            PackageManager packageManager = ctx.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo ri : resolveInfoList) {
                result.add(ri.activityInfo.packageName);  // key: 收集包名
            }
        } catch (Exception ex) {
            // Discarding the list here means a failure partway through the loop never returns the
            // packages collected so far.
            result = (List) emptyResult;
        }

        return result == null ? "" : TextUtils.join(", ", result);
    }

    /**
     * ORs 1 into Timestamps.lastMillis when a debugger is attached, 2 when the app is debuggable
     * and 4 when ADB is enabled, then returns the value as decimal text. Bits are never cleared
     * here; e.g. starting from 0 with a debuggable app and ADB on, the result is "6".
     */
    public static String getDebugFlags() {
        Context ctx = context;
        boolean isDebuggerConnected = false;
        try {
            isDebuggerConnected = Debug.isDebuggerConnected();
        } catch (Exception e) {
        }
        try {
            if (isDebuggerConnected) {
                Timestamps.lastMillis |= 1L;
            }
            boolean isDebuggable = false;
            try {
                // Bit value 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE.
                isDebuggable = (ctx.getApplicationInfo().flags & 2) != 0;
            } catch (Exception e) {
            }
            if (isDebuggable) {
                Timestamps.lastMillis |= 2L;
            }
            boolean isAdbEnabled = false;
            try {
                // Reads the global ADB setting with a default of 0, so a missing setting counts as
                // disabled and any value above 0 counts as enabled.
                isAdbEnabled = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
            } catch (Exception e) {
            }
            if (isAdbEnabled) {
                Timestamps.lastMillis |= 4L;
            }
        } catch (Exception e) {
        }
        return String.valueOf(Timestamps.lastMillis);
    }

    /**
     * Returns -1 for null, empty or unparsable text, so a real input of "-1" looks the same as a
     * failure; parse errors are logged through MtaBridge.
     */
    public static long parseLongSafe(String  text) {
        if (TextUtils.isEmpty(text)) {
            return -1L;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception ex) {
            MtaBridge.logError("CashierParseStrUtil", "parse string to long in exception\n" + ex.getMessage());
            return -1L;
        }
    }

    /**
     * Same contract as parseLongSafe, but for int and catching only NumberFormatException; e.g.
     * "3000000000" overflows int and returns -1.
     */
    public static int parseIntSafe(String  text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            MtaBridge.logError("CashierParseStrUtil", "parse string to int in exception\n" + ex.getMessage());
            return -1;
        }
    }

}
