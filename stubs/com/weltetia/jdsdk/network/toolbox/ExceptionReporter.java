/*
 * Stand-in for the exception report upload client: reports are not sent to a server; each one is built from
 * its arguments into a record (error code, function, message, time) kept in a bounded local queue and written
 * to the log. Nothing is collected before the report protocol is accepted.
 */
package com.weltetia.jdsdk.network.toolbox;

import android.content.Context;

import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.jdexreport.einterface.InitCommonInfo;
import com.weltetia.sdk.oklog.OKLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.report.ReportBase;

public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";
    private static final int MAX_REPORTS = 100;

    private static final Deque<Map<String, String>> REPORTS = new ArrayDeque<>();
    private static volatile boolean protocolAccepted;
    private static volatile Object reporterDelegate;

    private ExceptionReporter() {
    }

    public static void acceptProtocol(boolean accepted) {
        protocolAccepted = accepted;
    }

    /** Keeps the app's report delegate (common info provider). */
    public static void init(Context context, Object delegate) {
        reporterDelegate = delegate;
    }

    /** The common-info provider the app started the reporter with, or null. */
    public static InitCommonInfo getinitCommonInfo() {
        Object delegate = reporterDelegate;
        return delegate instanceof InitCommonInfo ? (InitCommonInfo) delegate : null;
    }

    /** Current time in microseconds, as reports carry it. */
    public static String getCurrentMicrosecond() {
        return String.valueOf(System.currentTimeMillis() * 1000L);
    }

    /** The host's address from DNS, or "" when it can't be resolved. Blocks: call off the main thread. */
    public static String getIpByHost(String host) {
        try {
            return host == null || host.isEmpty() ? "" : InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStackStringFromException(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void sendExceptionData(Context context, Map<String, String> data) {
        if (!protocolAccepted || data == null) {
            return;
        }
        Map<String, String> report = new HashMap<>(data);
        if (!report.containsKey("occurTime")) {
            report.put("occurTime", getCurrentMicrosecond());
        }
        synchronized (REPORTS) {
            if (REPORTS.size() >= MAX_REPORTS) {
                REPORTS.removeFirst();
            }
            REPORTS.addLast(report);
        }
        if (OKLog.E) {
            OKLog.e(TAG, report.toString());
        }
    }

    private static void send(String errCode, String function, String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errCode", errCode);
        map.put("function", function);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        sendExceptionData(null, map);
    }

    public static void reportExceptionToBugly(Throwable throwable) {
        if (throwable != null) {
            send("900", "caughtException", "errMsg", String.valueOf(throwable),
                    "postData", getStackStringFromException(throwable));
        }
    }

    public static void report(String message) {
        send("901", "report", "errMsg", message);
    }

    public static void reportWebViewCommonError(String errType, String url, String function, String message) {
        send("902", function, "errType", errType, "url", url, "errMsg", message);
    }

    /** The same report with the web core type it came from and whether it is a blank-screen report. */
    public static void reportWebViewCommonError(String errType, String url, String function, String message, boolean blank, String sdkType) {
        send("902", function, "errType", errType, "url", url, "errMsg", message, "blank", String.valueOf(blank), "sdkType", sdkType);
    }

    public static void reportWebViewErrorUrl(String url, String message) {
        send("903", "webViewErrorUrl", "url", url, "errMsg", message);
    }

    public static void reportOpenAppJumpException(String openApp, String function, String message) {
        send("904", function, "url", openApp, "errMsg", message);
    }

    public static void reportDraFail(String exceptionId, String message) {
        send("905", "draFail", "exceptionId", exceptionId, "errMsg", message);
    }

    public static void reportImage(ReportBase report) {
        if (report != null) {
            send("906", "image", "errMsg", report.toString());
        }
    }

    public static void reportFrescoClearTextRequest(String url) {
        send("907", "clearTextRequest", "url", url);
    }

    public static void reportDpgPicMta(String url) {
        send("908", "dpgPic", "url", url);
    }

    public static void reportBitmapException(String url, JDFailReason reason, String urlType, int code) {
        send("909", "bitmap", "url", url, "errMsg", String.valueOf(reason), "urlType", urlType,
                "code", String.valueOf(code));
    }

    public static void reportCDNDowngradeData(String url, String latestError, String errorMessage, boolean isHttps,
                                              int type, String exceptionMsg, String business, String businessName) {
        send("910", "cdnDowngrade", "url", url, "latestError", latestError, "errMsg", errorMessage,
                "https", String.valueOf(isHttps), "type", String.valueOf(type), "exception", exceptionMsg,
                "business", business, "businessName", businessName);
    }
}
