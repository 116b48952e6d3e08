// Stand-in for the rendering engine's config source (engine not rebuilt): the default answers every key empty.
package com.zenvevik.core.react.fabric;

public interface ReactNativeConfig {
    ReactNativeConfig DEFAULT_CONFIG = new ReactNativeConfig() {
    };
}
