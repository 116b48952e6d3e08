/*
 * Static helpers for a cashier flow: lowercase hex encoding of bytes, file deletion, debug and
 * error logging gated by log-level flags, finding an app-specific external storage subdirectory,
 * picking a route code to launch the cashier page from bundle extras, and checking whether a fixed
 * package is installed through the privacy dependency. An instance also acts as a GIF white-page
 * switch, an MTA data reporter and a cashier exception function. Its instance methods pass work to
 * HotfixReporter or the mobile config singleton and keep no state. The public static cachePath is
 * shared mutable state.
 */
package app.sylanix;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.aura.config.MtaBridge;

import app.cashier.CashierLogger;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.cashier.sdk.core.ump.CashierExceptionFunction;
import com.jd.libs.xconsole.XLog;
import com.jd.mobile.image.config.IGIFWhitePageEnable;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.hotfix.mta.MtaDataReporter;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.jdcrashreport.CrashReportContext;

import hotfix.HotfixReporter;
import jma.util.MivaRen;
import patch.PatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class CashierUtils implements IGIFWhitePageEnable, MtaDataReporter, CashierExceptionFunction {
    public static String cachePath;

    /* 将byte[]数据转换为十六进制小写字符串格式 */
    public static String bytesToHex(byte[] bData) {
        StringBuilder md5code = new StringBuilder();
        int i = 0;
        while (bData != null && i < bData.length) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString gives "ff"
            // rather than "ffffffff".
            int v = bData[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero so each byte takes exactly two characters,
            // e.g. 10 becomes "a" and then "0a". A null array gives an empty string.
            if (hv.length() == 1) {
                md5code.append('0');
            }
            md5code.append(hv);
            i++;
        }
        return md5code.toString().toLowerCase();
    }

    public static void deleteFile(File file) {
        // Directories and missing paths are skipped, and the delete result is discarded, so a
        // failed delete goes unnoticed.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void deleteFileByPath(String path) {
        // A null or empty path returns at once, before any File is built.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void logDebug(String tag, String msg) {
        if (Log.D) {
            XLog.d(tag, msg);
        }
    }

    public static File getExternalSubDir(String subDir) {
        // Every failure returns null: no crash-report context, storage not mounted, no external
        // files directory, a directory that cannot be created, or a path that exists as a plain
        // file.
        if (CrashReportContext.getContext() == null) {
            return null;
        }
        try {
            // The state lookup is guarded because it may throw; any Throwable is logged and
            // treated as no storage.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
        } catch (Throwable throwable) {
            CashierLogger.logThrowable(throwable);
            return null;
        }
        File filesDir = CrashReportContext.getContext().getExternalFilesDir(null);
        if (filesDir == null) {
            return null;
        }
        if (!TextUtils.isEmpty(subDir)) {
            // An empty subDir leaves the app's external files root as the result.
            filesDir = new File(filesDir, File.separator + subDir);
        }
        // mkdirs runs only when the directory is missing; a false return means it could not be
        // created.
        if (!filesDir.exists() && !filesDir.mkdirs()) {
            return null;
        }
        if (filesDir.isDirectory()) {
            return filesDir;
        }
        return null;
    }

    public static void logError(String tag, String msg) {
        if (Log.E) {
            XLog.e(tag, msg);
        }
    }

    /*
     * 启动收银台页面
     */
    public static synchronized void startCashier(Context context, Bundle bundle) {
        // A null context makes this a no-op. The bundle is read without a null check, so it must
        // not be null.
        if (context != null) {
            String businessTag = bundle.getString("businessTag");
            boolean isStyleOne = TextUtils.equals(bundle.getString("cashierShowStyle"), "1");
            int requestCode = bundle.getInt("requestCode", 404);
            // businessTag "1" takes priority over cashierShowStyle. With businessTag "1" and style
            // "1" the code is still 2048; style "1" alone gives 10240; anything else gives 1024. A
            // missing requestCode falls back to 404.
            if (TextUtils.equals(businessTag, "1")) {
                CashierRouter.dispatchRoute(2048, context, bundle, requestCode);
            } else if (isStyleOne) {
                CashierRouter.dispatchRoute(10240, context, bundle, requestCode);
            } else {
                CashierRouter.dispatchRoute(1024, context, bundle, requestCode);
            }
        }
    }

    /**
     * 检测数字货币APP是否安装
     */
    public static boolean isCyberAppInstalled(Context context) {
        boolean hasInstalled = false;
        try {
            // The result stays false when the context or the privacy dependency is null, or when
            // the check throws. The exception message is logged and reported before falling
            // through.
            if (context != null) {
                IPrivacy iPrivacy = DependInitializer.getPrivacy();
                if (iPrivacy != null) {
                    hasInstalled = iPrivacy.isPackageInstalled(context, "cn.gov.pbc.dcep");
                }
            }
        } catch (Exception e) {
            MtaBridge.logError("a", e.getMessage());
            MivaRen.reportException("InitPaySdkFunction", "TransactionTooLargeException", "CyberMoneyPayUtil.isAppInstalled()", e.getMessage());
        }
        // The final outcome is logged on every path, failures included.
        MtaBridge.logError("a", "the cyber app is installed =  " + hasInstalled);
        return hasInstalled;
    }

    public void sendEvent(PatchCallback patchCallback) {
        HotfixReporter.postReport(null, null);
    }

    @Override
    public boolean isGIFWhitePageEnable() {
        return JDMobileConfig.getInstance().getHasUpdate();
    }

    public void reportMixedData(ArrayList<PatchCallback> arrayList) {
        try {
            JDJSONObject jDJSONObject = new JDJSONObject();
            Iterator<PatchCallback> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next();
                jDJSONObject.put(null, null);
            }
            // Posts the JSON text under "mixedData". Any Throwable, including one from a null
            // list, goes to the hotfix logger instead of propagating.
            HotfixReporter.postReport("mixedData", jDJSONObject.toJSONString());
        } catch (Throwable th) {
            HotfixReporter.getLogger().e(th);
        }
    }
}
