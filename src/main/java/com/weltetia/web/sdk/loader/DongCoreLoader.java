/*
 * Loads a downloaded web core from an APK and reports the outcome. loadAsync finishes at once if
 * DongSdkManager already reports the core active; otherwise it runs LoadTask, whose doInBackground
 * calls loadLibraries to check the APK and core id, build a DexClassLoader and call the core's
 * entry point by reflection. On result 300 the task also applies WebView settings, may warm the
 * engine through preheatWebView and startEngine, and runs post-load setup, all off the main
 * thread. Main-thread callbacks then reset the SDK status, notify the listener and report timings
 * and codes to DongStatistics. context, listener and coreInfo must be set on the singleton
 * beforehand.
 */
package com.weltetia.web.sdk.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.config.CoreInitializer;
import com.weltetia.web.sdk.config.DongCoreConfig;
import com.weltetia.web.sdk.cookie.DirtyCookieSync;
import com.weltetia.web.sdk.cookie2.DeviceUtil2;
import com.weltetia.web.sdk.cookie2.DongCookieHelper;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.cookie2.ReflectUtils;
import com.weltetia.web.sdk.download.CoreDownLoader;
import com.weltetia.web.sdk.internal.interfaces.IPerfTimingRecoder;
import com.weltetia.web.sdk.internal.load.DongCoreLoadResult;
import com.weltetia.web.sdk.perf.PerfTimingRecorder;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * One instance is shared through InstanceHolder. Its public fields carry the inputs and the cached
 * class loader from one call to the next.
 */
public final class DongCoreLoader {

    /**
     * Passed to each LoadTask, whose callbacks act only when their lock is non-null. This one
     * never is null, so tasks started by loadAsync always report.
     */
    public final Object lock = new Object() {
    };

    public Context context;
    /**
     * Its finish() runs at the end of every load that reaches a callback. Its inner listener's
     * onInstallFinish receives the result code.
     */
    public DongCoreConfig listener;
    /**
     * loadLibraries compares its id with the cached unzip id before any core code is loaded.
     */
    public CoreInfo2 coreInfo;
    /**
     * Set to true by loadLibraries once the core's entry point reports success.
     */
    public boolean loaded;
    /**
     * Built on the first load that passes the checks and reused after that. A later call keeps it
     * even if the APK path has changed.
     */
    public DexClassLoader dexClassLoader;

