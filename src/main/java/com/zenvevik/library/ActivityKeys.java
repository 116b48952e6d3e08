package com.zenvevik.library;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Links a page container to the activity that hosts it; the activity is held weakly.
 */
public final class ActivityKeys {
    public final TaroPageContainerImpl container;
    public final WeakReference<Activity> activityRef;

    public ActivityKeys(TaroPageContainerImpl container, Activity activity) {
        this.container = container;
        this.activityRef = new WeakReference<>(activity);
    }
}
