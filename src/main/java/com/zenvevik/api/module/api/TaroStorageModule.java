package com.zenvevik.api.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** The storage calls that page scripts make: sync ones return at once, the others settle a promise. */
public interface TaroStorageModule {

    void setStorageSync(String key, String data);

    /** The stored JSON text of the key. */
    String getStorageSync(String key);

    void removeStorageSync(String key);

    void clearStorageSync();

    void setStorage(TaroMap.ReadableMap option, TaroPromise promise);

    void getStorage(TaroMap.ReadableMap option, TaroPromise promise);

    void removeStorage(TaroMap.ReadableMap option, TaroPromise promise);

    void clearStorage(TaroMap.ReadableMap option, TaroPromise promise);
}
