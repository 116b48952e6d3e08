/*
 * Dispatch callback that tells each IEventListener handed to it by ListenerMgr that the captured
 * activity has started.
 */
package com.weltetia.tracker;

import android.app.Activity;

public final class ActivityStartNotifier implements ListenerMgr.INotifyCallback {
    public final Activity activity;

    public ActivityStartNotifier(Activity activity) {
        this.activity = activity;
    }

    @Override // com.weltetia.tracker.ListenerMgr.INotifyCallback
    public final void onNotify(Object listener) {
        ((IEventListener) listener).onActivityStarted(this.activity);
    }
}
