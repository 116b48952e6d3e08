// Stand-in for the Taro rendering engine's native module type (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public interface NativeModule {
    String getName();
}
