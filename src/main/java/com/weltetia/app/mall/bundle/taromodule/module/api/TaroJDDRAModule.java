/*
 * Six performance calls: cache marks, request start and finish, custom data, errors and page-load
 * end. Each takes an option map and a promise.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the page performance (DRA) module. */
public interface TaroJDDRAModule {
    void markCachePoint(TaroMap.ReadableMap option, TaroPromise promise);

    void onRequestStart(TaroMap.ReadableMap option, TaroPromise promise);

    void onRequestFinish(TaroMap.ReadableMap option, TaroPromise promise);

    void reportCustomData(TaroMap.ReadableMap option, TaroPromise promise);

    void reportError(TaroMap.ReadableMap option, TaroPromise promise);

    void onPageLoadFinish(TaroMap.ReadableMap option, TaroPromise promise);
}
