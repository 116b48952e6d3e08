/*
 * Adds or removes a lifecycle observer on the fragment that hosts a view; any exception, such as
 * the view having no fragment, is swallowed, so the call then does nothing.
 */
package app.layout

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver

object FragmentLifecycleBinder {
    fun registerLifecycle(view: View, lifecycleObserver: DefaultLifecycleObserver) {
        try {
            FragmentManager.findFragment<Fragment>(view).lifecycle.addObserver(lifecycleObserver)
        } catch (e: Exception) {
        }
    }

    fun unregisterLifecycle(view: View, lifecycleObserver: DefaultLifecycleObserver) {
        try {
            FragmentManager.findFragment<Fragment>(view).lifecycle.removeObserver(lifecycleObserver)
        } catch (e: Exception) {
        }
    }
}
