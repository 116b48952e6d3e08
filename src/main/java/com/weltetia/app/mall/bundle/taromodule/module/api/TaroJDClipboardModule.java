/*
 * Two clipboard calls, each taking an option map and answering only through the promise it is
 * handed.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDDevice" clipboard calls. */
public interface TaroJDClipboardModule {
    void getClipboardData(TaroMap.ReadableMap option, TaroPromise promise);

    void setClipboardData(TaroMap.ReadableMap option, TaroPromise promise);
}
