package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroCallback;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDHRMNMessage" module: listening to app messages by event name. */
public interface TaroJDHRMNMessageModule {
    void on(String eventName, TaroCallback callback, TaroPromise promise);

    /** Like on, but the listener is dropped after its first message. */
    void once(String eventName, TaroCallback callback, TaroPromise promise);

    void off(String eventName, TaroCallback callback, TaroPromise promise);
}
