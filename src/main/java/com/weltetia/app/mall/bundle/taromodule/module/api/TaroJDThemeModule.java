/*
 * Theme calls: a listen and unlisten pair for changes, and two calls with one signature that read
 * the page code's theme.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroCallback;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the page theme module. */
public interface TaroJDThemeModule {
    void onThemeChange(TaroMap.ReadableMap option, TaroPromise promise);

    /**
     * onThemeChange gets only an option map, while this is handed the TaroCallback itself.
     */
    void offThemeChange(TaroCallback callback, TaroPromise promise);

    void getPageCodeTheme(TaroMap.ReadableMap option, TaroPromise promise);

    void unstable_getPageCodeTheme(TaroMap.ReadableMap option, TaroPromise promise);
}
