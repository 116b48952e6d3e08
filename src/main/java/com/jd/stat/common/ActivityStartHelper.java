/*
 * Marks the given ActivityOptions so that a PendingIntent sent with them may start an activity
 * from the background.
 */
package com.jd.stat.common;

import android.app.ActivityOptions;

public final class ActivityStartHelper {

    /**
     * Changes options in place and returns nothing; a null argument throws NullPointerException.
     */
    public static void allowBackgroundActivityStart(ActivityOptions options) {
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
