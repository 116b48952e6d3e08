// Stand-in for the rendering engine's native bindings installer (engine not rebuilt): the native handle of the
// bindings put into the script runtime.
package com.zenvevik.core.react.runtime;

import com.zenvevik.thirdparty.jni.HybridData;

public abstract class BindingsInstaller {
    protected final HybridData mHybridData;

    protected BindingsInstaller(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
