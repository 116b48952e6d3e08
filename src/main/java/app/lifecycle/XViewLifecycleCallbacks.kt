/*
 * Keeps one XView2 per activity instance and forwards three lifecycle events to it. On creation a
 * stored view is reused, or a new one is made and gets onCreate before it is stored. Resume
 * reaches only a view already in the map. Destroy takes the view out of the map before calling
 * onDestroy. Start, pause, stop and save-state events do nothing.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.weltetia.common.XView2.XView2

import java.util.concurrent.ConcurrentHashMap

class XViewLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    // Keyed by identity hash so each activity instance gets its own view.
    @JvmField
    val activeViews = ConcurrentHashMap<Int, XView2>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val view = activeViews[System.identityHashCode(activity)]
        if (view != null) {
            view.onCreate(activity)
        } else {
            val newView = XView2()
            newView.onCreate(activity)
            activeViews[System.identityHashCode(activity)] = newView
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // An activity with no entry, for example one created before these callbacks were
        // registered, is skipped by the safe call.
        activeViews[System.identityHashCode(activity)]?.onResume(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removing first means a later activity with the same hash starts with a fresh view.
        activeViews.remove(System.identityHashCode(activity))?.onDestroy(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
