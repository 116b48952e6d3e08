/*
 * Changes permissions on a bundle's zip file on Android API 34 and above, and does nothing on
 * lower versions. ensureReadWrite adds read and write access only when the shared DclConfig
 * monitor listener allows it. makeReadOnly clears write access. Both methods act only on files
 * whose revision location starts with "file:". Any Throwable is reported through TraceLogger under
 * the bundle name and is not rethrown.
 */
package app.aura2;

import android.os.Build;

import com.weltetia.aura.wrapper.listener.AuraMonitorConfigListener;

import app.util.TraceLogger;
import app.log.LogAdapter;
import s2.BundleInfo;

import java.io.File;

public final class BundleZipPermissions {
    /**
     * Shared by both methods; its tag is "BundleDCL".
     */
    public static final LogAdapter log = new LogAdapter("BundleDCL");

    // On API 34+, restores read/write access to a file-based bundle zip when the monitor config allows it.
    public static void ensureReadWrite(BundleRecord record) {
        boolean isRecoverBundleFileWForDCL;
        try {
            if (Build.VERSION.SDK_INT < 34) {
                return;
            }
            LogAdapter logger = DclConfig.log;
            // The listener call has its own try, so a failure there counts as false and is logged
            // instead of going to the outer report.
            try {
                AuraMonitorConfigListener listener = DclConfig.monitorConfigListener;
                isRecoverBundleFileWForDCL = listener != null && listener.isRecoverBundleFileWForDCL();
            } catch (Throwable t) {
                logger.error("isRecoverBundleFileWForDCL error");
                isRecoverBundleFileWForDCL = false;
            }
            logger.debug("isRecoverBundleFileWForDCL:" + isRecoverBundleFileWForDCL);
            LogAdapter bundleLog = log;
            if (!isRecoverBundleFileWForDCL) {
                bundleLog.info("bundleZipReadWrite: isRecoverBundleFileWForDCL false");
                return;
            }
            BundleInfo bundleInfo = record.archive.info;
            String revisionLocation = bundleInfo.revisionLocation;
            File file = bundleInfo.bundleZip;
            // A null revision location counts as not file-based, so the zip is left untouched.
            if (revisionLocation != null ? revisionLocation.startsWith("file:") : false) {
                if (file.canWrite() && file.canRead()) {
                    bundleLog.info("bundleZipReadWrite,can't rw");
                } else {
                    // The two calls run in concatenation order, setWritable first, and each
                    // boolean result is logged; with a single true argument both change the
                    // owner's access only.
                    bundleLog.info("bundleZipReadWrite,writable:" + file.setWritable(true) + " readable:" + file.setReadable(true) + " mRevisionLocation:" + revisionLocation + " bundle zip:" + file.getAbsolutePath());
                }
            }
        } catch (Throwable t) {
            // This also catches failures such as a null archive; a null bundle name becomes ""
            // before reporting.
            String name = record.bundleName;
            String bundleName = name == null ? "" : name;
            TraceLogger.report(bundleName, "bundleZipReadWrite", bundleName, "set bundleZipReadWrite", "BundleDCL_bundleZipReadWrite", t);
        }
    }

    // On API 34+, makes a writable file-based bundle zip read-only.
    public static void makeReadOnly(BundleRecord record) {
        try {
            if (Build.VERSION.SDK_INT < 34) {
                return;
            }
            BundleInfo bundleInfo = record.archive.info;
            String revisionLocation = bundleInfo.revisionLocation;
            File file = bundleInfo.bundleZip;
            // This double negation holds only when revisionLocation is non-null and starts with
            // "file:", the same test ensureReadWrite uses.
            if (!(revisionLocation != null ? !revisionLocation.startsWith("file:") : true)) {
                if (file.canWrite()) {
                    LogAdapter bundleLog = log;
                    // setReadOnly's boolean result is logged with the location and the absolute
                    // path.
                    bundleLog.info("bundleZipReadonly,result:" + file.setReadOnly() + " mRevisionLocation:" + revisionLocation + " bundle zip:" + file.getAbsolutePath());
                } else {
                    log.info("bundleZipReadonly,can't w,无需处理");
                }
            }
        } catch (Throwable t) {
            // This reports in the same way as ensureReadWrite, with its own operation keys.
            String name = record.bundleName;
            String bundleName = name == null ? "" : name;
            TraceLogger.report(bundleName, "bundleZipReadonly", bundleName, "set bundleZipReadonly", "BundleDCL_bundleZipReadonly", t);
        }
    }
}
