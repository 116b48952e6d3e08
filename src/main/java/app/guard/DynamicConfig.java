/*
 * Holds remote key-value settings in a shared static map and answers flag and integer lookups from
 * it, treating a missing or empty value as unset. The periodic tick, built on PeriodicTask with
 * the values passed to super, swaps in a fresh map from the mobile config group and, when the
 * network is up, resets the period of five schedulers from integer settings with built-in
 * defaults. Static helpers reach the guard initializer from GuardHolder for its context, listener,
 * scheduler and a lazily created looper handler, returning null when no initializer exists. An
 * AtomicBoolean keeps ticks from overlapping.
 */
package app.guard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.deviceinfo.DeviceInfoReporter;
import app.dlb.DlbCache;
import app.event.EvaConfigScheduler;
import app.plc.PlcModule;
import app.scan.ScanManager;
import digest.FileDigest;
import app.util.HandlerHolder;
import app.util.NetworkUtils;

import com.jd.security.norbelor.GuardHolder;
import com.jd.security.norbelor.NorbeLorConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import norbelor.init.GuardInitializer;
import norbelor.init.PeriodicTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DynamicConfig extends PeriodicTask {

    /**
     * Replaced as a whole on each tick, so readers see either the old map or the new one; it can
     * become null, which getConfig tolerates.
     */
    public static Map<String, String> configs = new ConcurrentHashMap<>();

    public static volatile DynamicConfig instance;

    public final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Enabled by default: only the exact value "0" disables, so "false" still returns true.
     */
    public static boolean isDynEnabled() {
        String s = getConfig("dynEnable");
        if (!TextUtils.isEmpty(s)) {
            return !"0".equals(s);
        }
        return true;
    }

    /**
     * Any Throwable from the provider is turned into null, the same result as having no
     * initializer.
     */
    public static String getGuardInfo() {
        if (GuardHolder.getInitializer() != null) {
            try {
                return GuardInfoProvider.getInfo();
            } catch (Throwable t) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static NorbeLorConfig.IJDGuard getGuardListener() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        NorbeLorConfig config;
        if (guardInitializer == null || (config = guardInitializer.config) == null) {
            return null;
        } else {
            return config.norbeLor;
        }
    }

    public static Context getContext() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        return guardInitializer == null ? null : guardInitializer.application;
    }


    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static DynamicConfig getInstance() {
        if (instance == null) {
            synchronized (DynamicConfig.class) {
                if (instance == null) {
                    instance = new DynamicConfig();
                }
            }
        }
        return instance;
    }

    public DynamicConfig() {
        super(60 * 1000L, 60);
    }


    /**
     * Falls back to iV when the key is unset or FileDigest.isNumeric rejects the value, e.g. "abc"
     * gives iV and "120" gives 120.
     */
    public static int getIntConfig(int iV, String key) {
        String value = getConfig(key);
        if (!TextUtils.isEmpty(value) && FileDigest.isNumeric(value)) {
            return Integer.parseInt(value);
        }
        return iV;
    }

    public static String getConfig(String key) {
        // A null key, null or empty map, absent key and empty value all yield null, so callers
        // only need an emptiness test.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            if (configs == null || configs.isEmpty()) {
                return null;
            }
            if (!configs.containsKey(key)) {
                return null;
            }
            String value = configs.get(key);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            return value;
        } catch (Throwable ignored) {
        }
        return null;
    }

    // 懒加载一个运行在 "jdg-looper" 线程上的 Handler
    public static HandlerHolder getLooperHandler() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        if (guardInitializer!=null) {
            // The holder is stored even if creating the thread throws, leaving its handler unset,
            // and later calls then return that holder without retrying.
            if (guardInitializer.guardEngine == null) {
                synchronized (GuardInitializer.class) {
                    if (guardInitializer.guardEngine == null) {
                        HandlerHolder handlerHolder = new HandlerHolder();
                        try {
                            HandlerThread tr = new HandlerThread("jdg-looper");
                            tr.start();
                            Handler guardEngine = new Handler(tr.getLooper());
                            handlerHolder.handler = guardEngine;
                        } catch (Throwable ignored) {
                        }
                        guardInitializer.guardEngine = handlerHolder;
                    }
                }
            }
            return guardInitializer.guardEngine;
        } else {
            return null;
        }
    }

    /**
     * Passed straight to setPeriod in tick, so it can be null there when no initializer exists.
     */
    public static ScheduledExecutorService getScheduler() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        if (guardInitializer!=null) {
            return guardInitializer.getScheduler();
        } else {
            return null;
        }
    }

    public static boolean needTouch() {
        // The global "enable" switch wins; otherwise only the exact value "1" turns touch on.
        if (isDisabled()) {
            return false;
        }
        String s = getConfig("needTouch");
        if (!TextUtils.isEmpty(s)) {
            return "1".equals(s);
        }
        return false;
    }

    public static boolean isDisabled() {
        String s = getConfig("enable");
        if (!TextUtils.isEmpty(s)) {
            return "0".equals(s);
        }
        return false;
    }

    /**
     * Off by default: it returns false only when "enable" is not "0" and "srvTk" holds a non-empty
     * value other than "0", e.g. "1".
     */
    public static boolean isServerTokenOff() {
        if (isDisabled()) {
            return true;
        }
        String s = getConfig("srvTk");
        if (!TextUtils.isEmpty(s)) {
            return "0".equals(s);
        }
        return true;
    }

    // 拉取远程配置，并在有网络时按配置重设各周期任务
    @Override
    public final void tick() {
        // Only one tick runs at a time; an overlapping call returns at once, and the flag is
        // cleared in finally.
        if (!updating.compareAndSet(false, true)) {
            return;
        }
        NorbeLorConfig.IJDGuard listener = getGuardListener();
        try {
            // Without a listener nothing is fetched and no timestamp is stored.
            if (listener != null) {
                Map<String, String> jconfs = null;
                try {
                    jconfs = JDMobileConfig.getInstance().getConfigs("Eva-Upload",
                            "jdg-configs");
                } catch (Throwable ignored) {
                }
                // Assigned even when the fetch failed and left null, which clears every setting so
                // all lookups fall back to their defaults.
                configs = jconfs;
                // Records the current time through the inherited storeValue.
                storeValue(System.currentTimeMillis());
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // Defaults are 300 for these and 60 for the PLC module; the device reporter
                    // and scan manager share the "loopPeriodScan" key.
                    DlbCache.InstanceHolder.instance.setPeriod(getScheduler(), getIntConfig(60 * 5, "loopPeriodDlb"));
                    DeviceInfoReporter.InstanceHolder.INSTANCE.setPeriod(getScheduler(), getIntConfig(60 * 5, "loopPeriodScan"));
                    ScanManager.getInstance().setPeriod(getScheduler(), getIntConfig(60 * 5, "loopPeriodScan"));
                    PlcModule.getInstance().setPeriod(getScheduler(), getIntConfig(30 * 2, "loopPeriodPlc"));
                    EvaConfigScheduler.SingletonHolder.instance.setPeriod(getScheduler(), getIntConfig(60 * 5, "loopPeriodConfig"));
                }
            }
        } catch (Throwable ignored) {
        } finally {
            updating.set(false);
        }
    }

    @Override
    public final boolean shouldStop() {
        // Never asks the periodic runner to stop.
        return false;
    }

    @Override
    public final String getStoreKey() {
        return "jconf_plc_update_l_ts";
    }

    @Override
    public final long calculateDelay(long delay) {
        // Uses the given delay unchanged.
        return delay;
    }
}
