/*
 * Keeps one shared list of weak activity references and turns the still-live activities into
 * copies of their intents that at least one installed activity can handle.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weltetia.sdk.jdcrashreport.CrashReportContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityStack {
    public static volatile ActivityStack instance;
    /**
     * Every non-null element is cast to a WeakReference wrapping an Activity, so any other element
     * type makes getLaunchableIntents throw; the copy-on-write list lets that loop iterate while
     * other threads change the list.
     */
    public final CopyOnWriteArrayList activities = new CopyOnWriteArrayList();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Collects copies of the intents of the live activities that still resolve to an activity.
     */
    public final ArrayList<Intent> getLaunchableIntents() {
        ArrayList<Intent> tempList = new ArrayList<>();
        Object ref;
        for (Object o : activities) {
            ref = o;
            if (ref == null) {
                continue;
            }
            Activity ac;
            // A cleared reference, whose activity was already collected, is skipped.
            if ((ac = (Activity) ((WeakReference) ref).get()) != null) {
                // Cloned so callers can modify the returned intents without changing the
                // activity's own intent.
                Intent tmpIntent = (Intent) ac.getIntent().clone();
                if (tmpIntent != null && CrashReportContext.getContext().getPackageManager()
                        .queryIntentActivities(tmpIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    tempList.add(tmpIntent);
                }
            }
        }
        return tempList;
    }
}
