package com.weltetia.common;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Return interventions: a page's back press (title back or back key) is first offered here. When an intervention
 * was set for the page's activity, it runs once in place of the back, and the caller keeps the page open.
 */
public final class InterveneReturnHelper {
    private static final Map<Activity, Runnable> INTERVENTIONS = new WeakHashMap<>();

    /** Sets the action the next back press of {@code activity} runs instead of leaving the page. */
    public static synchronized void setInterveneReturn(Activity activity, Runnable action) {
        if (activity != null) {
            if (action == null) {
                INTERVENTIONS.remove(activity);
            } else {
                INTERVENTIONS.put(activity, action);
            }
        }
    }

    /** True when an intervention took this back press (the page must stay). */
    public static boolean handleInterveneReturn(Activity activity) {
        Runnable action;
        synchronized (InterveneReturnHelper.class) {
            action = activity == null ? null : INTERVENTIONS.remove(activity);
        }
        if (action == null) {
            return false;
        }
        action.run();
        return true;
    }
}
