package com.weltetia.common.tnhelper.helper;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.weltetia.common.tnhelper.event.EventBody;

/**
 * A TN card's subscription to an event: each message published under it is handed to the card's
 * callback.
 */
public class TNEventSubscriber {
    public final IBridgeCallback callback;

    public TNEventSubscriber(IBridgeCallback callback) {
        this.callback = callback;
    }

    public void onEvent(EventBody body) {
        if (callback != null && body != null) {
            callback.call(body.msg);
        }
    }
}
