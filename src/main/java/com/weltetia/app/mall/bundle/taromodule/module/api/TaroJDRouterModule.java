package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDRouter" module: a route (JDRouter or a class/method uri) called with its params. */
public interface TaroJDRouterModule {
    /** Calls the route and settles the promise with its answer. */
    void callRouter(TaroMap.ReadableMap option, TaroPromise promise);

    /** Calls the route and waits for its answer. */
    Object callRouterSync(TaroMap.ReadableMap option);
}
