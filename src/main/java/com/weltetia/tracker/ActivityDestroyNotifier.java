/*
 * Dispatch callback that tells each IEventListener handed to it by ListenerMgr that the captured
 * activity was destroyed.
 */
package com.weltetia.tracker;

import android.app.Activity;

public final class ActivityDestroyNotifier implements ListenerMgr.INotifyCallback {
    public final Activity activity;

    public ActivityDestroyNotifier(Activity activity) {
        this.activity = activity;
    }

    @Override // com.weltetia.tracker.ListenerMgr.INotifyCallback
    public final void onNotify(Object listener) {
        ((IEventListener) listener).onActivityDestroyed(this.activity);
    }
}
