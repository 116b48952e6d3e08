package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the share module. */
public interface TaroJDShareModule {
    void share(TaroMap.ReadableMap option, TaroPromise promise);
}
