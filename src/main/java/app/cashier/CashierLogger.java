/*
 * Cashier helpers. prePay logs a JSON input and hands it to a background ActionTask that stores it
 * as a preference, and the LogSwitch-gated log helpers step through long text in 3000-character
 * pieces. stackTraceToString turns a throwable into text. isPreviewHost matches a URL's host
 * against a configured comma-separated host list, and buildPageParams combines that check with the
 * Bundle's page id to build extra parameters.
 */
package app.cashier;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.sylanix.CashierUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.sdk.jdcrashreport.LogSwitch;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public final class CashierLogger {
    public static boolean enabled;

    /**
     * Returns without logging or posting when input is null or empty. Otherwise the preference
     * write runs later on the light thread pool via ActionTask kind 0, not on the caller's thread.
     */
    public static void prePay(String input) {
        String taskName = "seltaNix";
        if (TextUtils.isEmpty(taskName) || TextUtils.isEmpty(input)) {
            return;
        }
        CashierUtils.logDebug("CashierPreLimitPeriodAsyncUtil", " pre pay -- the input data json is " + input);
        ThreadManager.light().post(new ActionTask(input, 0));
    }

    /**
     * Does nothing unless LogSwitch is enabled. The text is cut in 3000-character steps; for
     * example, 7000 characters give two full pieces and leave a 1000-character remainder.
     */
    public static void logFormatted(String template, Object... args) {
        if (!LogSwitch.isEnabled()) return;
        String formatted = String.format(template, args);
        while (formatted.length() > 3000) {
            String chunk = formatted.substring(0, 3000);
            formatted = formatted.substring(3000);
        }
    }

    /**
     * Uses the same 3000-character stepping as logFormatted, applied to the string as given.
     */
    public static void logLongString(String fullMessage) {
        if (!LogSwitch.isEnabled()) return;
        String remaining = fullMessage;
        while (remaining.length() > 3000) {
            String chunk = remaining.substring(0, 3000);
            remaining = remaining.substring(3000);
        }
    }

    public static void logLongMessage(String message) {
        if (!LogSwitch.isEnabled()) return;
        String remaining = message;
        while (remaining.length() > 3000) {
            String chunk = remaining.substring(0, 3000);
            remaining = remaining.substring(3000);
        }
    }

    /**
     * Converts the throwable with stackTraceToString first, then steps through the result in
     * 3000-character pieces.
     */
    public static void logThrowable(Throwable throwable) {
        if (!LogSwitch.isEnabled()) return;
        String stackTrace = stackTraceToString(throwable);
        while (stackTrace.length() > 3000) {
            String chunk = stackTrace.substring(0, 3000);
            stackTrace = stackTrace.substring(3000);
        }
    }

    /**
     * Prints the full stack trace, causes included, into an in-memory writer. Any error along the
     * way, such as a null throwable, returns "[Logger]: " plus that error's message instead of
     * throwing.
     */
    public static String stackTraceToString(Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.getBuffer().toString();
        } catch (Throwable ex) {
            return "[Logger]: " + ex.getMessage();
        }
    }

    public static void logChunked(String message) {
        if (!LogSwitch.isEnabled()) return;
        String remaining = message;
        while (remaining.length() > 3000) {
            String chunk = remaining.substring(0, 3000);
            remaining = remaining.substring(3000);
        }
    }

    private static final String PRE_VIEW_HOST_CONFIG_KEY = "previewHosts";

    public static boolean isPreviewHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);

            String configValue = JDMobileConfig.getInstance().getConfig("babel", "TTTRepository",
                    PRE_VIEW_HOST_CONFIG_KEY, "preview-a.example,preview-b.example");
            String[] previewHosts = configValue.split(",");
            String currentHost = uri.getHost();
            if (previewHosts != null && previewHosts.length > 0) {
                for (String previewHost : previewHosts) {
                    if (currentHost != null && !TextUtils.isEmpty(previewHost) && currentHost.equalsIgnoreCase(previewHost)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            String error = e.getMessage();
        }
        return false;
    }

    /**
     * Page id "Home_BargainTab" adds scval=nicePrice, and a preview-host URL adds the from-preview
     * flag. The result is an empty map when neither applies, and null if reading the bundle
     * throws, as with a null bundle.
     */
    public static HashMap<String, String> buildPageParams(Bundle bundle) {
        try {
            String pageId = bundle.getString("ttt_setPageId", "");
            HashMap<String, String> params = new HashMap<>();
            if (TextUtils.equals("Home_BargainTab", pageId)) {
                params.put("scval", "nicePrice");
            }
            String url = bundle.getString("url", "");
            if (isPreviewHost(url)) {
                params.put("x-babel-fromPreview", "1");
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isLegoCacheOpen() {
        return androidx.core.content.b_2.c(
                "TaroNative",
                "openLegoCache",
                "open",
                "0", "1");
    }
}
