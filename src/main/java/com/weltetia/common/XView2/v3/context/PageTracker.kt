/*
 * Reports each page's lifecycle to registered listeners. install hooks the activity callbacks onto
 * the Application, and each created FragmentActivity gets recursive fragment callbacks, so nested
 * child fragments are followed too. On every resume, pause and destroy, a new PageContext is built
 * and passed to each listener as enter, leave or destroy. Listeners sit in a copy-on-write list,
 * so one can be added or removed during a dispatch without disturbing that pass.
 */
package com.weltetia.common.XView2.v3.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's pages (activities, and the fragments of FragmentActivities) and tells its
 * [listeners] when one is entered (resumed), left (paused) or destroyed.
 */
object PageTracker {

    @JvmField
    val listeners = CopyOnWriteArrayList<PageLifecycleListener>()

    @Volatile
    private var installed = false

    /**
     * The tag joins the simple class name and the identity hash, for example
     * [Act:MainActivity@12345]. Contexts built at different times for the same instance get equal
     * tags, which lets a page's enter be matched to its later leave and destroy.
     */
    @JvmStatic
    fun contextOf(activity: Activity): PageContext = PageContext(
        WeakReference(activity), PageIdentities.ofActivity(activity), "[Act:${activity.javaClass.simpleName}@${System.identityHashCode(activity)}]"
    )

    /**
     * The identity pairs the host activity's class name, or "" when the fragment has no activity,
     * with the fragment's own class name.
     */
    @JvmStatic
    fun contextOf(fragment: Fragment): PageContext = PageContext(
        WeakReference(fragment), PageIdentities.ofFragment(fragment), "[Frag:${fragment.javaClass.simpleName}@${System.identityHashCode(fragment)}]"
    )

    @JvmStatic
    @Synchronized
    fun install(app: Application) {
        // The flag checked under @Synchronized makes repeated installs no-ops, so the activity
        // callbacks are registered only once.
        if (installed) return
        installed = true
        app.registerActivityLifecycleCallbacks(ActivityCallbacks)
    }

    private object ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is FragmentActivity) {
                // Registering here, at creation, comes before the activity's fragments resume.
                // Passing true extends the callbacks to child fragment managers. Activities
                // created before install never get fragment tracking.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallbacks, true)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            val context = contextOf(activity)
            listeners.forEach { it.onPageEnter(context) }
        }

        override fun onActivityPaused(activity: Activity) {
            val context = contextOf(activity)
            listeners.forEach { it.onPageLeave(context) }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val context = contextOf(activity)
            listeners.forEach { it.onPageDestroy(context) }
        }

        /**
         * Start, stop and save-state are not page events for the listeners.
         */
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private object FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            val context = contextOf(f)
            listeners.forEach { it.onPageEnter(context) }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            val context = contextOf(f)
            listeners.forEach { it.onPageLeave(context) }
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            val context = contextOf(f)
            listeners.forEach { it.onPageDestroy(context) }
        }
    }
}
