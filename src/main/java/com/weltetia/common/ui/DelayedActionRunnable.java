/*
 * Defers one of two actions so they can be posted and run later. Mode 0 applies a style property
 * to a bubble item view, and any other mode loads a remote bundle on an activity. run() casts both
 * target and payload to the types the chosen mode needs, so callers must pair mode, target and
 * payload correctly or a ClassCastException is thrown.
 */
package com.weltetia.common.ui;

import android.util.Log;
import android.view.KeyEvent;

import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.common.entity.productdetail.PDStylePropertyEntity;

import java.io.Serializable;

public final class DelayedActionRunnable implements Runnable {
    public final int mode;
    public final KeyEvent.Callback target;
    public final Serializable payload;

    public DelayedActionRunnable(KeyEvent.Callback target, Serializable payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        final KeyEvent.Callback target = this.target;
        final Serializable payloadValue = payload;
        switch (mode) {
            case 0:
                PDStyleBubbleItemView.applyStyleProperty((PDStylePropertyEntity) payloadValue, (PDStyleBubbleItemView) target);
                return;

            // Any other mode needs a bundle-name String and a FendaNiaActivity target.
            default:
                String bundleName = (String) payloadValue;
                int state = FendaNiaActivity.DEFAULT_STATE;
                FendaNiaActivity fendaNiaActivity = (FendaNiaActivity) target;
                // getClass() on a null target throws NullPointerException here, before the load is
                // attempted.
                fendaNiaActivity.getClass();
                // Any exception from the load is logged and swallowed, so run() still returns
                // normally.
                try {
                    fendaNiaActivity.loadRemoteBundle(bundleName, "joy-sdk");
                    return;
                } catch (Exception e) {
                    Log.e("DelayedActionRunnable", "Failed to load bundle " + bundleName, e);
                    return;
                }
        }
    }
}
