// Stand-in for the engine's native-backed map base (engine not rebuilt): keeps the peer handle, which stays
// null because no native engine is loaded.
package com.zenvevik.core.react.bridge;

import com.zenvevik.thirdparty.jni.HybridData;

public abstract class NativeMap {
    protected final HybridData mHybridData;

    public NativeMap(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
