// Stand-in for the NorbeLor guard SDK's state holder and payload cipher: it keeps the initializer,
// the init parameters and the native-library flag that the guard code sets. The cipher of the native
// guard is not rebuilt, so crypt refuses to run instead of returning unchanged bytes.
package com.jd.security.norbelor;

import android.content.Context;

import norbelor.init.GuardInitializer;

public final class NetworkParamsBridge {

    private static volatile NetworkParamsBridge instance;

    /** True once the guard's native library has been loaded. */
    public static volatile boolean loaded;

    /** Parameters given at init; null until the guard is initialized. */
    public static volatile Object initParams;

    private static volatile GuardInitializer initializer;

    public final Context context;

    private NetworkParamsBridge(Context context) {
        this.context = context;
    }

    /** Records the context and the initializer of the guard; later calls replace both. */
    public static synchronized void init(Context context, GuardInitializer guardInitializer) {
        instance = new NetworkParamsBridge(context != null ? context.getApplicationContext() : null);
        initializer = guardInitializer;
    }

    public static NetworkParamsBridge getInstance() {
        return instance;
    }

    public static GuardInitializer getInitializer() {
        return initializer;
    }

    /** The initializer that signs and encrypts requests; null before init. */
    public static GuardInitializer getGuard() {
        return initializer;
    }

    public static NorbeLorConfig getConfig() {
        GuardInitializer current = initializer;
        return current != null ? current.config : null;
    }

    /**
     * Encrypts or decrypts a payload with the native guard. Without the native guard there is no
     * cipher, so this throws rather than pass plain bytes on.
     */
    public static byte[] crypt(byte[] data) {
        throw new IllegalStateException("NorbeLor guard cipher is not available (loaded=" + loaded + ")");
    }
}
