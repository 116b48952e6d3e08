package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDAppRouter" module: whether another app is installed, and opening it. */
public interface TaroJDAppRouterModule {
    void canOpenURL(TaroMap.ReadableMap option, TaroPromise promise);

    void openURL(TaroMap.ReadableMap option, TaroPromise promise);
}
