package network.init;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Reaches the Cronet engine of the network bundle by reflection. The bundle puts its entry classes into
 * {@link #classes} when it loads; until then no method is found and callers fall back to the plain stack.
 */
public final class CronetReflection {
    /** The bundle's entry classes by name. */
    public static final HashMap<String, Class> classes = new HashMap<>();

    private CronetReflection() {
    }

    /** The public static method of that name and parameter types on one of the bundle's classes. */
    public static Method findMethod(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        synchronized (classes) {
            for (Class<?> cls : classes.values()) {
                try {
                    Method method = cls.getMethod(name, parameterTypes);
                    if (Modifier.isStatic(method.getModifiers())) {
                        return method;
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Which parts of the bundle load with it. */
    public static final class CronetBundleConfig {
        public boolean loadCronetEngine = true;
        public boolean loadCronetManager = true;
    }

    /** The engine's state: initialised once, then available or not. */
    public static final class Engine {
        public volatile boolean initialized;
        public volatile boolean available;
    }
}
