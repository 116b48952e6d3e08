/*
 * Tracks whether the app is in the foreground by counting activities that are started and not yet
 * stopped, through the lifecycle callbacks that init() registers on the application. Listeners are
 * told when the count goes from 0 to 1 (back to the foreground) and from 1 to 0 (to the
 * background). The copy-on-write list lets listeners register or unregister while a notification
 * loop runs. Before the first activity starts, initState lets callers treat the launch period as
 * foreground.
 */
package com.weltetia.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground (some activity started) and notifies listeners when
 * it goes to the background or comes back.
 */
public class BackForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    /** Both methods do nothing unless overridden. */
    public interface BackForegroundListener {
        default void onBackToForeground() {
        }

        default void onForeToBackground() {
        }
    }

    private static final BackForegroundWatcher INSTANCE = new BackForegroundWatcher();

    private final List<BackForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    /**
     * Set false by the first onActivityStarted and never set back to true.
     */
    private boolean initState = true;
    private Application application;

    public static BackForegroundWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Registers only once; a second call or a null application is ignored, so starts and stops
        // are not counted twice.
        if (this.application == null && application != null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void registerListener(BackForegroundListener listener) {
        // Null and listeners already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(BackForegroundListener listener) {
        listeners.remove(listener);
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    /** True before any activity has started, and while one is started. */
    public boolean isAppInitStateOrForeground() {
        return initState || isAppForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        initState = false;
        // The post-increment compares the old value: going 0→1 fires onBackToForeground once,
        // while 1→2 (a second activity starting before the first stops) fires nothing.
        if (startedCount++ == 0) {
            for (BackForegroundListener l : listeners) {
                l.onBackToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The >0 guard keeps the count from going negative when a stop has no recorded start.
        // Example: two started activities stop, 2→1 is silent and 1→0 notifies.
        if (startedCount > 0 && --startedCount == 0) {
            for (BackForegroundListener l : listeners) {
                l.onForeToBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
