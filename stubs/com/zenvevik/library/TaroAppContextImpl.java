// Stand-in for the Taro engine's app context (engine not rebuilt): a is whether the engine launched, g whether its
// native side is ready, c the pre-created page contexts by index, d their counter, e and f the app's module and
// component registries. Launching needs the engine's native library (TaroSoLoader); a launched engine makes one service
// of each binding class in the host's config and keeps it in the service locator, where the engine's calls find it.
package com.zenvevik.library;

import android.content.Context;

import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroConfig;
import com.zenvevik.core.bridge.NetworkParamsBridge;
import com.zenvevik.core.registry.ComponentRegistryImpl;
import com.zenvevik.library.module.TaroModuleRegistryImpl;
import com.zenvevik.thirdparty.jni.TaroSoLoader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

public final class TaroAppContextImpl {
    public static volatile boolean g = false;

    public final AtomicBoolean a = new AtomicBoolean(false);
    public final ConcurrentHashMap<Integer, TaroPageContextImpl> c = new ConcurrentHashMap<>();
    public final AtomicInteger d = new AtomicInteger(0);
    public final TaroModuleRegistryImpl e = new TaroModuleRegistryImpl();
    public final ComponentRegistryImpl f = new ComponentRegistryImpl(null, name -> Unit.INSTANCE);

    /** Launches the engine: it is up only when its native library loaded. */
    public void a(Context context, boolean isDebug) {
        g = TaroSoLoader.isLoaded();
        TaroConfig config = TaroAppContext.INSTANCE.getConfig();
        if (g && config != null) {
            for (Class<?> binding : config.getBindings()) {
                try {
                    register(binding, config.getBinding(binding).getDeclaredConstructor().newInstance());
                } catch (Exception ignored) {
                    // A binding whose class cannot be made is left out; the engine's calls then find none.
                }
            }
        }
        a.set(g);
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(Class<T> binding, Object service) {
        NetworkParamsBridge.ServiceLocatorHolder.INSTANCE.register(binding, (T) service);
    }

    /** The host's configuration changed; a launched engine would read it again. */
    public void a(boolean force) {
    }
}
