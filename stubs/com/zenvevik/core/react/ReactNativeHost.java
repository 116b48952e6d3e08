// Stand-in for the bundled script engine's host (engine not rebuilt): with no engine there is no
// UI manager to create, so none is returned.
package com.zenvevik.core.react;

import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.bridge.UIManager;

public final class ReactNativeHost {
    public static UIManager createUIManager(ReactApplicationContext reactContext) {
        return null;
    }
}
