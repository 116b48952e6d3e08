package com.weltetia.common.corepage.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One named bridge call of a card container: runs with the host activity and the call's arguments.
 * A failing call throws; the processor that dispatched it catches and logs.
 */
public interface BridgeFunction {
    Object apply(WeakReference<Activity> activity, Object... args) throws Exception;
}
