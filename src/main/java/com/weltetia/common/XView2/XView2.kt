/*
 * Tracks the current activity and the most recently resumed fragment that is an IXViewContainer.
 * Pop requests are handed to an XView2DispatchEventManager that is created on first use. onCreate
 * builds an ActivityViewState, which registers fragment lifecycle callbacks on the activity's
 * support fragment manager and routes the resumed events back here. onDestroy unregisters those
 * callbacks and clears every reference. The activity and the fragment are held only through
 * WeakReference.
 */
package com.weltetia.common.XView2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.event.XView2DispatchEventManager
import com.weltetia.common.XView2.lifecycle.fragment.FragmentLifecycleCallback
import java.lang.ref.WeakReference
import xviewfragment.ActivityViewCallbacks
import app.cashier5.ActivityViewState

class XView2 {
    var mFragment : WeakReference<Fragment>? = null
    var mActivity : WeakReference<Activity>? = null
    var mXView2FragmentManager: ActivityViewState? = null
    var mXView2DispatchEventManager: XView2DispatchEventManager? = null
    fun onCreate(activity: Activity) {
        mActivity = WeakReference(activity)
        initXView2FragmentManager()
    }

    private fun initXView2FragmentManager() {
        // The state is built only while the activity is still reachable; otherwise it stays null
        // and the apply blocks below are skipped.
        if (mXView2FragmentManager == null) {
            mXView2FragmentManager = if (mActivity?.get() != null) {
                ActivityViewState().apply {
                    this.activity = mActivity?.get()
                }
            } else {
                null
            }
        }
        // Passing true registers recursively, so fragments in child fragment managers are reported
        // too. An activity that is not a FragmentActivity gets a listener but no registration.
        mXView2FragmentManager?.apply {
            listener = ActivityViewCallbacks(this)
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(listener!!, true)
        }
        mXView2FragmentManager?.callback = object : FragmentLifecycleCallback {
            override fun onFragmentResumed(f: Fragment?) = onXViewFragmentResumed(f)
            override fun onFragmentPaused(f: Fragment?) = onXViewFragmentPaused(f)
            override fun onFragmentViewDestroyed(f: Fragment?) = onXViewFragmentViewDestroyed(f)
        }
    }

    fun onDestroy(activity: Activity) {
        // The callbacks are unregistered before listener is nulled, because without the listener
        // reference they could no longer be removed from the fragment manager.
        mXView2FragmentManager?.apply {
            this.callback = null
            (this.activity as? FragmentActivity)?.run {
                listener?.let {
                    supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
                }
            }
            this.listener = null
            this.activity = null
        }
        mXView2DispatchEventManager = null
        mXView2FragmentManager = null
        mActivity = null
        mFragment = null
    }
    fun onResume(activity: Activity){
        mActivity = WeakReference(activity)
    }

    /**
     * Only container fragments replace the current one; other fragments leave the previous
     * reference in place.
     */
    fun onXViewFragmentResumed(f: Fragment?) {
        if (f is IXViewContainer) {
            mFragment = WeakReference(f)
        }
    }

    fun onXViewFragmentPaused(f: Fragment?) {
    }

    fun onXViewFragmentViewDestroyed(f: Fragment?) {
    }

    fun getCurrentFragment(): Fragment? {
        return if (mFragment != null) mFragment!!.get() else null
    }

    fun dispatchPop(context: Context?, bundle: Bundle?, ixViewCallBack: IXViewCallBack) {
        if (context == null || bundle == null) {
            return
        }
        // The manager is created on the first call with that call's context and this instance,
        // then reused afterwards.
        if (mXView2DispatchEventManager == null) {
            mXView2DispatchEventManager = XView2DispatchEventManager(context,this)
        }
        // The cast throws ClassCastException when the context is not an Activity.
        mActivity = WeakReference(context as Activity)
        mXView2DispatchEventManager?.dispatchPop(context, bundle, ixViewCallBack)
    }
}
