package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the address module: the user's cached delivery address. */
public interface TaroJDAddressModule {
    String getCacheAddressStringSync(TaroMap.ReadableMap option);

    void getCacheAddress(TaroMap.ReadableMap option, TaroPromise promise);
}
