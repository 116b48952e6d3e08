/*
 * Runnable that builds an XView into the given container through XViewHelper.createXView. It hands
 * the view to the XView1LayerHandler held as owner.origin, then starts it. All inputs are captured
 * as final fields at construction, so the task runs with exactly what it was created with.
 */
package com.weltetia.common.XView;

import android.app.Activity;
import android.widget.FrameLayout;

import app.xview.XViewEntity;
import app.xview.layer.GeolocationCallbackAdapter;
import app.xview.layer.XView1LayerHandler;

import com.weltetia.common.utils.BaseRunnable;

public final class XViewCreateTask extends BaseRunnable {

    public final GeolocationCallbackAdapter owner;
    public final Activity activity;
    public final FrameLayout container;
    public final XViewEntity config;
    public final XView1LayerHandler.XView1CallBack callback;

    public XViewCreateTask(GeolocationCallbackAdapter owner, Activity activity, FrameLayout container, XViewEntity config, XView1LayerHandler.XView1CallBack callback) {
        this.owner = owner;
        this.activity = activity;
        this.container = container;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        XView xView = XViewHelper.createXView(activity, container, config, callback);
        // owner.origin must be an XView1LayerHandler, or this cast throws ClassCastException. The
        // handler receives the view before start() is called on it.
        XView1LayerHandler handler = (XView1LayerHandler) owner.origin;
        handler.setXView(xView);
        xView.start();
    }
}
