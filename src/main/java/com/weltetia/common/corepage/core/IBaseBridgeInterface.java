package com.weltetia.common.corepage.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The common bridge methods a TN page offers its cards (registered by
 * {@link CoreBaseBridgeProcessor#injectBaseBridgeImpl}): each takes the page's activity and the
 * call's arguments and returns the call's result.
 */
public interface IBaseBridgeInterface {
    Object json_operate(WeakReference<Activity> activity, Object[] args);

    Object list_operate(WeakReference<Activity> activity, Object[] args);

    Object list_view_operate(WeakReference<Activity> activity, Object[] args);

    Object value(WeakReference<Activity> activity, Object[] args);

    Object mobile_config(WeakReference<Activity> activity, Object[] args);

    Object util(WeakReference<Activity> activity, Object[] args);
}
