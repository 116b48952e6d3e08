// Stand-in for the bridge to the Cronet network bundle (com.weltetia.jdsdk.pandora.CronetBundleBridge): the bundle is
// not part of this build, so no engine is ever published and requests take the plain stack. bundleConfig keeps
// what the app asked the bundle to load.
package com.weltetia.jdsdk.pandora;

import java.io.IOException;

import network.init.CronetReflection;

public class CronetBundleBridge {
    public static volatile CronetReflection.CronetBundleConfig bundleConfig;
    public static volatile CronetReflection.Engine engine;

    /** A Cronet request made before the engine (or the Aura engine that loads it) is up. */
    public static class EngineNotInitializeException extends IOException {
        public EngineNotInitializeException(String message) {
            super(message);
        }
    }
}
