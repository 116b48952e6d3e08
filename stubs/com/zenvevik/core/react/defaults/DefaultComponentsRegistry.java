// Stand-in for the rendering engine's default component registration (engine not rebuilt): registers the engine's
// built-in components with the factory in native code, which is not loaded here.
package com.zenvevik.core.react.defaults;

import com.zenvevik.core.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
    private DefaultComponentsRegistry() {
    }

    public static void register(ComponentFactory componentFactory) {
    }
}
