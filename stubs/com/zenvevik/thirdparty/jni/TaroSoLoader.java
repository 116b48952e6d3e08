// Stand-in for the Taro engine's native library loader (the engine and its native libraries are not in the build):
// the library is loaded once through the host's loader, and counts as loaded when that loader ran without failing (the
// engine's native side is the stand-ins in stubs/). Without a host loader nothing is loaded, and the error says so.
package com.zenvevik.thirdparty.jni;

public final class TaroSoLoader {
    private static volatile Runnable soLoader;
    private static volatile Boolean loaded;
    private static volatile String errorMessage = "Taro engine native library is not in this build";

    private TaroSoLoader() {
    }

    public static void setSoLoader(Runnable loader) {
        soLoader = loader;
    }

    public static synchronized boolean isLoaded() {
        if (loaded == null) {
            Runnable loader = soLoader;
            if (loader == null) {
                return false;
            }
            try {
                loader.run();
                loaded = true;
            } catch (Throwable t) {
                loaded = false;
                errorMessage = t.toString();
            }
        }
        return loaded;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }
}
