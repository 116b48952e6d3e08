package com.jd.stat.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The security module's page gate and page tracker. The gate is the host's risk check: it is
 * enabled once the host installs one, and verified while that check passes. The tracker records the
 * page (activity class name) the user is staying on, that is the last one resumed.
 */
public final class JDQRCodeModule implements Application.ActivityLifecycleCallbacks {

    private static volatile JDQRCodeModule instance;

    private volatile String stayPage = "";

    private JDQRCodeModule() {
    }

    /** True when the host has installed a risk check. */
    public static boolean isEnabled() {
        return SdkGlobalContext.hasRiskCheck();
    }

    /** True while the host's risk check passes. */
    public static boolean isVerified() {
        return SdkGlobalContext.isRiskCheckPassed();
    }

    /** The tracker; the first call registers it on the application of context. */
    public static JDQRCodeModule getInstance(Context context) {
        if (instance == null) {
            synchronized (JDQRCodeModule.class) {
                if (instance == null) {
                    JDQRCodeModule module = new JDQRCodeModule();
                    Context app = context == null ? null : context.getApplicationContext();
                    if (app instanceof Application) {
                        ((Application) app).registerActivityLifecycleCallbacks(module);
                    }
                    instance = module;
                }
            }
        }
        return instance;
    }

    /** Class name of the page last resumed, or "" before any. */
    public String getStayPage() {
        return stayPage;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stayPage = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
