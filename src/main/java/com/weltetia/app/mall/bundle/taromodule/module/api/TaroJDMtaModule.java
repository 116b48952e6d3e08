/*
 * Ten analytics calls, each taking an option map and a promise. None returns a value, so every
 * answer, including the queries, comes back through the promise.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the analytics module: page views, clicks, exposures and system events of a script page. */
public interface TaroJDMtaModule {
    void pv(TaroMap.ReadableMap option, TaroPromise promise);

    void click(TaroMap.ReadableMap option, TaroPromise promise);

    void exposure(TaroMap.ReadableMap option, TaroPromise promise);

    void sys(TaroMap.ReadableMap option, TaroPromise promise);

    /**
     * isTrafficMapEnable, getJdv, getUnpl and getCurClickEventId have the same shape as the
     * reporting calls.
     */
    void isTrafficMapEnable(TaroMap.ReadableMap option, TaroPromise promise);

    /**
     * onResume and onStop are called from script here, not Android lifecycle overrides, since this
     * interface extends nothing.
     */
    void onResume(TaroMap.ReadableMap option, TaroPromise promise);

    void onStop(TaroMap.ReadableMap option, TaroPromise promise);

    void getJdv(TaroMap.ReadableMap option, TaroPromise promise);

    void getUnpl(TaroMap.ReadableMap option, TaroPromise promise);

    void getCurClickEventId(TaroMap.ReadableMap option, TaroPromise promise);
}
