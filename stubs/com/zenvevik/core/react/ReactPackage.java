// Stand-in for the Taro rendering engine's package type (engine not rebuilt): a set of native modules
// and view managers handed to a page.
package com.zenvevik.core.react;

import com.zenvevik.core.react.bridge.NativeModule;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
