// Stand-in for the engine's native-backed array base (engine not rebuilt): keeps the peer handle, which stays
// null because no native engine is loaded.
package com.zenvevik.core.react.bridge;

import com.zenvevik.thirdparty.jni.HybridData;

public abstract class NativeArray {
    protected final HybridData mHybridData;

    public NativeArray(HybridData hybridData) {
        mHybridData = hybridData;
    }
}
