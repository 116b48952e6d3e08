package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDInteraction" module. */
public interface TaroJDInteractionModule {
    /** Shows the loading indicator over the page. */
    void showLoading(TaroMap.ReadableMap option, TaroPromise promise);

    /** Hides it again. */
    void hideLoading(TaroMap.ReadableMap option, TaroPromise promise);
}
