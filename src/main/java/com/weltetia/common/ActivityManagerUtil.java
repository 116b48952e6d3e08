/*
 * A process-wide singleton keeps the live activities on a stack; push, pop and currentActivity
 * synchronize on that instance.
 */
package com.weltetia.common;

import android.app.Activity;

import java.util.Stack;

/** The stack of the app's live screens, the newest on top. */
public class ActivityManagerUtil {
    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityManagerUtil getScreenManager() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null) {
            // Removing first keeps one entry per activity, so pushing one already present moves it
            // to the top.
            activities.remove(activity);
            activities.push(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest live screen, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /**
     * Hands out the stack itself, without the lock the other methods take.
     */
    public Stack<Activity> getActivities() {
        return activities;
    }
}
