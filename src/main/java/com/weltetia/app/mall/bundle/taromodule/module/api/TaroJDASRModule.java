package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the speech recognition module. */
public interface TaroJDASRModule {
    void start(TaroMap.ReadableMap option, TaroPromise promise);

    void stop(TaroMap.ReadableMap option, TaroPromise promise);
}
