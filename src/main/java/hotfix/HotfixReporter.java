/*
 * Reports hotfix outcomes and diagnostics after a patch loads, reading switches and values from
 * the remote "Hotfix" config and posting reports on a light background thread. onHotfixLoaded runs
 * the steps in order: a java fix report (only when AuraSettings.getHotfixFix() is at least 1), the
 * caught-exception file, the slow-start check, handing a CashierUtils to PendingPatchHolder along
 * with any callbacks queued there, and then the rollback marker. Marker files under
 * filesDir/hotfix are cleared or deleted after they are read, so the same contents are not
 * reported on a later launch.
 */
package hotfix;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.h;

import app.sylanix.CashierUtils;

import app.aura3.AuraSettings;

import com.jd.chappie.Chappie;
import com.jd.chappie.entity.TinkerLoadResult;
import com.jd.chappie.util.ChappieLog;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.hotfix.SPKeys;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.UploadCallbackAdaptor;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.tencent.tinker.lib.util.TinkerLogRecorder;
import com.tencent.tinker.loader.shareutil.ShareFileUtil;
import com.tencent.tinker.loader.watcher.TinkerWatcher;

import patch.PatchCallback;
import patch.PendingPatchHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class HotfixReporter implements SPKeys {
    public static void reportCaughtException() {
        try {
            Application application = JdSdk.getInstance().getApplication();
            File file = new File(application.getFilesDir().getAbsolutePath() + "/hotfix/application_caught_exception.txt");
            String text = ShareFileUtil.readFile(file);
            // An empty or missing file means nothing was recorded, so nothing is posted and the
            // file is left alone.
            if (!TextUtils.isEmpty(text)) {
                postReport("caughtException", text);
                // The file is emptied right after postReport returns, even when the reportToDra
                // switch is off and nothing was sent.
                ShareFileUtil.writeToFile(file, "", false);
            }
        } catch (Throwable e) {
            getLogger().e(e);
        }
    }

    public static void onHotfixLoaded() {
        if (AuraSettings.getHotfixFix() >= 1) {
            reportJavaFix();
        } else {
            ChappieLog.logger.d("base apk no report fix");
        }
        reportCaughtException();
        reportSlowStart();
        CashierUtils cashierUtils = new CashierUtils();
        // The class lock covers the check and the install, so only the first caller installs an
        // instance and drains the queue.
        synchronized (PendingPatchHolder.class) {
            if (PendingPatchHolder.instance == null) {
                PendingPatchHolder.instance = cashierUtils;
                ArrayList arrayList = PendingPatchHolder.callbacks;
                if (arrayList != null) {
                    if (!arrayList.isEmpty()) {
                        // One queued callback goes out through sendEvent; two or more are sent
                        // together through reportMixedData.
                        if (PendingPatchHolder.callbacks.size() == 1) {
                            cashierUtils.sendEvent((PatchCallback) PendingPatchHolder.callbacks.get(0));
                        } else {
                            cashierUtils.reportMixedData(PendingPatchHolder.callbacks);
                        }
                    }
                    // Setting the list to null after clearing it leaves a null queue behind once
                    // it has been drained.
                    PendingPatchHolder.callbacks.clear();
                    PendingPatchHolder.callbacks = null;
                }
            }
        }
        reportRollback();
    }

    public static void reportSlowStart() {
        try {
            TinkerLoadResult result = Chappie.getInstance().getTinkerLoadResult();
            // Only a successful load (code 0) is timed; a missing result or a failed load skips
            // the check.
            if (result == null || result.code != 0) {
                return;
            }
            int threshold;
            String slowStartThreshold = getConfig("slowStartThreshold");
            if (TextUtils.isEmpty(slowStartThreshold)) {
                threshold = 2000;
            } else {
                // A non-numeric value throws NumberFormatException, which the outer catch logs,
                // and then no slow-start check runs.
                threshold = Integer.parseInt(slowStartThreshold);
            }
            // A zero or negative threshold turns the check off. With the default of 2000, a
            // costTime of 2500 uploads the logs and 1500 only logs "fast start".
            if (threshold <= 0) {
                getLogger().e("thresholdString = " + threshold);
                return;
            } else if (result.costTime > threshold) {
                getLogger().e("slow start, report stack.");
                uploadTinkerLog();
            } else {
                getLogger().d("fast start");
            }
        } catch (Throwable e) {
            getLogger().e(e);
        }
    }

    public static int getConfigInt(String key, int defaultValue) {
        String config = getConfig(key);
        try {
            // An empty config keeps the default. An unparseable value such as "abc" logs the key
            // and value and also returns the default.
            if (!TextUtils.isEmpty(config)) {
                defaultValue = Integer.parseInt(config);
            }
            return defaultValue;
        } catch (NumberFormatException e) {
            getLogger().e("failed to parse config [" + key + "]-[" + config + "] to int");
            return defaultValue;
        }
    }

    public static String getConfig(String key) {
        String config = JDMobileConfig.getInstance().getConfig("Hotfix", "config", key);
        ChappieLog.logger.d("mobile config hotfix config - " + key + " : " + config);
        return config;
    }

    public static Logger getLogger() {
        return ChappieLog.logger;
    }

    public static int getPatchVersion() {
        int patchVersion = HotfixPrefs.getPreferences().getInt("patchVersion", -1);
        // -1 means no version is stored in the hotfix preferences, so the newest patch version
        // known to Chappie is used instead.
        return patchVersion == -1 ? Chappie.getNewestPatchVersion() : patchVersion;
    }

    public static boolean isSwitchOn(String key, String defaultValue) {
        boolean isSwitchOn = androidx.core.text.b_2.a("Hotfix", "switch", key, defaultValue, "1");
        ChappieLog.logger.d("mobile config hotfix switch - " + key + " : " + isSwitchOn);
        return isSwitchOn;
    }

    public static boolean isChappieEnabled() {
        // True only for a non-debug build whose CHAPPIE_ENABLE build config is true (false when
        // absent) and which is not the Google channel.
        return !JdSdk.getInstance().getBuildConfigDebug() && JdSdk.getBuildConfig("CHAPPIE_ENABLE", Boolean.FALSE).booleanValue() && !JdSdk.getInstance().isGoogleChannel();
    }

    public static boolean isPatchLoaded() {
        return AuraSettings.isHotfixTest();
    }

    public static void sendHotfixData(String function, String postData) {
        HashMap hashMap = h.d("errCode", "830", "function", function);
        hashMap.put("postData", postData);
        // The occurrence time comes from ExceptionReporter.getCurrentMicrosecond, so it is not in
        // milliseconds.
        hashMap.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
        ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), hashMap);
        ChappieLog.logger.e("report hotfix data: " + hashMap);
    }

    public static void reportJavaFix() {
        try {
            String module = "java";
            ChappieLog.logger.e("fixed:" + module);
            SharedPreferences preferences = HotfixPrefs.getPreferences();
            int patchVersion = getPatchVersion();
            // The dedup key joins the patch version and module, e.g. "12-java" for patch version
            // 12, so each patch version is reported once.
            String format = String.format(Locale.getDefault(), "%d-%s", new Object[]{Integer.valueOf(patchVersion), module});
            // A flag already set for this version means the report was sent earlier, so the method
            // returns.
            if (preferences.getBoolean(format, false)) {
                return;
            }
            if (isSwitchOn("reportInFix", "1")) {
                JSONObject json = new JSONObject();
                json.put("module", module);
                json.put("patchVersion", getPatchVersion());
                postReport("hotfix", json.toString());
                // The flag is written only when reportInFix is on, so with the switch off the
                // report is tried again on the next load.
                preferences.edit().putBoolean(format, true).apply();
            }
        } catch (Throwable throwable) {
            ChappieLog.logger.e("report exception data fail", throwable);
        }
    }

    public static void postReport(String subJsonKey, String value) {
        try {
            if (isSwitchOn("reportToDra", "1")) {
                // Gated by reportToDra, which defaults to on; the key and value are handed to
                // ThreadManager.light(), so the caller never waits on the send.
                ThreadManager.light().post(new androidx.lifecycle.d(5, subJsonKey, value));
            }
        } catch (Throwable throwable) {
            ChappieLog.logger.e("report exception data fail", throwable);
        }
    }

    public static void uploadTinkerLog() {
        if (isSwitchOn("allowReportLog", "1")) {
            Application application = JdSdk.getInstance().getApplication();
            // Both Tinker files are read before the upload, in this order: the log first, then the
            // stack file.
            new TinkerLogRecorder(application).readLogFile();
            Logger logger = getLogger();
            String tag = "ChappieTinkerLog";
            logger.i(tag, " ---- read tinker log file");
            new TinkerWatcher(application).readFile();
            Logger logger2 = getLogger();
            tag = "ChappieTinkerStack";
            logger2.i(tag, " ---- read tinker stack file");
            // Uploads the "hotfix" log for today's date in yyyy-MM-dd format, using the default
            // locale; the adaptor is given this class's logger.
            LogX.uploadLogManually("hotfix", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), new UploadCallbackAdaptor(getLogger()));
        }
    }

    public static void reportRollback() {
        try {
            File file = new File(JdSdk.getInstance().getApplication().getFilesDir(), "hotfix");
            File patchMtaFile = new File(file, "patchMta.txt");
            String text = ShareFileUtil.readFile(patchMtaFile);
            if (!TextUtils.isEmpty(text)) {
                // A rollback is reported only when the marker holds the current version code, e.g.
                // "1234" with version code 1234. Any other non-empty text is deleted without a
                // report.
                if (TextUtils.equals(text, String.valueOf(BaseInfo.getAppVersionCode()))) {
                    postReport("rollback", text);
                }
                ShareFileUtil.delete(patchMtaFile);
            }
        } catch (Throwable e) {
            getLogger().e(e);
        }
    }
}
