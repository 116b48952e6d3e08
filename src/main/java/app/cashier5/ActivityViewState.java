/*
 * Holds three nullable public references (an activity, a view-callbacks listener and a fragment
 * lifecycle callback) and has no behavior of its own.
 */
package app.cashier5;

import android.app.Activity;

import com.weltetia.common.XView2.lifecycle.fragment.FragmentLifecycleCallback;

import xviewfragment.ActivityViewCallbacks;

import org.jetbrains.annotations.Nullable;

public final class ActivityViewState {
    @Nullable
    public Activity activity;
    @Nullable
    public ActivityViewCallbacks listener;
    @Nullable
    public FragmentLifecycleCallback callback;
}
