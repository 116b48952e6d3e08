/*
 * Two calls, each taking an option map and answering only through the promise; neither returns a
 * value.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDNetwork" module. */
public interface TaroJDNetworkModule {
    void request(TaroMap.ReadableMap option, TaroPromise promise);

    void uploadImage(TaroMap.ReadableMap option, TaroPromise promise);
}
