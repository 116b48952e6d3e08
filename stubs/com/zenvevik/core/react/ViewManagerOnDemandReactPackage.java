// Stand-in for the Taro rendering engine's lazy package type (engine not rebuilt): view managers made
// by name when a page first needs them.
package com.zenvevik.core.react;

import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;

import java.util.Collection;

public interface ViewManagerOnDemandReactPackage {
    Collection<String> getViewManagerNames(ReactApplicationContext reactContext);

    ViewManager createViewManager(ReactApplicationContext reactContext, String viewManagerName);
}
