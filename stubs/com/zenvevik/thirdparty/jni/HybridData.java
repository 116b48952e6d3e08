// Stand-in for the engine's JNI peer handle: the Java side of a native object. The native engine is not
// rebuilt, so no peer is ever created and handles stay null in the callers.
package com.zenvevik.thirdparty.jni;

public class HybridData {
}
