// Stand-in for the Taro engine's script bindings (engine not rebuilt): the native bindings are not loaded, so the
// handle stays null.
package com.zenvevik.library;

import com.zenvevik.core.react.runtime.BindingsInstaller;

public class TaroJSIBinding extends BindingsInstaller {
    public TaroJSIBinding() {
        super(null);
    }
}
