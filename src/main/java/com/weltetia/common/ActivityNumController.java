package com.weltetia.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open screens (fed by lifecycleCallbacks, which the Application registers) and
 * closes screens to keep it short: above a named screen, all but the top one, or beyond the
 * configured maximum count.
 */
public final class ActivityNumController {

    private static final List<WeakReference<Activity>> stack = new ArrayList<>();
    /**
     * The most screens kept open; 0 means no limit. Read from remote config by updateConfig().
     */
    private static volatile int maxActivityNum = 0;

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (stack) {
                stack.add(new WeakReference<>(activity));
            }
            trimToMax();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (stack) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity a = stack.get(i).get();
                    if (a == null || a == activity) {
                        stack.remove(i);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    private static List<Activity> snapshot() {
        List<Activity> list = new ArrayList<>();
        synchronized (stack) {
            for (WeakReference<Activity> ref : stack) {
                Activity a = ref.get();
                if (a != null && !a.isFinishing()) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    public static void updateConfig() {
        try {
            String value = JDMobileConfig.getInstance().getConfig("JDStartup", "activityNum", "maxNum", "0");
            maxActivityNum = Math.max(0, Integer.parseInt(value));
        } catch (Throwable e) {
            maxActivityNum = 0;
        }
        trimToMax();
    }

    /**
     * Closes the oldest screens beyond the configured maximum.
     */
    private static void trimToMax() {
        int max = maxActivityNum;
        if (max <= 0) {
            return;
        }
        List<Activity> list = snapshot();
        for (int i = 0; i < list.size() - max; i++) {
            list.get(i).finish();
        }
    }

    /**
     * Closes every screen above the most recent one whose simple class name is className.
     */
    public static void exitAllActivityBeyond4ClassName(String className) {
        List<Activity> list = snapshot();
        int index = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getClass().getSimpleName(), className)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = list.size() - 1; i > index; i--) {
            list.get(i).finish();
        }
    }

    /**
     * The open screen right below activity (the page that started it), or null when there is none.
     */
    public static Activity below(Activity activity) {
        List<Activity> list = snapshot();
        int index = list.indexOf(activity);
        return index > 0 ? list.get(index - 1) : null;
    }

    /**
     * Closes every screen except the top one.
     */
    public static void exitActivityWithoutTop() {
        List<Activity> list = snapshot();
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
