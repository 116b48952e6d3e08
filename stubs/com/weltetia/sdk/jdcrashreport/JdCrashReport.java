/*
 * Stand-in for the crash report SDK's upload client: caught exceptions are not uploaded; each one is recorded
 * locally (module, message, stack, the extra info of the crash handle callback, the recent urls) in a bounded
 * queue and written to the log.
 */
package com.weltetia.sdk.jdcrashreport;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;

public final class JdCrashReport {
    private static final String TAG = "JdCrashReport";
    private static final int MAX_RECORDS = 50;
    private static final int MAX_URLS = 10;

    private static final Deque<LinkedHashMap<String, String>> RECORDS = new ArrayDeque<>();
    private static final Deque<String> URLS = new ArrayDeque<>();
    private static volatile CrashHandleCallback crashHandleCallback;
    private static volatile String userId = "";
    private static volatile c_2 coreType;

    private JdCrashReport() {
    }

    private static volatile JDCrashReportConfig config;

    /** Keeps the configuration; the user id comes from its callback until updateUserId sets another. */
    public static void init(JDCrashReportConfig reportConfig, boolean debug) {
        config = reportConfig;
        if (reportConfig != null && reportConfig.userIdCallBack != null) {
            updateUserId(reportConfig.userIdCallBack.getUserId());
        }
    }

    public static JDCrashReportConfig getConfig() {
        return config;
    }

    public static void setCrashHandleCallback(CrashHandleCallback callback) {
        crashHandleCallback = callback;
    }

    public static void updateUserId(String id) {
        userId = id == null ? "" : id;
    }

    /** Remembers a page url that a later report carries. */
    public static void appendUrl(String url) {
        if (url == null) {
            return;
        }
        synchronized (URLS) {
            if (URLS.size() >= MAX_URLS) {
                URLS.removeFirst();
            }
            URLS.addLast(url);
        }
    }

    public static void postCaughtException(Throwable throwable, String module) {
        postCaughtException(throwable, module, false, true);
    }

    public static void postCaughtException(Throwable throwable, String module, boolean autoShutDown,
                                           boolean needBackTrace) {
        if (throwable == null) {
            return;
        }
        LinkedHashMap<String, String> record = new LinkedHashMap<>();
        record.put("module", module == null ? "" : module);
        record.put("message", String.valueOf(throwable));
        record.put("userId", userId);
        if (coreType != null) {
            record.put("coreType", coreType.name());
        }
        record.put("time", String.valueOf(System.currentTimeMillis()));
        if (needBackTrace) {
            record.put("stack", Log.getStackTraceString(throwable));
        }
        synchronized (URLS) {
            record.put("urls", String.join(",", URLS));
        }
        JDCrashReportConfig reportConfig = config;
        if (reportConfig != null && reportConfig.customParamConfig != null) {
            java.util.HashMap<String, String> params = reportConfig.customParamConfig.getCustomParams();
            if (params != null) {
                record.putAll(params);
            }
        }
        CrashHandleCallback callback = crashHandleCallback;
        LinkedHashMap<?, ?> extra = callback == null ? null : callback.getExtraInfo();
        if (extra != null) {
            for (java.util.Map.Entry<?, ?> entry : extra.entrySet()) {
                record.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        synchronized (RECORDS) {
            if (RECORDS.size() >= MAX_RECORDS) {
                RECORDS.removeFirst();
            }
            RECORDS.addLast(record);
        }
        Log.w(TAG, "caught in " + module + ": " + throwable);
    }

    /** The page of the last recorded crash: the last url it carried, "" when none was recorded. */
    public static String getLastCrashPageInfo() {
        synchronized (RECORDS) {
            LinkedHashMap<String, String> last = RECORDS.peekLast();
            if (last == null) {
                return "";
            }
            String urls = last.get("urls");
            int i = urls == null ? -1 : urls.lastIndexOf(',');
            return urls == null ? "" : urls.substring(i + 1);
        }
    }

    /** Non-empty when the app's last run ended in a crash; this stand-in handles no fatal crash, so "". */
    public static String getAppCrashState() {
        return "";
    }

    /** The web core the pages run on, carried by later reports. */
    public static void updateCoreType(c_2 type) {
        coreType = type;
    }
}
