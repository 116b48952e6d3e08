package com.jd.silk.api;

/**
 * A page container's subscription to one event: the native subscription id and the callback that
 * receives the event's messages.
 */
public final class SubscribeInfo {
    public final long id;
    public ITNPageContainer.IMessageCallback callback;

    public SubscribeInfo(long id, ITNPageContainer.IMessageCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
