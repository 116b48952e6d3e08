package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDNavigate" module: opening app pages and web pages. */
public interface TaroJDNavigateModule {
    /** Opens the url and closes the current page. */
    void redirectTo(TaroMap.ReadableMap option, TaroPromise promise);

    void navigateTo(TaroMap.ReadableMap option, TaroPromise promise);

    void openH5(TaroMap.ReadableMap option, TaroPromise promise);
}
