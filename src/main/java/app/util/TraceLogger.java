package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * Trace and exception logging over android.util.Log, one line per event with its fields joined by
 * " | ". Subclasses are page presenters; {@link #openCashier(Context)} does nothing here.
 */
public class TraceLogger {

    private static final String TAG = "TraceLogger";

    public void openCashier(Context ctx) {
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Debug trace of a caught throwable. */
    public static void d(String module, String event, String method, String message, String errorType, Throwable t) {
        Log.d(TAG, join(module, event, method, message, errorType), t);
    }

    /** Error report of a caught throwable. */
    public static void report(String module, String event, String method, String message, String errorType, Throwable t) {
        Log.e(TAG, join(module, event, method, message, errorType), t);
    }

    public static void reportException(String function, String errorType, String method, String message) {
        Log.e(TAG, join(function, errorType, method, message));
    }

    public static void traceInfo(String event, int version, String name, String message, String method) {
        Log.i(TAG, join(event, version, name, message, method));
    }

    /** Logs an invalid payment code with the page, the request parameters and the entity as JSON. */
    public static void reportInvalidPaymentCode(Activity activity, Object param, Object entity, String message, String scene) {
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        Log.e(TAG, join("InvalidPaymentCode", page, scene, message, JSON.toJSONString(param), JSON.toJSONString(entity)));
    }
}
