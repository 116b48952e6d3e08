/*
 * Finds the current process name once and caches it: Application.getProcessName on Android P and
 * later, then /proc/<pid>/cmdline, then the package name. The role checks take the text after the
 * first ':' of that name and compare it with a fixed suffix, so an empty suffix marks the main
 * process. Also reports whether the process runs 64-bit and whether the app is in the foreground.
 */
package com.weltetia.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.weltetia.jdsdk.JdSdk;

import java.io.FileInputStream;

/**
 * Which process of the app this is. The main process carries the package name; the others carry
 * the package name plus ":" and the suffix of their role.
 */
public class ProcessUtil {
    /**
     * Computed on first use and never reset; the field is not synchronized, so threads racing on
     * the first call may each compute it.
     */
    private static String processName;

    public static String getCurrentPackageName() {
        Context context = JdSdk.getInstance().getApplicationContext();
        // Returns "" when the SDK has no application context yet.
        return context != null ? context.getPackageName() : "";
    }

    /**
     * context is used only by the last fallback, and once a name is cached later arguments are
     * ignored.
     */
    public static String getProcessName(Context context) {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (name == null || name.isEmpty()) {
                name = readCmdline();
            }
            if (name == null || name.isEmpty()) {
                name = context != null ? context.getPackageName() : getCurrentPackageName();
            }
            processName = name;
        }
        return processName;
    }

    /**
     * The cmdline file holds the name ended by a NUL byte, so the name is cut at the first NUL:
     * "pkg:jdpush" followed by a NUL gives "pkg:jdpush". An empty file makes read return -1, end
     * stays 0, and null is returned; only the first 256 bytes are read.
     */
    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text after the first colon: "pkg:manto0" gives "manto0", and a name with no colon gives "".
     */
    private static String suffix() {
        String name = getProcessName(JdSdk.getInstance().getApplicationContext());
        int i = name.indexOf(':');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public static boolean isMainProcess() {
        return suffix().isEmpty();
    }

    public static boolean isPushProcess() {
        return suffix().equals("jdpush");
    }

    public static boolean isMantoProcess() {
        // A prefix match, so "manto", "manto0" and "manto1" all count.
        return suffix().startsWith("manto");
    }

    public static boolean isPatchProcess() {
        return suffix().equals("patch");
    }

    public static boolean isSafeModeProcess() {
        return suffix().equals("safemode");
    }

    public static boolean isWatchDogProcess() {
        return suffix().equals("watchdog");
    }

    public static boolean isErrorProcess() {
        return suffix().equals("error");
    }

    public static boolean isHeapAnalysisProcess() {
        return suffix().equals("heap_analysis");
    }

    public static boolean isLanvaLor() {
        return suffix().equals("lanvalor");
    }

    public static boolean isSafeBoxProcess() {
        return suffix().equals("safebox");
    }

    public static boolean isCrashReportProcess() {
        return suffix().equals("crashreport");
    }

    public static boolean is64bit() {
        // Process.is64Bit exists only from Android M, so older devices report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit();
    }

    /** Whether the app has a started activity in this process. */
    public static boolean isForeground() {
        return BackForegroundWatcher.getInstance().isAppForeground();
    }
}
