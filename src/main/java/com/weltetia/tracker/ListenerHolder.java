/*
 * Wraps the single ListenerMgr used for IEventListener events.
 */
package com.weltetia.tracker;

public final class ListenerHolder {
    public final ListenerMgr<IEventListener> listenerMgr;

    public ListenerHolder() {
        this.listenerMgr = new ListenerMgr<>();
    }
}