    /**
     * Holder idiom: the JVM creates INSTANCE when InstanceHolder is first used, and class
     * initialization makes that happen once, even across threads.
     */
    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final DongCoreLoader INSTANCE = new DongCoreLoader();
    }

    /**
     * On the fast path no task runs. The status is reset to 0 and only finish() is called, so
     * onInstallFinish is not sent here, unlike in the task callbacks.
     */
    public final void loadAsync() {
        if (DongSdkManager.isDongCore()) {
            XLog.i("DongCoreLibraryLoader", "Dong core is already Loaded, unnecessary load");
            DongSdkManager.setDongSdkStatus(0);
            if (listener != null) {
                listener.finish();
            }
        } else {
            // Each call starts a new task. A repeat load reuses dexClassLoader if one was already
            // built.
            new LoadTask(lock).execute();
        }
    }

    /**
     * Loads on a background thread and reports on the main thread. The Integer result is a code:
     * 300 means success, and 322, 326, 327 and 307 come from loadLibraries failures.
     */
    @SuppressLint("StaticFieldLeak")
    public final class LoadTask extends AsyncTask<Void, Object, Integer> {

        public final Object lock;

        public LoadTask(Object currentLock) {
            lock = currentLock;
        }

        @Override
        public final void onPreExecute() {
            if (lock != null) {
                XLog.i("DongCoreLibraryLoader", "Dong core load start");
                // preExecuteTime marks the start of the timed span that postExecuteTime and
                // finishTime close.
                DongStatistics.InstanceHolder.INSTANCE.preExecuteTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public final Integer doInBackground(Void[] voids) {
            // resourceLoadCost covers all of loadLibraries, including the dex load and the
            // entry-point call that it also times on their own.
            long beforeResourceLoadTime = SystemClock.elapsedRealtime();
            int result = loadLibraries(context);
            long afterResourceLoadTime = SystemClock.elapsedRealtime();
            DongStatistics.InstanceHolder.INSTANCE.resourceLoadCost = afterResourceLoadTime - beforeResourceLoadTime;
            XLog.i("DongCoreLibraryLoader", "Loading dong Core resources (so/dex/assets) costs time:" + DongStatistics.InstanceHolder.INSTANCE.resourceLoadCost);
            // 2. 后期处理（300：加载成功）
            if (result == 300) {
                long startSyncDataDirTime = SystemClock.elapsedRealtime();
                // Settings are applied only if loadLibraries actually set the core active.
                // disable_webview takes precedence, and the data directory suffix is applied only
                // when it is non-empty.
                if (DongSdkManager.isDongCore()) {
                    Boolean disableSysWebView = DongSdkManager.getDongSettings().getKey(
                            "disable_webview", false);
                    if (disableSysWebView) {
                        ReflectUtils.invoke("com.weltetia.webkit.proxy.DongWebCoreProxy",
                                "WebView_disableWebView");
                    } else {
                        // data_dir_suffix must hold a String or null. Any other type fails this
                        // cast, which sits outside the try below.
                        String dataDirSuffixCfg = (String) DongSdkManager.getDongSettings().getKey(
                                "data_dir_suffix");
                        XLog.i("DongCoreLibraryLoader", "sys webview getDataDirectorySuffix: " + dataDirSuffixCfg);
                        if (!TextUtils.isEmpty(dataDirSuffixCfg)) {
                            ReflectUtils.invoke("com.weltetia.webkit.proxy.DongWebCoreProxy",
                                    "WebView_setDataDirectorySuffix", dataDirSuffixCfg);
                        }
                    }
                }
                DongStatistics.InstanceHolder.INSTANCE.dataDirCost = SystemClock.elapsedRealtime() - startSyncDataDirTime;
                XLog.i("DongCoreLibraryLoader", "Synchronizing the system dong Core data directory suffix and other" +
                        " settings costs time::" + DongStatistics.InstanceHolder.INSTANCE.dataDirCost);
                // 预热webview
                if (!DongSdkManager.isSysWebViewForcedByOuter()) {
                    // Skipped when an outside caller has forced the system WebView. Otherwise
                    // preheatWebView still checks the PreheatWebview flag before it starts the
                    // engine.
                    preheatWebView(context);
                }
                long startWarmTime = SystemClock.elapsedRealtime();
                // Failures here do not change the result. Normally the error is printed and 300 is
                // still returned; with the debug setting on, it is rethrown out of doInBackground.
                try {
                    CoreInitializer.InstanceHolder.INSTANCE.init();
                    // 处理一些后期业务
                    PrefUtils.putString(context, "dong_core_version", String.valueOf(DongSdkManager.getDongCoreVersion()));
                    ReflectUtils.invoke("bindPerfTimingBridge", new Class[]{IPerfTimingRecoder.class}, PerfTimingRecorder.InstanceHolder.INSTANCE);
                    DongCookieHelper.InstanceHolder.INSTANCE.startMonitorCookieIssues();
                    DirtyCookieSync dirtyCookieSync = DirtyCookieSync.InstanceHolder.INSTANCE;
                    dirtyCookieSync.schedule(dirtyCookieSync.syncTarget);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (DongSdkManager.getDongSettings().getKey("debug", false)) {
                        throw new RuntimeException(e);
                    }
                }
                long finishAfterLoadTime = SystemClock.elapsedRealtime();
                DongStatistics.InstanceHolder.INSTANCE.warmUpCost = finishAfterLoadTime - startWarmTime;
                XLog.i("DongCoreLibraryLoader", "After the Dong Core is initialized, other preparatory work such as warm-up costs time:" + DongStatistics.InstanceHolder.INSTANCE.warmUpCost);
            }
            return result;
        }

        @Override
        public final void onCancelled(Integer result) {
            if (lock != null) {
                XLog.e("DongCoreLibraryLoader", "Dong core load error" + result);
                DongSdkManager.setDongSdkStatus(0);
                if (listener != null) {
                    // Only positive codes reach onInstallFinish. Every code loadLibraries returns
                    // is positive, so each of its failures is forwarded.
                    if (result > 0 && listener.listener != null) {
                        listener.listener.onInstallFinish(result);
                    }
                    listener.finish();
                }
                // Only 301, 322 and 326 get an extra dongLoadEx report. Other codes go through
                // reportLoadResult alone.
                String message = "";
                if (result == 301) {
                    message = "Dong内核加载类校验失败";
                } else if (result == 322) {
                    message = "加载校验APK文件不存在";
                } else if (result == 326) {
                    message = "加载内核coreId和缓存的解压后的CoreId不匹配";
                }
                DongStatistics.InstanceHolder.INSTANCE.loadResultCode = result;
                DongStatistics.InstanceHolder.INSTANCE.reportLoadResult();
                if (!TextUtils.isEmpty(message)) {
                    DongStatistics.InstanceHolder.INSTANCE.report("dongLoadEx", message, String.valueOf(result), "", "");
                }
            }
        }

        @Override
        public final void onPostExecute(Integer result) {
            // 300 is the only success code. Every other value, 327 and 307 included, goes to the
            // error branch.
            if (result == 300) {
                if (lock != null) {
                    XLog.i("DongCoreLibraryLoader", "Dong core load success");
                    // postExecuteTime is taken before the listener runs and finishTime after it,
                    // so the gap between them is the time spent in listener callbacks.
                    DongStatistics.InstanceHolder.INSTANCE.postExecuteTime = SystemClock.elapsedRealtime();
                    DongSdkManager.setDongSdkStatus(0);
                    if (listener != null) {
                        if (listener.listener != null) {
                            listener.listener.onInstallFinish(300);
                        }
                        listener.finish();
                    }
                    DongStatistics.InstanceHolder.INSTANCE.finishTime = SystemClock.elapsedRealtime();
                    DongStatistics.InstanceHolder.INSTANCE.loadResultCode = 300;
                    DongStatistics.InstanceHolder.INSTANCE.reportLoadResult();
                    if (!TextUtils.isEmpty("")) {
                        DongStatistics.InstanceHolder.INSTANCE.report("dongLoadEx", "", String.valueOf(300), "", "");
                    }
                }
            } else {
                if (lock != null) {
                    // Resets the status, gives the code to the listener and then reports it, in
                    // the same order as onCancelled.
                    XLog.e("DongCoreLibraryLoader", "Dong core load error" + result);
                    DongSdkManager.setDongSdkStatus(0);
                    if (listener != null) {
                        if (result > 0 && listener.listener != null) {
                            listener.listener.onInstallFinish(result);
                        }
                        listener.finish();
                    }
                    // For 307, loadLibraries has already sent a dongLoadEx report with the
                    // exception text, so no message is added here.
                    String message = "";
                    if (result == 301) {
                        message = "Dong内核加载类校验失败";
                    } else if (result == 322) {
                        message = "加载校验APK文件不存在";
                    } else if (result == 326) {
                        message = "加载内核coreId和缓存的解压后的CoreId不匹配";
                    }
                    DongStatistics.InstanceHolder.INSTANCE.loadResultCode = result;
                    DongStatistics.InstanceHolder.INSTANCE.reportLoadResult();
                    if (!TextUtils.isEmpty(message)) {
                        DongStatistics.InstanceHolder.INSTANCE.report("dongLoadEx", message, String.valueOf(result), "", "");
                    }
                }
            }
        }
    }

    /**
     * Returns a code instead of throwing. It gives 322 when no APK path is known or the file is
     * gone, 326 on a core id mismatch, 327 when the entry point reports failure, and 307 when a
     * loading step throws. It gives 300 on success, after marking DongSdkManager as running the
     * core.
     */
    public final int loadLibraries(Context context) {
        // 沙盒目录
        // /data/user/0/{pkgName}/app_{filePath}/
        String filePath = "dex";
        // getDir creates app_dex under the app data directory if needed. It is passed as the
        // optimized dex directory, which Android ignores from API 26 on.
        String optimizedDir = context.getDir(filePath, Context.MODE_PRIVATE).getAbsolutePath();
        // Passed as DexClassLoader's native library search path, so the core's native libraries
        // are looked up in app_extracted_dongCore.
        String odexDir = context.getDir("extracted_dongCore", Context.MODE_PRIVATE).getAbsolutePath();
        // The SDK's own loader becomes the parent. Classes shared with the core, such as
        // DongCoreLoadResult, then resolve to the same class, which the cast below needs.
        ClassLoader classLoader = DongCoreLoader.class.getClassLoader();
        CoreDownLoader downLoader = CoreDownLoader.InstanceHolder.instance;
        // The path is cached on the downloader. When that cache is empty it falls back to
        // apk_path_preference; if that is also empty, the result is 322.
        if (TextUtils.isEmpty(downLoader.cachedApkPath)) {
            downLoader.cachedApkPath = PrefUtils.getString(context, "apk_path_preference", "");
        }
        String apkPath = downLoader.cachedApkPath;
        // 校验内核apk文件是否存在
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            XLog.e("DongCoreLibraryLoader", "need load apk is not find error");
            return 322;
        } else {
            // core信息一定要和解压后的缓存的core信息一致，否则可能会有问题
            boolean coreInfoEqCached = false;
            // The check passes when coreInfo has an id and either no unzip id has been cached
            // yet or the cached one matches, ignoring case. A null coreInfo or an empty id
            // gives 326.
            if (coreInfo != null && !TextUtils.isEmpty(coreInfo.id)) {
                String currentCoreId = PrefUtils.getString(context, "dong_core_current_unzip_core_id", "");
                // Example: coreInfo.id "a1" passes when "A1" is cached or when nothing is cached,
                // and fails when "b2" is cached.
                if (!TextUtils.isEmpty(currentCoreId) && !currentCoreId.equalsIgnoreCase(coreInfo.id)) {
                    coreInfoEqCached = false;
                } else {
                    coreInfoEqCached = true;
                }
            }
            if (!coreInfoEqCached) {
                XLog.e("DongCoreLibraryLoader", "current core coreId does not match cached unzip coreId");
                return 326;
            }
            String[] files = new String[1];
            files[0] = apkPath;
            // Marked read-only before the class loader is built, because recent Android versions
            // refuse to load dex code from a writable file.
            FileUtil2.setFilesReadOnly(files);
            try {
                // dexLoadCost is updated only when a new loader is built. On reuse it keeps the
                // earlier value.
                if (dexClassLoader == null) {
                    long beforeLoadPluginDexTime = SystemClock.elapsedRealtime();
                    dexClassLoader = new DexClassLoader(apkPath, optimizedDir, odexDir,
                            classLoader);
                    DongStatistics.InstanceHolder.INSTANCE.dexLoadCost = SystemClock.elapsedRealtime() - beforeLoadPluginDexTime;
                    XLog.i("DongCoreLibraryLoader", "loading dong core resource dex costs time" + DongStatistics.InstanceHolder.INSTANCE.dexLoadCost);
                }
                // 反射同步下载的apk路径
                ReflectUtils.invoke(
                        ReflectUtils.forName("org.chromium.components.embedder_support.application" +
                                ".ClassLoaderContextWrapperFactory"), null, "setDownLoadedApkPath",
                        new Class[]{String.class}, new Object[]{apkPath});
                // 加载plugin
                // 1. 反射获取自定义加载内核的入口class
                long beforeLoadPluginRootTime = SystemClock.elapsedRealtime();
                String startEngineClssName = "com.weltetia.webkit.proxy.DongCoreLoadLibraryProxy";
                DongCoreLoadResult config = new DongCoreLoadResult();
                Object loadLibResult = ReflectUtils.invoke(ReflectUtils.forName(startEngineClssName),
                        null, "loadDongLibrary", new Class[]{Context.class},
                        new Object[]{context});
                // A null return keeps the fresh DongCoreLoadResult, so success then depends on
                // that object's default mIsSuccess.
                if (loadLibResult != null) {
                    config = (DongCoreLoadResult) loadLibResult;
                }
                // soLoadCost spans the class lookup and the whole loadDongLibrary call.
                DongStatistics.InstanceHolder.INSTANCE.soLoadCost = SystemClock.elapsedRealtime() - beforeLoadPluginRootTime;
                XLog.i("DongCoreLibraryLoader", "loading kernel resources so costs time:" + DongStatistics.InstanceHolder.INSTANCE.soLoadCost);
                if (config.mIsSuccess) {
                    loaded = true;
                    // 在内核加载成功之后，设置标识
                    DongSdkManager.setIsDongCore(true);
                    return 300;
                } else {
                    String errMsg = "Dong core load so error: " + config.mErrMsg;
                    XLog.e("DongCoreLibraryLoader", errMsg);
                    return 327;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                XLog.e("DongCoreLibraryLoader", "Dong core load throw exception:" + e.toString());
                DongStatistics.InstanceHolder.INSTANCE.report("dongLoadEx", "Dong内核加载异常", String.valueOf(307), e.toString(), "");
                return 307;
            }
        }
    }

    // 预热webview，启动内核引擎
    public final void preheatWebView(Context context) {
        // Warm-up runs only when "PreheatWebview" is true; off or missing skips it.
        if (!MobileConfigUtil.getBoolean("PreheatWebview", false)) {
            XLog.i("DongCoreLibraryLoader", "skip preheat webview due to policy settings");
            return;
        }
        // startEngine uses the loader's context field, not the parameter passed here.
        startEngine();
    }

    /**
     * Gets a provider from the core's WebViewFactory, tells it to start, and records in
     * engineStarted whether it reports started (1 or 0). When reached through preheatWebView it
     * runs on LoadTask's background thread.
     */
    public final void startEngine() {
        // Check if current process is the main process
        if (DeviceUtil2.isMainProcess(context)) {
            // Registration happens only in the main process. Other processes go straight to
            // getting the provider.
            DongSdkManager.registerChildProcessLifecycle(context);
        }
        boolean started = false;
        // creating WebViewProvider
        long beforeGetProviderTime = System.currentTimeMillis();
        final Object sProviderInstance = ReflectUtils.invoke("com.weltetia.webkit.WebViewFactory",
                "getProvider");
        if (sProviderInstance != null) {
            // getProviderCost is recorded only when a provider came back. These timings use
            // wall-clock milliseconds, unlike the elapsedRealtime values elsewhere.
            DongStatistics.InstanceHolder.INSTANCE.getProviderCost = System.currentTimeMillis() - beforeGetProviderTime;
            XLog.i("DongCoreLibraryLoader", "startDongEngine getProvider costs: " + DongStatistics.InstanceHolder.INSTANCE.getProviderCost + "ms");
            // 启动 chromium
            long beforeStartYourEnginesTime = System.currentTimeMillis();
            Class<?> sProviderInstanceClz = sProviderInstance.getClass();
            ReflectUtils.invoke(sProviderInstanceClz, sProviderInstance,
                    "startYourEngines", true);
            // The value is unboxed into started, so hasStarted must return a non-null Boolean.
            Boolean hasStarted = (Boolean) ReflectUtils.invoke(sProviderInstanceClz,
                    sProviderInstance, "hasStarted");
            started = hasStarted;
            DongStatistics.InstanceHolder.INSTANCE.startYourEnginesCost = System.currentTimeMillis() - beforeStartYourEnginesTime;
            XLog.i("DongCoreLibraryLoader", "startDongEngine startYourEngines costs: " + DongStatistics.InstanceHolder.INSTANCE.startYourEnginesCost + "ms");
        } else {
            XLog.e("DongCoreLibraryLoader", "failed to create provider");
        }
        // engineStarted stays 0 both when no provider came back and when the provider did not
        // report started.
        DongStatistics.InstanceHolder.INSTANCE.engineStarted = started ? 1 : 0;
        if (started) {
            XLog.i("DongCoreLibraryLoader", "Dong engine started successfully!");
        } else {
            XLog.e("DongCoreLibraryLoader", "failed to start Dong engine");
        }
    }
}
