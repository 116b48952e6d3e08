/*
 * Keeps one lazily created float window whose visibility follows the app's activities. Lifecycle
 * callbacks are registered on the application at most once. Each activity start raises a counter
 * and shows the view, creating it on first need. Each stop lowers the counter, and the view is
 * hidden once the counter reaches zero. showXViewLog passes text to the view only after it exists.
 */
package com.weltetia.common.xview.floatview;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Keeps the one XView float window: shown while any activity of the app is started (and the app
 * may draw over other apps), taken away when the last one stops; logs go to its panel.
 */
public class XViewFloatManager {

    /**
     * volatile so the double-checked lock in getInstance hands out only a fully built instance.
     */
    private static volatile XViewFloatManager sInstance;

    private XViewFloatView mFloatView;
    private int mStartedCount;
    private boolean mRegistered;

    public static XViewFloatManager getInstance() {
        if (sInstance == null) {
            synchronized (XViewFloatManager.class) {
                if (sInstance == null) {
                    sInstance = new XViewFloatManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerLifecycle(Application application) {
        // A second registration would count each start and stop twice.
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count goes up before the permission check, so starts and stops stay balanced
                // even when nothing is shown.
                mStartedCount++;
                // From M on, without draw-over-other-apps permission nothing is shown; before M no
                // check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(application)) {
                    return;
                }
                if (mFloatView == null) {
                    // Built with the application context and reused for every later show.
                    mFloatView = new XViewFloatView(application);
                }
                mFloatView.show();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
                // For example, A starts (1), B starts (2), A stops (1) and the view stays; B stops
                // (0) and the view is hidden. The <= also covers a count below zero when an
                // activity started before registration stops.
                if (mStartedCount <= 0 && mFloatView != null) {
                    mFloatView.hideView();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void showXViewLog(String log) {
        // The local copy makes the null check and the call use the same reference.
        XViewFloatView floatView = mFloatView;
        if (floatView != null) {
            floatView.showLog(log);
        }
    }
}
