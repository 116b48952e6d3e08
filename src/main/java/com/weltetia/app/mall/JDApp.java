package com.weltetia.app.mall;

import android.content.Context;
import android.content.res.Configuration;

import com.weltetia.common.ActivityNumController;
import com.weltetia.common.BaseApplication;

/**
 * The app's Application. It creates the startup implementation and drives it: init() and
 * onBaseContextAttached() from attachBaseContext, then onCreate() and configuration changes.
 * An error thrown by a step is kept (isSuccessInit() turns false, getInitErrorMsg() names it)
 * and thrown on only when reThrowInit() asks for it.
 */
public class JDApp extends BaseApplication {

    private static JDApp instance;

    private final IJDAppLikeInit appLikeInit = new JDAppLikeInitImpl();
    private boolean successInit = true;
    private String initErrorMsg = "";

    public static JDApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        try {
            appLikeInit.init(this);
            appLikeInit.onBaseContextAttached(base);
        } catch (Throwable e) {
            onInitError("attachBaseContext", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityNumController.lifecycleCallbacks);
        try {
            appLikeInit.onCreate();
        } catch (Throwable e) {
            onInitError("onCreate", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appLikeInit.onConfigurationChanged(newConfig);
    }

    /**
     * Runs the initialization that was held back until privacy consent.
     */
    public void reInit() {
        try {
            appLikeInit.reInit();
        } catch (Throwable e) {
            onInitError("reInit", e);
        }
    }

    public boolean initStatus() {
        return appLikeInit.initStatus();
    }

    public boolean isLazyInit() {
        return appLikeInit.isLazyInit();
    }

    public boolean isSuccessInit() {
        return successInit;
    }

    public String getInitErrorMsg() {
        return initErrorMsg;
    }

    private void onInitError(String step, Throwable e) {
        successInit = false;
        initErrorMsg = step + ": " + e;
        android.util.Log.e("JDApp", initErrorMsg, e);
        boolean reThrow = false;
        try {
            reThrow = appLikeInit.reThrowInit();
        } catch (Throwable ignored) {
        }
        if (reThrow) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
