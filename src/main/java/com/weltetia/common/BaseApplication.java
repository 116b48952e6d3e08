package com.weltetia.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.jd.security.norbelor.NorbeLorConfig;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.ui.JDLottieLoading;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.DeepDarkChangeManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the app's Application: the instance, the main-thread handler, the shared loading view
 * and the start-up steps the process init runs (network pools, base watchers).
 */
public class BaseApplication extends Application {
    /** Set once the security guard's start-up has been asked for. */
    public static final AtomicBoolean jdgInitFlag = new AtomicBoolean(false);

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final AtomicBoolean networkInited = new AtomicBoolean(false);
    private static final AtomicBoolean baseInited = new AtomicBoolean(false);
    private static BaseApplication instance;

    /** A host told by the app of events it registered for. */
    public interface AppCallback {
    }

    /** The app's lifecycle as seen by the sandboxed components. */
    public static class AppLifecycle {
        /** Registered by a component that wants to know when the app comes to the foreground. */
        public interface ForegroundListener {
        }
    }

    /** The app's guard callback; the guard's monitor reports are logged, its report server is not part of this build. */
    public static class GuardImpl implements NorbeLorConfig.IJDGuard {
        public void reportMonitor(int needSend, String event, HashMap<String, String> data) {
            Log.i("GuardImpl", event + " " + data + " needSend=" + needSend);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    /** A new loading animation view for a page or dialog. */
    public static View getLottieLoadingView() {
        return new JDLottieLoading(instance);
    }

    /** Creates the shared request pool before the first request. */
    public static void initNetwork() {
        if (!networkInited.getAndSet(true)) {
            HttpGroupUtils.getHttpGroupaAsynPool();
        }
    }

    /** Starts the foreground watcher and reads the UI mode, once per process. */
    public static void initOnCreateInBase() {
        if (instance != null && !baseInited.getAndSet(true)) {
            BackForegroundWatcher.getInstance().init(instance);
            DeepDarkChangeManager.getInstance().getUIMode();
        }
    }

    /**
     * Start-up of the security guard. The guard SDK is not part of this build, so there is nothing
     * to start; callers guard the call with {@link #jdgInitFlag}.
     */
    public static void norbeLorInit() {
    }
}
