package com.zenvevik.api.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** The toast and modal calls that page scripts make; each settles its promise when done. */
public interface TaroInteractionModule {

    void showToast(TaroMap.ReadableMap option, TaroPromise promise);

    void hideToast(TaroMap.ReadableMap option, TaroPromise promise);

    void showModal(TaroMap.ReadableMap option, TaroPromise promise);
}
