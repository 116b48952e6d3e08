/*
 * Connects the app to a sandboxed component. initAsync checks the context and path, then asks
 * OplusSandboxManager to load the PA file on executor2, and PaLoadReceiver receives the outcome.
 * Readiness depends solely on whether the static pa handle is set, so setPa must run before
 * invokeAsync can do any work. invokeAsync picks a task class by command and queues it on the
 * single-worker executor inherited from SandboxBridge; each task runs a serialised invokeBatch and
 * reports through the ResultCallback. Every field here is static, so all instances share the same
 * handle, flags and pools.
 */
package app.sandbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jd.lib.productdetail.couponlayer.holder.DispatchRunnable;
import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.ICc;
import com.jd.security.tee2.LocationReporter;
import com.jd.security.tee.IPAInterface;
import com.oplus.sandbox.OplusSandboxManager;
import com.oplus.sandbox.SandboxConfig;
import com.oplus.sandbox.SdkInfo;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OppoSandboxCc extends SandboxBridge implements ICc {
    /**
     * One worker and a queue of 100. When the queue is full, CallerRunsPolicy runs the task on the
     * submitting thread instead of throwing.
     */
    public static final ThreadPoolExecutor executor2 = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(100), new ThreadPoolExecutor.CallerRunsPolicy());

    public static IPAInterface pa = null;

    // 扩展信息 标记
    public static String extraTag = "";

    public static void setExtraTag(final String tag) {
        extraTag = tag;
    }

    public static IPAInterface getPa() {
        return pa;
    }

    public static void setPa(final IPAInterface pa) {
        OppoSandboxCc.pa = pa;
    }

    public static final LocationReporter ccState = new LocationReporter();

    public static LocationReporter getCcState() {
        return ccState;
    }

    /**
     * Lets only the first initInBackground call in the process submit the background task.
     */
    public static final AtomicBoolean initRequested = new AtomicBoolean(false);

    // 为 false 时忽略命令调用
    public static volatile Boolean enabled = Boolean.TRUE;

    @Override
    public final void initAsync(final CcCallback callback, final String absoluteTaPath, final Context context) {
        if (context == null) {
            callback.onError(-0xFFFA, "context is null");
            return;
        }
        final String apkName = context.getPackageName();
        if (apkName == null || absoluteTaPath == null) {
            callback.onError(-0xFFFA, "apkName or absoluteTaPath is null");
            return;
        }

        // The path needs a '/' that is not its last character. For example, "/data/x/ta.bin"
        // yields "ta.bin", while "ta.bin" and "/data/x/" are rejected.
        final int lastSlashIdx = absoluteTaPath.lastIndexOf('/');
        if (lastSlashIdx == -1 || lastSlashIdx >= absoluteTaPath.length() - 1) {
            callback.onError(-0xFFFA, "absoluteTaPath is invalid");
            return;
        }
        // 从完整路径中提取文件名
        final String taFileName = absoluteTaPath.substring(lastSlashIdx + 1);
        // Only the file name is kept from absoluteTaPath. The file that gets loaded is looked up
        // under the app's own files directory, not at the given path.
        final File taFile = new File(context.getFilesDir(), taFileName);
        taFile.getAbsolutePath();
        try {
            // OplusSandboxManager is used only on API level 31 and above; lower levels fail with
            // their own error code.
            if (Build.VERSION.SDK_INT < 31) {
                callback.onError(-0xFFF6, "sdk version is too low to support light-oppo-pa");
            } else {
                final OplusSandboxManager manager = OplusSandboxManager.getInstance(context);
                if (manager != null) {
                    // 加载PA
                    manager.loadPA(new SandboxConfig.Builder()
                                    .paFile(taFile)
                                    .paToConnect(apkName, "com.jd.security.tee.pa", "com.jd.security.tee.IPAInterface")
                                    .build(),
                            executor2, new PaLoadReceiver(this, callback)
                    );
                } else {
                    callback.onError(-0xFFF9, "OplusSandboxManager instance is null");
                }
            }
        } catch (Exception ignored) {
            // An exception from getting the manager, building the config or loading reports one
            // generic error, and the cause is dropped.
            callback.onError(-0x10000, "initAsync error");
        }
    }

    @Override
    public final String getVersion(final Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo info = pm.getPackageInfo("com.coloros.securepay", 0);
            // Joins the SDK version, the versionCode of the "com.coloros.securepay" package and
            // extraTag with dashes. If that package is not installed, the lookup throws and the
            // method returns an empty string.
            return SdkInfo.version + "-" + info.versionCode + "-" + extraTag;
        } catch (Exception ignored) {
            return "";
        }
    }

    @Override
    public final boolean isSupported(final Context context) {
        return true;
    }

    @Override
    public final String invokeSync(final int ccCommand, final byte[] ext) {
        return com.caverock.androidsvg.OutlinedHelpers.unsupportedCallReply();
    }

    @Override
    public final void invokeAsync(final CcManager.ResultCallback callback, final int command, final byte[] emptyPayload) {
        // This check comes before enabled, so an uninitialised bridge always reports an error,
        // while a disabled one returns without calling the callback at all.
        if (!isInitSuccess()) {
            callback.onError(-0xFFF9, "the environment is not initialized");
            return;
        }
        if (!enabled) {
            return;
        }
        final IPAInterface pa = getPa();
        switch (command) {
            case 0x00010000: {
                try {
                    executor.execute(new PostProcessTask(this, emptyPayload, pa, callback));
                } catch (Exception e) {
                    callback.onError(-0xFFF4, e.getMessage());
                }
                break;
            }
            // Both commands share RiskBatchTask, which adds a "source" field only for 0x00020000.
            case 0x00030000:
            case 0x00020000: {
                try {
                    executor.execute(new RiskBatchTask(command, callback, pa, this, emptyPayload));
                } catch (Exception e) {
                    callback.onError(-0xFFF4, e.getMessage());
                }
                break;
            }
            case 0x00050000: {
                // The batch length comes from the shared CcManager.mExpectLen text. For example,
                // "5" runs commands 0x00050000 through 0x00050004.
                if (CcManager.mExpectLen != null && !CcManager.mExpectLen.isEmpty()) {
                    try {
                        int len = Integer.parseInt(CcManager.mExpectLen);
                        executor.execute(new RangeBatchTask(this, len, command, emptyPayload, pa, callback));
                    } catch (NumberFormatException e) {
                        // Caught before the general Exception, so bad text gets the argument error
                        // code rather than the submit-failure code.
                        callback.onError(-0xFFFA, "invalid activeAppExpectLen format");
                    } catch (Exception e) {
                        callback.onError(-0xFFF4, e.getMessage());
                    }
                } else {
                    callback.onError(-0xFFFA, "active app expect len is null or empty");
                }
                break;
            }
            default: {
                try {
                    executor.execute(new SingleCommandTask(command, callback, pa, this, emptyPayload));
                } catch (Exception e) {
                    callback.onError(-0xFFF4, e.getMessage());
                }
            }
        }
    }

    @Override
    public final boolean isInitSuccess() {
        return pa != null;
    }

    public final void initInBackground() {
        try {
            if (initRequested.compareAndSet(false, true)) {
                // Runs on executor2, not the command executor, so background initialisation does
                // not wait behind queued commands.
                executor2.execute(new DispatchRunnable(this, 6));
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    @Override
    public final void onBackToForeground() {
        ccState.requestLocation();
    }
}
