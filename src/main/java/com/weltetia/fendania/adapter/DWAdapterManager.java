package com.weltetia.fendania.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's adapters of the worker SDK (one registry: Kotlin callers call it statically, Java ones
 * through INSTANCE), registered by name as classes and created on first use
 * (one instance per name). A class that cannot be created gives no adapter.
 */
public final class DWAdapterManager {

    public static final DWAdapterManager INSTANCE = new DWAdapterManager();

    private static final Map<String, Class<?>> classes = new HashMap<>();
    private static final Map<String, Object> instances = new HashMap<>();

    private DWAdapterManager() {
    }

    /** Registers (or replaces) the adapter class for name; a replaced adapter is created anew. */
    public static synchronized void registerAdapter(String name, Class<?> adapterClass) {
        classes.put(name, adapterClass);
        instances.remove(name);
    }

    /** The adapter registered under name, or null when none is registered or it cannot be created. */
    public static synchronized Object getAdapter(String name) {
        Object adapter = instances.get(name);
        if (adapter != null) {
            return adapter;
        }
        Class<?> adapterClass = classes.get(name);
        if (adapterClass == null) {
            return null;
        }
        try {
            adapter = adapterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        instances.put(name, adapter);
        return adapter;
    }
}
