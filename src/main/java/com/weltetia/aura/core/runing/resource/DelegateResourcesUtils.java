package com.weltetia.aura.core.runing.resource;

import android.app.Activity;
import android.content.res.Configuration;

/** Helpers over the resources that the bundle framework puts in front of an activity's own. */
public final class DelegateResourcesUtils {
    private DelegateResourcesUtils() {
    }

    /**
     * The configuration of the activity's own resources. No bundle resources are put in front of
     * an activity in this app, so these are the resources the activity holds.
     */
    public static Configuration getRawConfiguration(Activity activity) {
        return activity.getResources().getConfiguration();
    }
}
