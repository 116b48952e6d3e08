/*
 * Carries a child render process's load result back to its host process over a broadcast limited
 * to this app's package, and handles crash logs on disk. The child side calls sendLoadSuccess,
 * sendCrashData or sendInitError, and each sends the same action along with the host's pid. The
 * host must call register first, so that statusReceiver, one shared receiver guarded by the static
 * registered flag, records the outcome in DongStatistics and reports it as the "renderProcessLoad"
 * module. writeJavaCrashLog writes a timestamped log into the cache directory's "Crash Reports"
 * folder. reportCrashFiles logs, uploads and reports each entry of a given directory, then deletes
 * it.
 */
package com.weltetia.web.sdk.config;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.weltetia.web.sdk.adapter.DongCoreReportAdapter;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.DongExecutor;
import com.weltetia.web.sdk.internal.interfaces.IDongCoreService;
import com.weltetia.web.sdk.report.DongCoreReportManager;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.services.DongChildProcessService;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class DongChildProcessMonitor {
    private static final String TAG = "DongChildProcessMonitor";
    /**
     * All three senders and the receiver's filter use this action. The extra keys below must match
     * on both sides, because sender and receiver run in different processes.
     */
    private static final String ACTION_THROW_DONG_CHILD_PROCESS = "action_dong_child_process";
    private static final String KEY_DONG_HOST_PROCESS_PID = "extra_key_dong_host_process_pid";
    private static final String KEY_DONG_CHILD_PROCESS_PID = "extra_key_dong_child_process_pid";
    private static final String KEY_DONG_CHILD_WEB_STATUS = "extra_key_dong_child_process_status";
    private static final String KEY_DONG_CHILD_PROCESS_CREATE_COST_TIME = "extra_key_dong_child_process_create_cost_time";
    private static final String KEY_DONG_CHILD_PROCESS_LOAD_DEX_COST_TIME = "extra_key_dong_child_process_load_dex_cost_time";
    private static final String KEY_DONG_CHILD_PROCESS_CRASH_DATA = "extra_key_dong_child_process_crash_data";
    private static final String KEY_DONG_INIT_CHILD_PROCESS_ERROR = "extra_key_dong_init_child_process_err";


    /**
     * Runs in the host process. Every process of the package that has registered gets the
     * broadcast, so the pid check drops results meant for another host. A missing pid extra reads
     * as -1 and never matches.
     */
    public static final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DongStatistics stats = DongStatistics.DongReporterHolder.INSTANCE;
            
            // 验证进程有效性
            int hostPid = Process.myPid();
            if (intent.getIntExtra(KEY_DONG_HOST_PROCESS_PID, -1) != hostPid) {
                XLog.i(TAG, "not current host");

                return;
            }

            // Both branches end in the same module report below, so the statistics fields are set
            // first on either path.
            if (intent.getBooleanExtra(KEY_DONG_CHILD_WEB_STATUS, false)) {
                long createCost = intent.getLongExtra(KEY_DONG_CHILD_PROCESS_CREATE_COST_TIME, 0L);
                long loadDexCost = intent.getLongExtra(KEY_DONG_CHILD_PROCESS_LOAD_DEX_COST_TIME, 0L);

                StringBuilder sb = new StringBuilder();
                sb.append("child process load success, cost time:").append(createCost);
                // Retries are not counted here; the count is written as 0 both in this log line
                // and in the report map.
                sb.append(", retry count:0");

                XLog.i(TAG, sb.toString());

                // The success path stores 350 and the failure path 351; the report map below sends
                // whichever is stored as renderProcessLoadState.
                stats.renderProcessLoadState = 350;
                stats.renderProcessTime = createCost;
                stats.renderProcessLoadDexTime = loadDexCost;

            } else {
                // Only sendInitError puts this extra. A sendCrashData broadcast also arrives here
                // with status false, and then err is null.
                String err = intent.getStringExtra(KEY_DONG_INIT_CHILD_PROCESS_ERROR);
                XLog.e(TAG, "child process throw error: " + err);

                stats.reportLoadError("dongRenderProcessLoadEx",
                        "\u52a0\u8f7d\u6e32\u67d3\u8fdb\u7a0b\u5f02\u5e38",
                        String.valueOf(351),
                        err,
                        "");

                stats.renderProcessLoadState = 351;

                // The intent is handed to DongExecutor instead of being handled inside onReceive.
                DongExecutor.InstanceHolder.INSTANCE.execute(new ChildProcessErrorRunnable(intent));
            }
            // Reporting failures are caught and printed, so an exception from the report manager
            // never leaves onReceive.
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("renderProcessLoadState", String.valueOf(stats.renderProcessLoadState));
                map.put("renderProcessTime", String.valueOf(stats.renderProcessTime));
                map.put("renderProcessLoadDexTime", String.valueOf(stats.renderProcessLoadDexTime));
                map.put("renderProcessRetryCount", String.valueOf(0));
                DongCoreReportManager.reportModule("renderProcessLoad", map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only register sets this. It keeps the same static receiver from being registered twice and
     * is never reset in this class.
     */
    public static boolean registered;

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public static void register(Context context) {
        if (registered) return;

        IntentFilter intentFilter = new IntentFilter(ACTION_THROW_DONG_CHILD_PROCESS);
        // From Android 13 on, a receiver registered at runtime must say whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts, and older versions
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(statusReceiver, intentFilter);
        }
        registered = true;
    }

    /**
     * Called in the child process. hostPid must be the host's pid, not the child's, because the
     * receiver compares it with its own Process.myPid().
     */
    public static void sendLoadSuccess(DongChildProcessService dongChildWebProcessService, int hostPid, long createCost, long loadDex) {
        Intent successIntent = new Intent(ACTION_THROW_DONG_CHILD_PROCESS);
        successIntent.putExtra(KEY_DONG_CHILD_WEB_STATUS, true);
        successIntent.putExtra(KEY_DONG_CHILD_PROCESS_CREATE_COST_TIME, createCost);
        successIntent.putExtra(KEY_DONG_CHILD_PROCESS_LOAD_DEX_COST_TIME, loadDex);
        successIntent.putExtra(KEY_DONG_HOST_PROCESS_PID, hostPid);
        successIntent.setPackage(dongChildWebProcessService.getPackageName());
        dongChildWebProcessService.sendBroadcast(successIntent);
    }

    /**
     * Sends status false, so the receiver takes its failure branch. The crash data travels under
     * its own key.
     */
    public static void sendCrashData(DongChildProcessService dongChildWebProcessService, int hostPid, String intentData) {
        Intent errIntent = new Intent(ACTION_THROW_DONG_CHILD_PROCESS);
        errIntent.putExtra(KEY_DONG_CHILD_PROCESS_CRASH_DATA, intentData);
        errIntent.putExtra(KEY_DONG_CHILD_WEB_STATUS, false);
        errIntent.putExtra(KEY_DONG_HOST_PROCESS_PID, hostPid);
        errIntent.setPackage(dongChildWebProcessService.getPackageName());
        dongChildWebProcessService.sendBroadcast(errIntent);
    }

    /**
     * Returns without doing anything for a null, missing or non-directory argument, or when
     * listing fails. An IOException while reading stops the loop before that entry is deleted, so
     * it and any later entries remain for a later call.
     */
    public static void reportCrashFiles(File crashFile) throws IOException {
        if (crashFile == null || !crashFile.exists() || !crashFile.isDirectory()) return;

        File[] listChild = crashFile.listFiles();
        if (listChild == null) return;

        int length;
        for (File file : listChild) {
            if (file.isFile()) {

                String text = FileUtil2.readFileToString(file);
                length = text.length();
                // Logs the content in slices of 1024 characters; for example, 2500 characters
                // become slices 0–1024, 1024–2048 and 2048–2500.
                for (int i = 0; i < length; i += 1024) {
                    XLog.e(TAG, "reportDongThrowable: " + text.substring(i, Math.min(length, i + 1024)));
                }

                String errMsg = XLog.uploadLogManually(new FileInputStream(file));

                DongCoreReportAdapter reportAdapter = DongCoreReportManager.getReportAdapter();

                // A name containing "renderer" counts as a renderer crash and anything else as
                // browser. The error report below then sends "0" for browser and "1" for renderer.
                String exception = file.getName().contains("renderer") ? "renderer" : "browser";
                if (reportAdapter != null) {
                    reportAdapter.reportDongThrowable("crashpad", exception);
                }

                HashMap<String, String> param = new HashMap<>();
                param.put("function", "crashpad");
                param.put("exception", "browser".equals(exception) ? "0" : "1");
                param.put("errMsg", errMsg);
                DongCoreReportManager.reportError(param);
            }

            // Runs for directories as well, removing them together with their contents.
            FileUtil2.deleteRecursively(file);
        }
    }

    /**
     * A null or empty log is ignored. init() runs before coreService is read, fallbackService is
     * used when coreService is null, and an empty cache directory skips the write.
     */
    public static void writeJavaCrashLog(String crashLog) throws IOException {
        if (TextUtils.isEmpty(crashLog)) return;
        CoreInitializer initializer = CoreInitializer.InstanceHolder.INSTANCE;
        initializer.init();
        IDongCoreService coreService = initializer.coreService;
        String cacheDir = (coreService == null ? initializer.fallbackService : coreService).getCacheDirectory();
        if (TextUtils.isEmpty(cacheDir)) return;

        cacheDir = cacheDir + File.separator + "Crash Reports";
        File file = new File(cacheDir);
        if (!file.exists()) {
            // A failed mkdirs is only logged. If the folder is still missing, the FileOutputStream
            // below fails with an IOException that reaches the caller.
            if (!file.mkdirs()) {
                XLog.e(TAG, "file mk fail");
            }
        }
        // A millisecond timestamp in the name keeps successive logs apart.
        String fileName = "java_crash_" + System.currentTimeMillis() + ".log";
        File crashFile = new File(file, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(crashFile);) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(crashLog.getBytes());
        }
    }

    /**
     * Unlike the other senders, this one also adds the child's own pid. The receiver uses the
     * error string from KEY_DONG_INIT_CHILD_PROCESS_ERROR in its log and in its load-error report.
     */
    public static void sendInitError(DongChildProcessService dongChildWebProcessService, int hostPid, String err) {
        final Intent errIntent = new Intent(ACTION_THROW_DONG_CHILD_PROCESS);
        errIntent.putExtra(KEY_DONG_CHILD_WEB_STATUS, false);
        errIntent.putExtra(KEY_DONG_HOST_PROCESS_PID, hostPid);
        errIntent.putExtra(KEY_DONG_CHILD_PROCESS_PID, Process.myPid());
        errIntent.putExtra(KEY_DONG_INIT_CHILD_PROCESS_ERROR, err);
        errIntent.setPackage(dongChildWebProcessService.getPackageName());
        dongChildWebProcessService.sendBroadcast(errIntent);
    }
}
