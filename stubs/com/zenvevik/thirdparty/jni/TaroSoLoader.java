// Stand-in for the Taro engine's native library loader (the engine and its native libraries are not in the build):
// the host's loader is kept, no library is ever loaded, and the error message says so.
package com.zenvevik.thirdparty.jni;

public final class TaroSoLoader {
    private static volatile Runnable soLoader;

    private TaroSoLoader() {
    }

    public static void setSoLoader(Runnable loader) {
        soLoader = loader;
    }

    public static boolean isLoaded() {
        return false;
    }

    public static String getErrorMessage() {
        return "Taro engine native library is not in this build";
    }
}
