// Stand-in for the Taro runtime's view manager type (engine not rebuilt): what a component registry
// entry makes for a page.
package com.zenvevik.api.component;

import com.zenvevik.core.host.ComponentHost;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;

public interface ITaroViewManager {
    String getName();

    /** The engine-side view manager of this component, bound to the page's host. */
    ViewManager createInner(ReactApplicationContext reactContext, WeakReference<ComponentHost> host);
}
