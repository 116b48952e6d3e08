// Stand-in for the engine's bridge loader (engine not rebuilt): staticInit loads the engine's native library
// before a native-backed bridge class is used; no native library is in this build, so it loads nothing.
package com.zenvevik.core.react.bridge;

public class ReactBridge {
    public static void staticInit() {
    }
}
