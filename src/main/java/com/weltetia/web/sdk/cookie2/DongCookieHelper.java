/*
 * Lets WebView use a dong cookie manager instead of the system one, and checks that the two cookie
 * stores agree. disableSysCookie turns off the system CookieManager and swaps WebViewFactory's
 * provider for a proxy that hands out a DongCookieManager. restoreSysCookie undoes this. Both
 * share sysProviderInstance and sysCookieManager and synchronize on the instance. A separate state
 * machine in storeState, guarded by lock, creates the dong cookie store on DongExecutor and then
 * replays pending dirty cookies. startMonitorCookieIssues runs a one-off sync check and a periodic
 * file and read/write probe, and reports problems through DongStatistics.
 */
package com.weltetia.web.sdk.cookie2;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.DongSettings;
import com.weltetia.web.sdk.config.CoreInitializer;
import com.weltetia.web.sdk.cookie.DirtyCookieSync;
import com.weltetia.web.sdk.internal.interfaces.IDongCoreService;
import com.weltetia.web.sdk.report.DongStatistics;
import com.weltetia.web.sdk.utils.MobileConfigUtil;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理系统 CookieManager 与 dong CookieManager 的切换、同步检查与监控；
 * 导包注意区分 android.webkit.CookieManager 与 com.weltetia.web.sdk.webkit.CookieManager
 */
public final class DongCookieHelper {
    /**
     * Handle of the periodic monitorCookies task. monitorCookies cancels it and nulls it on every
     * exit except the read/write probe return, so the schedule keeps repeating only while the
     * cookie file exists and is at least 10 KB.
     */
    public ScheduledFuture monitorFuture;
    /**
     * Non-null only while the system manager is disabled by disableSysCookie. restoreSysCookie
     * turns cookie accepting back on and clears it.
     */
    public volatile CookieManager sysCookieManager;
    public volatile DongCookieManager dongCookieManager;
    /**
     * The real provider that the proxy forwards every call except getCookieManager to. It is
     * non-null only while the proxy is installed.
     */
    public volatile Object sysProviderInstance;
    /**
     * Starts NOT_STARTED, becomes SCHEDULED when prepareCookieStore is queued, then CREATED or
     * FAILED, and INITIALIZED once dirty cookies are synced. Transitions that queue work happen
     * while holding lock.
     */
    public final AtomicInteger storeState = new AtomicInteger(STORE_STATE_NOT_STARTED);
    public final Object lock = new Object();
    /**
     * Read once when the instance is built. The switching, checking and monitoring methods do
     * nothing when it is false, but the store preparation methods do not look at it.
     */
    public boolean cookieShareEnabled = MobileConfigUtil.getBoolean("CookieShareSwitch", false);
    private static final int STORE_STATE_CREATED = 0;
    private static final int STORE_STATE_FAILED = 1;
    private static final int STORE_STATE_SCHEDULED = 2;
    private static final int STORE_STATE_NOT_STARTED = 3;
    private static final int STORE_STATE_INITIALIZED = 4;

