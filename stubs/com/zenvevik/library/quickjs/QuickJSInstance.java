// Stand-in for the Taro engine's script runtime (engine not rebuilt): the native runtime is not loaded, so the
// handle stays null.
package com.zenvevik.library.quickjs;

import com.zenvevik.core.react.runtime.JSRuntimeFactory;

public class QuickJSInstance extends JSRuntimeFactory {
    public QuickJSInstance() {
        super(null);
    }
}
