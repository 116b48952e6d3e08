package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the status bar module. */
public interface TaroJDStatusBarModule {
    /** Sets the status bar's text color mode (light or dark). */
    void setStatusBarMode(TaroMap.ReadableMap option, TaroPromise promise);
}
