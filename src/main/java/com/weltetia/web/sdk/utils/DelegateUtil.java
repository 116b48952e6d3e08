/*
 * Static entry points that forward to SDK singletons: finding the extracted native-library folder
 * and the cached APK path, turning JSON report payloads into string maps for
 * DongCoreReportManager, passing load and exception errors to ErrorReporter, and reading or
 * setting cookie and preloader state. The setters write straight into shared singleton fields, and
 * getDongCoreApkDirectory fills CoreDownLoader's cachedApkPath on first use.
 */
package com.weltetia.web.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import appcontext.AppContextProvider;

import com.weltetia.web.sdk.config.CrashReportTask;
import com.weltetia.web.sdk.config.DongChildProcessMonitor;
import com.weltetia.web.sdk.config.Preloader;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.DongCookieHelper;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.cookie2.FileLockManager;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.download.CoreDownLoader;
import com.weltetia.web.sdk.report.DongCoreReportManager;
import com.weltetia.web.sdk.report.ErrorReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateUtil {
    /**
     * Returns the path of the single entry inside the app-private extracted_dongCore directory,
     * treated as the CPU ABI folder, or an empty string when that directory does not exist.
     */
    public static String getDongCoreLibDir(Context context) {
        File dongCoreLib = context.getDir("extracted_dongCore", 0);
        String path = dongCoreLib.getAbsolutePath() + File.separator + "";
        File dongCoreSubLib = new File(path);
        if (!dongCoreSubLib.exists()) {
            XLog.e("", "Dong core extracted lib not exists");
            return "";
        }
        String[] dongCoreSubLibFile = dongCoreSubLib.list();
        // list() gives null for a path that is not a readable directory; this test passes only for
        // exactly one entry, so zero or several entries both return an empty string.
        if (dongCoreSubLibFile != null && dongCoreSubLibFile.length <= 1 && dongCoreSubLibFile.length != 0) {
            String cpuAbiName = dongCoreSubLibFile[0];
            XLog.i("", "Dong core so cpuAbiName:" + cpuAbiName);
            path = path + File.separator + cpuAbiName;
            return path;
        } else {
            XLog.e("", "Dong core cpuAbi file error");
            return "";
        }
    }

    /**
     * An empty moduleType or jsonData only logs an error; malformed JSON prints the stack trace
     * and reports nothing.
     */
    public static void reportData(String moduleType, String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && !TextUtils.isEmpty(moduleType)) {
            HashMap<String, String> statisticsMap = AppContextProvider.createMap("moduleType", moduleType);
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores every value as text: 3 becomes "3" and a nested object
                    // becomes its JSON text; a payload key named moduleType overwrites any
                    // existing entry under that key.
                    String value = jsonObject.optString(key);
                    statisticsMap.put(key, value);
                }
                // Both of these calls get the filled map before reportModule does, so the report
                // is made only after both have run on the same map.
                DongCoreReportManager.enrichPageLoadUrl(moduleType, statisticsMap);
                DongCoreReportManager.computePluginCosts(moduleType,statisticsMap);
                DongCoreReportManager.reportModule(moduleType, statisticsMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        XLog.e("DongCoreReportManager", "report jsonData is null");
    }

    public static void prepareDongCookie() {
        DongCookieHelper.InstanceHolder.INSTANCE.schedulePrepareCookieStore();
    }

    public static void resetFileLock() {
        FileLockManager.fileLock = null;
    }

    public static void reportErrorData(HashMap statisticsMap) {
        DongCoreReportManager.reportError(statisticsMap);
    }

    public static void setCookieMigrateTime(double time) {
        // The cast drops the fraction toward zero: 12.9 becomes 12 and NaN becomes 0.
        ErrorReporter.InstanceHolder.instance.cookieMigrateTime = (long) time;
    }

    public static void reportData(String moduleType, HashMap<String, String> statisticsMap) {
        DongCoreReportManager.reportModule(moduleType, statisticsMap);
    }

    public static void reportLoadErrorData(String url, String errorCode, String referer, String retryCounts) {
        ErrorReporter.InstanceHolder.instance.report(url, errorCode, referer, retryCounts, "");
    }

    public static void reportLoadErrorData(String url, String errorCode, String referer, String errorMsg, String retryCounts) {
        ErrorReporter.InstanceHolder.instance.report(url, errorCode, referer, errorMsg, retryCounts);
    }

    public static void reportExceptionDetail(String detail, String url, String errMessage) {
        ErrorReporter.InstanceHolder.instance.report(detail, url, "", errMessage, "");
    }

    public static void reportExceptionCode(String detail, String url, String errorCode) {
        ErrorReporter.InstanceHolder.instance.report(detail, url, errorCode, "", "");
    }

    public static boolean isMainProcess(Context context) {
        return DeviceUtil2.isMainProcess(context);
    }

    public static void setPreloaderContext(Context context) {
        // Only the application context is kept, so the long-lived Preloader singleton does not
        // hold the caller's short-lived context.
        Preloader.InstanceHolder.instance.context = context.getApplicationContext();
    }

    public static void handleRenderCrashAsyc(File crashFile) {
        // 读取静态字段以触发 DongChildProcessMonitor 的类初始化
        boolean childProcessMonitorInitialized = DongChildProcessMonitor.registered;
        // Returns at once; the crash report work runs on DongExecutor, not on the caller's thread.
        DongExecutor.InstanceHolder.INSTANCE.execute(new CrashReportTask(crashFile));
    }

    public static String getDongCoreApkDirectory(Context context) {
        CoreDownLoader downLoader = CoreDownLoader.InstanceHolder.instance;
        // The preference is read only while the cached path is empty; a stored non-empty path is
        // cached and later calls skip the read, while an empty stored value is read again on each
        // call.
        if (TextUtils.isEmpty(downLoader.cachedApkPath)) {
            downLoader.cachedApkPath = PrefUtils.getString(context, "apk_path_preference", "");
        }
        return downLoader.cachedApkPath;
    }

    public static void forceEnableCookieShare(boolean enabled) {
        // Writes the singleton's field directly; getEnableCookieShare reads the same field.
        DongCookieHelper.InstanceHolder.INSTANCE.cookieShareEnabled = enabled;
    }

    public static boolean getEnableCookieShare(){
        return DongCookieHelper.InstanceHolder.INSTANCE.cookieShareEnabled;
    }

    public static boolean maybeFlushAndDisableSysCookie() {
        DongCookieHelper helper = DongCookieHelper.InstanceHolder.INSTANCE;
        boolean enableDongCookie = helper.maybeFlushAndDisableSysCookie();
        return enableDongCookie;
    }

}