    /**
     * 从给定的cookie字符串中解析出键值对，并将其存储在一个HashMap中
     * @param cookie 需要解析的cookie字符串
     * @return 返回一个包含解析的cookie键值对的HashMap
     */
    @NonNull
    public static HashMap<String, String> parseCookies(String cookie) {
        HashMap<String, String> cookieMap = new HashMap<>();
        // 判断cookie字符串是否为空
        if (!TextUtils.isEmpty(cookie)) {
            // 使用分号分割cookie字符串
            String[] items = cookie.split(";");

            // 遍历分割后的每个cookie项
            if (items.length > 0) {
                // There is no trimming, so "a=1; b=2" gives the keys "a" and " b". Items that do
                // not split into exactly two parts are dropped: "c=x=y", "flag" and "d=" (split
                // removes the trailing empty part) are all skipped.
                for (String item : items) {
                    // 使用等号分割键值对
                    String[] keyValue = item.split("=");

                    // 确保分割结果正确，然后将键值对存储在HashMap中
                    if (keyValue != null && keyValue.length == 2) {
                        // A later duplicate key overwrites the earlier value. Null or empty input
                        // returns an empty map.
                        cookieMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }
        return cookieMap;
    }

    public final void monitorCookies() {
        // Each exit that cancels uses cancel(false), so the run in progress finishes but no
        // further runs start until startMonitorCookieIssues schedules the task again.
        if (!DongSdkManager.isDongCore()) {
            if (monitorFuture != null) {
                monitorFuture.cancel(false);
                monitorFuture = null;
            }
            return;
        }

        if (!MobileConfigUtil.getBoolean("cookieMonitor", true) || !cookieShareEnabled) {
            if (monitorFuture != null) {
                monitorFuture.cancel(false);
                monitorFuture = null;
            }
            return;
        }

        // The path comes from the core service, or from the fallback service when no core service
        // is set. An empty path is reported and ends monitoring.
        CoreInitializer coreInitializer = CoreInitializer.InstanceHolder.INSTANCE;
        coreInitializer.init();
        IDongCoreService coreService = coreInitializer.coreService;
        String cookieFilePath = (coreService == null ? coreInitializer.fallbackService : coreService).getSysCookiesDirectory();
        if (TextUtils.isEmpty(cookieFilePath)) {
            reportCookieError("cookie path is null", "");
            if (monitorFuture != null) {
                monitorFuture.cancel(false);
                monitorFuture = null;
            }
            return;
        }

        coreInitializer.init();
        coreService = coreInitializer.coreService;
        cookieFilePath = (coreService == null ? coreInitializer.fallbackService : coreService).getSysCookiesDirectory();
        if (TextUtils.isEmpty(cookieFilePath)) {
            reportCookieError("cookie path is null", "");
        } else {
            File cookieFile = new File(cookieFilePath);
            long fileSize = 0;
            if (cookieFile.exists()) {
                // Whole KB by integer division: 10240 bytes gives 10 and takes the probe path.
                // 10239 bytes gives 9 and, like a missing file (size 0), falls through to the
                // corrupt-table report.
                fileSize = cookieFile.length() / 1024;
                if (fileSize >= 10) {
                    // The timestamp makes the probe names unique per run, such as
                    // mk_dong_<millis>=1 and mk_sys_<millis>=1, so cookies left from earlier runs
                    // do not match.
                    final String uuidStr = String.valueOf(System.currentTimeMillis());
                    final String dongCookie = String.format(
                            Locale.US,
                            "%s=1",
                            "mk_dong_" + uuidStr
                    );
                    final String sysCookie = String.format(
                            Locale.US,
                            "%s=1",
                            "mk_sys_" + uuidStr
                    );
                    final Pair<String, String> myCookies = new Pair<>(dongCookie, sysCookie);

                    final String targetDongCookie = myCookies.first;
                    final String targetSysCookie = myCookies.second;
                    boolean checkSysMemoryWrite = false;
                    // Read before writing: checkSysMemoryWrite is true when the system store did
                    // not already hold the sys probe cookie.
                    String readSysCookie = CookieManager.getInstance().getCookie(".store.example");
                    if (readSysCookie == null || !readSysCookie.contains(targetSysCookie)) {
                        checkSysMemoryWrite = true;
                    }
                    com.weltetia.web.sdk.webkit.CookieManager.getInstance().setCookie(".store.example", targetDongCookie);
                    CookieManager.getInstance().setCookie(".store.example", targetSysCookie);
                    com.weltetia.web.sdk.webkit.CookieManager.getInstance().flush();
                    CookieManager.getInstance().flush();
                    try {
                        // Blocks this executor thread for six seconds before reading back. An
                        // interruption is swallowed and the reads simply happen early.
                        Thread.sleep(6000);
                    } catch (Throwable t) {
                    }
                    // 设置之后，从dong内存中读取
                    String readDongCookie = com.weltetia.web.sdk.webkit.CookieManager.getInstance().getCookie(".store.example");
                    // 从sys内存读取
                    String sysReadCookie = CookieManager.getInstance().getCookie(".store.example");
                    boolean dongWriteCookie = readDongCookie == null || readDongCookie.contains(targetDongCookie);
                    // sys写入的cookie是否出现在dong中
                    boolean sysWriteCookie = readDongCookie == null || !dongWriteCookie || readDongCookie.contains(targetSysCookie);
                    // A null dong read always reports. Otherwise it reports when the dong probe is
                    // absent from the dong read, when the sys probe is absent from it, or when the
                    // sys probe was missing from the system store before the write and is present
                    // now. Example: dong read "mk_dong_5=1; mk_sys_5=1" with a system read lacking
                    // mk_sys_5 reports nothing.
                    boolean checkSysMemory = readDongCookie == null || !dongWriteCookie || !sysWriteCookie
                            || (checkSysMemoryWrite && sysReadCookie != null && sysReadCookie.contains(targetSysCookie));
                    if (checkSysMemory) {
                        reportCookieError("dong cookie read or write error!",
                                String.format(Locale.US, "checkSysMemoryWrite=%s, dongWriteCookie=%s," +
                                                "sysWriteCookie=%s, sysReadCookie=%s",
                                        checkSysMemoryWrite,
                                        dongWriteCookie,
                                        sysWriteCookie,
                                        sysReadCookie)
                        );
                    }
                    return;
                }
            }
            // Reached when the file is missing or under 10 KB. The report carries the size in KB.
            final String processName = DeviceUtil2.getProcessName();
            final int sdkVersion = DongSdkManager.getDongSdkVersion();
            final int coreVersion = DongSdkManager.getDongCoreVersion();
            reportCookieError("dong cookies table is corrupt!",
                    String.format(Locale.US,
                            "processName=%s, cookieFilePath=%s, cookieFileSize=%s, sdkVersion: %s, coreVersion: %s",
                            processName,
                            cookieFilePath,
                            fileSize,
                            sdkVersion,
                            coreVersion)
            );
        }
        if (monitorFuture != null) {
            monitorFuture.cancel(false);
            monitorFuture = null;
        }
    }

    /**
     * 检查cookie同步状态
     * 该方法用于比较特定URL的cookie在两个存储中的状态，以确定它们是否同步。
     * 如果两个存储中的cookie不同或者系统存储中存在cookie而dong存储中不存在，则认为没有同步。
     */
    public final void checkCookieSyncStatus() {
        // 如果当前不是dong模式或者cookie共享未开启，则不执行任何操作
        if (!DongSdkManager.isDongCore() || !cookieShareEnabled) {
            return;
        }

        // 初始化特殊标记为成功状态（1 表示已同步，0 表示未同步）
        int specialMarks = 1;

        // 获取需要检查的URL列表
        String[] urlList = DongSdkManager.getDongSettings()
                .getKey("init_cookie_url_list", DongSettings.DEFAULT_INIT_COOKIE_LIST);

        // 如果URL列表不为空且长度大于0
        if (urlList != null && urlList.length > 0) {
            // 获取第一个URL的cookie从dong存储
            String dongCookie = com.weltetia.web.sdk.webkit.CookieManager.getInstance().getCookie(urlList[0]);
            // 解析dong cookie
            HashMap<String, String> dongCookieMap = parseCookies(dongCookie);

            // 获取第一个URL的cookie从系统存储
            String sysCookie = CookieManager.getInstance().getCookie(urlList[0]);
            // 解析sys cookie
            HashMap<String, String> sysCookieMap = parseCookies(sysCookie);

            // 如果系统cookie的大小大于0
            cookieSynchronization:
            {
                // Each system cookie must appear in the dong map with an equal value, while
                // dong-only cookies are ignored and an empty system map counts as synced. Example:
                // system {a=1, b=2} against dong {a=1} gives 0, because b is missing. The labeled
                // break leaves the loop at the first mismatch.
                if (sysCookieMap.size() > 0) {
                    // 遍历系统cookie，检查dong cookie是否同步
                    for (Map.Entry<String, String> en : sysCookieMap.entrySet()) {
                        if (en != null) {
                            if (en.getValue() != null) {
                                String value = dongCookieMap.get(en.getKey());
                                if (!en.getValue().equals(value)) {
                                    specialMarks = 0;
                                    break cookieSynchronization;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 设置cookie的状态标记
        DongStatistics.InstanceHolder.INSTANCE.cookieCheckStatus = specialMarks;
        XLog.i("DongCookieHelper", "checkCookieSyncStatus: " + (specialMarks != 0));
    }


    /**
     * Each error goes out as a DongCookieError event, with the message as exp and the detail as
     * stack, and the other two fields empty.
     */
    public static void reportCookieError(final String exp, final String stack) {
        DongStatistics.InstanceHolder.INSTANCE.report(
                "DongCookieError",
                exp,
                "",
                stack,
                ""
        );
    }

    /**
     * Acts only when both saved fields are null and sharing is on. It first stops the system
     * manager accepting cookies. It then reflectively fetches the current WebViewFactory provider
     * and installs a dynamic proxy in the static sProviderInstance field. Returns true on success
     * and also when there is nothing to do. Returns false only after a failure, in which case
     * undoDisableSysCookie restores the provider and clears both fields so a later call can retry.
     */
    @SuppressLint("PrivateApi")
    public final synchronized boolean disableSysCookie() {
        if (sysProviderInstance == null && sysCookieManager == null && cookieShareEnabled) {
            try {
                sysCookieManager = CookieManager.getInstance();
                sysCookieManager.setAcceptCookie(false);

                Object providerInstance;
                try {
                    // A failed lookup leaves the provider null. The null check below turns that
                    // into an exception and thus a full undo.
                    providerInstance = ReflectUtils.invokeMethod(Class.forName("android.webkit.WebViewFactory"),
                            null, "getProvider", new Object[0]);
                } catch (Throwable t) {
                    ReflectUtils.logError("getProvider", t);
                    providerInstance = null;
                }
                sysProviderInstance = providerInstance;
                final Class<?> WebViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                final Class<?> WebViewFactoryProviderClass = Class.forName("android.webkit.WebViewFactoryProvider");

                Object proxy = Proxy.newProxyInstance(
                        WebViewFactoryClass.getClassLoader(),
                        new Class[]{WebViewFactoryProviderClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Only getCookieManager is intercepted, returning one lazily
                                // created DongCookieManager. Every other call goes unchanged to
                                // the saved real provider.
                                String methodName = method != null ? method.getName() : "";
                                if ("getCookieManager".equals(methodName)) {
                                    if (dongCookieManager == null) {
                                        dongCookieManager = new DongCookieManager(DongCookieHelper.this);
                                    }
                                    return dongCookieManager;
                                } else {
                                    return method.invoke(sysProviderInstance, args);
                                }
                            }
                        }
                );

                if (sysProviderInstance == null || proxy == null) {
                    throw new RuntimeException("mSysProviderInstance is null: "
                            + (sysProviderInstance == null) + ","
                            + "providerProxy is null: " + (proxy == null));
                }

                // Replacing the static field makes framework code that reads sProviderInstance get
                // the proxy instead of the real provider.
                Field providerField = WebViewFactoryClass.getDeclaredField("sProviderInstance");
                providerField.setAccessible(true);
                providerField.set(null, proxy);
                String printContent = "proxy classLoader before: " + proxy.getClass().getClassLoader();
                if (DongSdkManager.getDongSettings().getKey("debug", false)) {
                    XLog.i("DongCookieHelper", printContent);
                }
                Class<?> proxyClass = proxy.getClass();
                // Sets the proxy class's private classLoader field to the real provider's loader,
                // so loader lookups through the proxy class give the provider's loader. The before
                // and after values are logged only in debug mode.
                Field proxyClassLoaderField = Class.class.getDeclaredField("classLoader");
                proxyClassLoaderField.setAccessible(true);
                proxyClassLoaderField.set(proxyClass, sysProviderInstance.getClass().getClassLoader());
                printContent = "proxy classLoader after: " + proxy.getClass().getClassLoader();
                if (DongSdkManager.getDongSettings().getKey("debug", false)) {
                    XLog.i("DongCookieHelper", printContent);
                }
                XLog.i("DongCookieHelper", "sys cookie manager disabled successfully!");
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                // Any throwable from the steps above is reported and then undone, so a
                // half-finished swap is not left in place.
                reportCookieError("failed to disable sys cookie manager!", t.getMessage());
                undoDisableSysCookie();
            }
            return false;
        } else {
            XLog.i("DongCookieHelper", "no need to disable sys cookie");
        }
        return true;
    }

    /**
     * Restore errors are only printed. Both fields are cleared regardless, so disableSysCookie's
     * precondition holds again.
     */
    private void undoDisableSysCookie() {
        try {
            restoreProviderAndCookies();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        sysProviderInstance = null;
        sysCookieManager = null;
    }

    /**
     * Puts the saved provider back into WebViewFactory.sProviderInstance, then re-enables cookies
     * on the saved system manager; each step is skipped when its field is null.
     */
    private void restoreProviderAndCookies() throws Exception {
        if (sysProviderInstance != null) {
            Field providerField = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
            providerField.setAccessible(true);
            providerField.set(null, sysProviderInstance);
        }
        if (sysCookieManager != null) {
            sysCookieManager.setAcceptCookie(true);
        }
    }

    /**
     * 安全地检查 Cookie 同步状态。
     * <p>
     * 此方法尝试安全地调用 checkCookieSyncStatus 方法，以检查 Cookie 是否正确同步。
     * 如果在调用过程中发生异常，将捕获该异常并报告错误。
     * </p>
     */
    public final void safeCheckCookieSync() {
        try {
            checkCookieSyncStatus();
        } catch (Exception e) {
            e.printStackTrace();
            reportCookieError("checkCookieSyncStatus exception", e.getMessage());
        }
    }

    /**
     * Returns true when the call is skipped (not dong core, sharing off, or provider already
     * swapped) or when disabling succeeds. After a successful disable, the system manager is
     * flushed so that the cookies it holds are written out. Returns false when disableSysCookie
     * fails or a throwable escapes. The nested synchronized call re-enters the same monitor, which
     * Java allows.
     */
    public final synchronized boolean maybeFlushAndDisableSysCookie() {
        XLog.i("DongCookieHelper", "maybeFlushAndDisableSysCookie");
        if (sysProviderInstance == null && DongSdkManager.isDongCore() && cookieShareEnabled) {
            try {
                long t_start = SystemClock.elapsedRealtime();
                if (disableSysCookie()) {
                    long t_end = SystemClock.elapsedRealtime();
                    XLog.i("DongCookieHelper", "disable sys cookies costs: " + (t_end - t_start) + "ms");
                    if (sysCookieManager != null) {
                        t_start = SystemClock.elapsedRealtime();
                        sysCookieManager.flush();
                        t_end = SystemClock.elapsedRealtime();
                        XLog.i("DongCookieHelper", "sys cookies flush costs: " + (t_end - t_start) + "ms");
                    }
                } else {
                    return false;
                }
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            XLog.i("DongCookieHelper", "skip maybeFlushAndDisableSysCookie");
            return true;
        }
        return false;
    }

    /**
     * Queues creation only from NOT_STARTED or FAILED, so repeated calls cannot queue it twice.
     * The state is set to SCHEDULED before queueing and under lock, so a concurrent
     * prepareCookieStoreDeferred sees it and skips.
     */
    public final void schedulePrepareCookieStore() {
        synchronized (lock) {
            if (!DongSdkManager.isDongCore() || storeState.get() == STORE_STATE_INITIALIZED || storeState.get() == STORE_STATE_CREATED || storeState.get() == STORE_STATE_SCHEDULED) {
                XLog.i("DongCookieHelper", "skip prepare DongCookieStore since dong is not ready or DongCookieStore is already initialized");
                return;
            }
            storeState.set(STORE_STATE_SCHEDULED);
            DongExecutor.InstanceHolder.INSTANCE.executeSafely(this::prepareCookieStore);
        }
    }

    /**
     * 准备并同步DongCookieStore
     * 此方法主要用于创建DongCookieStore，并在创建成功后进行脏数据的同步
     */
    public final void prepareCookieStore() {
        XLog.i("DongCookieHelper", "prepare DongCookieStore");

        // 标记DongCookieStore是否创建成功的初始化
        boolean okay = true;

        try {
            // 记录开始时间，用于统计创建DongCookieStore的耗时
            DongStatistics.InstanceHolder.INSTANCE.startTime = SystemClock.elapsedRealtime();

            // Calls DongWebCoreProxy.CookieManager_getCookie statically with the probe host and
            // discards the result. Whether it throws alone decides success, and its duration is
            // logged as the store creation cost.
            Class<?>[] paramsTypeArr = {String.class};
            Object[] paramsArr = {
                    ".store.example",
            };
            // 使用reflectInvokeMethod调用DongWebCoreProxy的CookieManager_getCookie方法
            ReflectUtils.reflectInvokeMethod(ReflectUtils.forName("com.weltetia.webkit.proxy.DongWebCoreProxy"),
                    null,
                    "CookieManager_getCookie",
                    paramsTypeArr,
                    paramsArr);

            // 记录结束时间，用于统计创建DongCookieStore的耗时
            DongStatistics.InstanceHolder.INSTANCE.endTime = SystemClock.elapsedRealtime();
            XLog.i("DongCookieHelper", "create dong cookie store costs: " + (DongStatistics.InstanceHolder.INSTANCE.endTime - DongStatistics.InstanceHolder.INSTANCE.startTime) + "ms");
        } catch (Exception e) {
            // 如果创建DongCookieStore过程中出现异常，则标记okay为false
            okay = false;

            // 记录异常信息
            XLog.e("DongCookieHelper", "dong cookie init error", e);

            // 触发错误报警事件，用于监控和警报系统
            reportCookieError("dong cookie init error!",
                    Log.getStackTraceString(e));
        }

        DongStatistics.InstanceHolder.INSTANCE.storeStatus = okay ? 1 : 0;
        // INITIALIZED is set only after syncDirtyCookies returns, with CREATED in between. FAILED
        // is the state from which both schedulePrepareCookieStore and prepareCookieStoreDeferred
        // will queue a retry.
        storeState.set(okay ? STORE_STATE_CREATED : STORE_STATE_FAILED);

        if (okay) {
            DongStatistics.InstanceHolder.INSTANCE.syncStartTime = SystemClock.elapsedRealtime();
            DirtyCookieSync dirtyCookieSync = DirtyCookieSync.InstanceHolder.INSTANCE;
            dirtyCookieSync.syncDirtyCookies(dirtyCookieSync.pendingDirtyCookies);
            DongStatistics.InstanceHolder.INSTANCE.syncEndTime = SystemClock.elapsedRealtime();
            storeState.set(STORE_STATE_INITIALIZED);
            XLog.i("DongCookieHelper", "sync dirty cookies costs: " + (DongStatistics.InstanceHolder.INSTANCE.syncEndTime - DongStatistics.InstanceHolder.INSTANCE.syncStartTime) + "ms");
        }
    }


    /**
     * 延迟准备Cookie存储
     * <p>
     * 仅在dong内核下且上一次创建DongCookieStore失败时，重新调度准备工作。
     */
    public final void prepareCookieStoreDeferred() {
        // Retries only after a failed creation. It uses execute, so on a DongExecutors thread
        // prepareCookieStore runs inline while lock is still held.
        synchronized (lock) {
            if (!DongSdkManager.isDongCore() || storeState.get() != STORE_STATE_FAILED) {
                return;
            }
            storeState.set(STORE_STATE_SCHEDULED);
            // 交给线程池执行Cookie存储的准备工作
            DongExecutor.InstanceHolder.INSTANCE.execute(this::prepareCookieStore);
        }
    }

    /**
     * Acts only when both saved fields are set and sharing is on. The fields are cleared only
     * after a successful restore, so after a failure they stay set: a later call here retries,
     * while disableSysCookie keeps skipping.
     */
    @SuppressLint("PrivateApi")
    public final synchronized void restoreSysCookie() {
        if (sysProviderInstance != null && sysCookieManager != null && cookieShareEnabled) {
            try {
                restoreProviderAndCookies();
                sysProviderInstance = null;
                sysCookieManager = null;
                XLog.i("DongCookieHelper", "sys cookie manager restored successfully!");
            } catch (Throwable t) {
                t.printStackTrace();
                reportCookieError("failed to restore sys cookie manager!",
                        "");
            }
        } else {
            XLog.i("DongCookieHelper", "no need to restore sys cookie");
        }
    }

    /**
     * Queues a one-off sync check for the next main-thread idle moment. It then runs
     * monitorCookies after a 30-second delay and repeats it at a configurable period, 30000 ms by
     * default. Exceptions are caught inside the task because ScheduledExecutorService stops
     * rescheduling a periodic task that throws. If the executor has no service, monitorFuture
     * stays null.
     */
    public final void startMonitorCookieIssues() {
        if(!cookieShareEnabled){
            return;
        }
        if (DongSdkManager.getDongSettings().getKey("debug", false)) {
            XLog.i("DongCookieHelper", "startMonitorCookieIssues...");
        }
        final DongExecutor executor = DongExecutor.InstanceHolder.INSTANCE;
        DongExecutor.runWhenIdle(this::safeCheckCookieSync);

        Runnable monitorTask = new Runnable() {
            @Override
            public void run() {
                try {
                    monitorCookies();
                } catch (Exception e) {
                    e.printStackTrace();
                    reportCookieError("monitor cookie exception", e.getMessage());
                }
            }
        };
        final int interval = MobileConfigUtil.getInt("cookieMonitor", "intervalInMs", 30 * 1000);
        final ScheduledExecutorService executorService = executor.executorService;
        monitorFuture = executorService == null ? null : executorService.scheduleAtFixedRate(
                monitorTask, 30 * 1000, interval, TimeUnit.MILLISECONDS
        );
    }

    /**
     * Holder idiom: the single instance is built on first access to INSTANCE, and JVM class
     * initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        public static final DongCookieHelper INSTANCE = new DongCookieHelper();
    }
}
