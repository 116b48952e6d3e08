// Stand-in for the Taro runtime's event emitter of a component view (engine not rebuilt): sends a view's custom
// event to page scripts.
package com.zenvevik.api.component;

import com.zenvevik.api.bridge.TaroMap;

public interface TaroEventEmitter {
    void sendCustomEvent(String event, TaroMap.WritableMap data);
}
