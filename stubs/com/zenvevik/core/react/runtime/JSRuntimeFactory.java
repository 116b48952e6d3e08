// Stand-in for the rendering engine's script runtime factory (engine not rebuilt): the native runtime handle.
package com.zenvevik.core.react.runtime;

import com.zenvevik.thirdparty.jni.HybridData;

public abstract class JSRuntimeFactory {
    protected final HybridData mHybridData;

    protected JSRuntimeFactory(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
