package com.weltetia.web.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.config.DongChildProcessMonitor;
import com.weltetia.web.sdk.config.DongCoreConfigManager;
import com.weltetia.web.sdk.cookie2.MobileConfigHelper;
import com.weltetia.web.sdk.external.interfaces.IDongCoreListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the Dong web core SDK: the app registers its adapters and listener here, starts the
 * core's environment, and asks whether pages run on the Dong core or on the system WebView.
 * The core is used only after it reported itself loaded ({@link #setIsDongCore}) and while the
 * system WebView is not forced.
 */
public final class DongSdkManager {

    /** Version of this SDK. */
    public static final int DONG_SDK_VERSION = 1;

    /** Status while the environment is being set up; 0 means setup ended. */
    public static final int STATUS_LOADING = 1;

    private static final Map<String, Class<? extends IDongAdapter>> adapterClasses = new ConcurrentHashMap<>();
    private static final Map<String, IDongAdapter> adapters = new ConcurrentHashMap<>();
    private static final DongSettings settings = new DongSettings();

    private static volatile IDongCoreListener coreListener;
    private static volatile InitCallback initCallback;
    private static volatile boolean dongCore;
    private static volatile boolean sysWebViewForced;
    private static volatile int coreVersion;

    /**
     * Told once the environment setup started by {@link #initDongCoreEnvironment} ended.
     */
    public interface InitCallback {
        void onResult(boolean success);
    }

    private DongSdkManager() {
    }

    public static void registerDongAdapter(String name, Class<? extends IDongAdapter> adapterClass) {
        if (!TextUtils.isEmpty(name) && adapterClass != null) {
            adapterClasses.put(name, adapterClass);
            adapters.remove(name);
        }
    }

    /**
     * @return the adapter registered under {@code name} (made on first use), or null
     */
    public static IDongAdapter getAdapter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        IDongAdapter adapter = adapters.get(name);
        if (adapter != null) {
            return adapter;
        }
        Class<? extends IDongAdapter> cls = adapterClasses.get(name);
        if (cls == null) {
            return null;
        }
        synchronized (adapters) {
            adapter = adapters.get(name);
            if (adapter == null) {
                try {
                    adapter = cls.newInstance();
                    adapters.put(name, adapter);
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return adapter;
    }

    public static void setDongCoreListener(IDongCoreListener listener) {
        coreListener = listener;
    }

    public static DongSettings getDongSettings() {
        return settings;
    }

    public static int getDongSdkVersion() {
        return DONG_SDK_VERSION;
    }

    /**
     * @return the version of the loaded Dong core, 0 when none is loaded
     */
    public static int getDongCoreVersion() {
        return coreVersion;
    }

    /**
     * @return whether pages run on the Dong core
     */
    public static boolean isDongCore() {
        return dongCore && !sysWebViewForced;
    }

    /**
     * Set by the core loader once the core is loaded (true) or given up (false).
     */
    public static void setIsDongCore(boolean isDongCore) {
        dongCore = isDongCore;
    }

    /**
     * Forces (or stops forcing) the system WebView, e.g. when the core is degraded by config.
     */
    public static void forceSysWebView(boolean force) {
        sysWebViewForced = force;
    }

    public static boolean isSysWebViewForcedByOuter() {
        return sysWebViewForced;
    }

    /**
     * Sets the setup status; 0 ends the setup: the init callback and the listener are told
     * whether the core is used.
     */
    public static void setDongSdkStatus(int status) {
        if (status != 0) {
            return;
        }
        final boolean success = isDongCore();
        final InitCallback callback = initCallback;
        initCallback = null;
        final IDongCoreListener listener = coreListener;
        if (callback == null && listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInstallFinish(success ? 0 : -1);
            }
            if (callback != null) {
                callback.onResult(success);
            }
        });
    }

    /**
     * Starts setting up the Dong core (its config, then its download and load);
     * {@code callback} is told when that ended. With the system WebView forced it is told
     * false at once.
     */
    public static void initDongCoreEnvironment(Context context, InitCallback callback) {
        if (context == null || sysWebViewForced) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        initCallback = callback;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DongCoreConfigManager.SingletonHolder.instance.initialize(app, null, STATUS_LOADING);
    }

    /**
     * Asks the config server for the latest core config (when the app comes to the
     * foreground).
     */
    public static void requestOnlineConfig(Context context) {
        if (context != null && !sysWebViewForced) {
            DongCoreConfigManager.SingletonHolder.instance.requestConfig(context, true);
        }
    }

    /**
     * Applies the app's remote config to the core's settings.
     */
    public static void updateMobileConfig(Context context) {
        new MobileConfigHelper().updateMobileConfig(context);
    }

    /**
     * Listens for the core's render process reports.
     */
    public static void registerChildProcessLifecycle(Context context) {
        DongChildProcessMonitor.register(context);
    }
}
