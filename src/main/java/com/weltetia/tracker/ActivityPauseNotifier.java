/*
 * One holder serving three callback roles, each casting the same target to a different type. As a
 * ListenerMgr callback it reports the target as a paused Activity. As a ComponentNameResolver it
 * returns what ReactInstance's static helper gives for the target. As a
 * QueueThreadExceptionHandler it passes exceptions to the target as a ReactHostImpl. A role whose
 * cast doesn't match the target's type throws ClassCastException.
 */
package com.weltetia.tracker;

import android.app.Activity;

import com.zenvevik.core.react.bridge.queue.QueueThreadExceptionHandler;
import com.zenvevik.core.react.runtime.ReactHostImpl;
import com.zenvevik.core.react.runtime.ReactInstance;
import com.zenvevik.core.react.uimanager.ComponentNameResolver;

public final class ActivityPauseNotifier implements ListenerMgr.INotifyCallback, QueueThreadExceptionHandler, ComponentNameResolver {
    public final Object target;

    public ActivityPauseNotifier(Object target) {
        this.target = target;
    }

    @Override // com.weltetia.tracker.ListenerMgr.INotifyCallback
    public final void onNotify(Object listener) {
        ((IEventListener) listener).onActivityPause((Activity) this.target);
    }

    @Override // com.zenvevik.core.react.uimanager.ComponentNameResolver
    public final String[] getComponentNames() {
        return ReactInstance.b((ReactInstance) this.target);
    }

    @Override // com.zenvevik.core.react.bridge.queue.QueueThreadExceptionHandler
    public final void handleException(Exception exc) {
        ((ReactHostImpl) this.target).handleHostException(exc);
    }
}
