// Stand-in for the Taro engine's native module base: a named object whose methods page scripts call.
// Modules keep the page context they are made with themselves.
package com.zenvevik.api.module;

import com.zenvevik.api.TaroContext;

public abstract class TaroModule {

    protected TaroModule() {
    }

    protected TaroModule(TaroContext taroContext) {
    }

    /** The name scripts use for this module. */
    public abstract String getName();

    /** Called once when the engine has made the module, before page scripts use it. */
    public void onCreate() {
    }

    /** Called when the page that owns the module goes away. */
    public void onDestroy() {
    }

    /** Makes a module for one page's context. */
    public interface Factory {
        TaroModule createModule(TaroContext taroContext);
    }
}
