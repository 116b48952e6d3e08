// Stand-in for the React-like engine's instance listener (com.zenvevik), which is not rebuilt: told when a page's
// application context is ready.
package com.zenvevik.core.react;

import com.zenvevik.core.react.bridge.ReactApplicationContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactApplicationContext context);
}
