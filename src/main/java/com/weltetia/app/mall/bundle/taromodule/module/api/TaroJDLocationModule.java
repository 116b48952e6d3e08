/*
 * Seven location calls. Five answer through a promise. The two Sync calls instead return a
 * writable map directly to their caller.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the location module. */
public interface TaroJDLocationModule {
    void getLatLng(TaroMap.ReadableMap option, TaroPromise promise);

    void getLBSLocation(TaroMap.ReadableMap option, TaroPromise promise);

    void getRealTimeLBSLocation(TaroMap.ReadableMap option, TaroPromise promise);

    void setLBSLocation(TaroMap.ReadableMap option, TaroPromise promise);

    /**
     * Unlike the promise calls, this returns on the caller's thread, so the caller waits for the
     * map.
     */
    TaroMap.WritableMap getCacheLocationSync(TaroMap.ReadableMap option);

    TaroMap.WritableMap getLBSLocationSync(TaroMap.ReadableMap option);

    void getCacheLocation(TaroMap.ReadableMap option, TaroPromise promise);
}
