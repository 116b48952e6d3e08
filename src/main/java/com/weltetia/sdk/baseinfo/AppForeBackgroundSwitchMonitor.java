/*
 * Keeps a weak reference to the activity most recently resumed and drops it when that activity
 * pauses, so getCurrentActivity answers only while an activity is in front and never keeps a
 * closed one alive. One shared instance is registered with the application, and the other
 * lifecycle callbacks do nothing.
 */
package com.weltetia.sdk.baseinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows which activity is in front, for the base-info SDK's reports. Registered by
 * {@link BaseInfo#init}.
 */
public final class AppForeBackgroundSwitchMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppForeBackgroundSwitchMonitor INSTANCE = new AppForeBackgroundSwitchMonitor();
    /**
     * Volatile so that a read from any thread sees the latest reference set by the lifecycle
     * callbacks on the main thread.
     */
    private static volatile WeakReference<Activity> current = new WeakReference<>(null);

    private AppForeBackgroundSwitchMonitor() {
    }

    public static void init(Application application) {
        // Unregistering first means repeated init calls leave the single instance registered once,
        // instead of delivering every callback twice.
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /** The resumed activity, or null when none is in front. */
    public static Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The reference is compared first so that a late pause of an earlier activity does not
        // wipe an activity that has already been recorded.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
