/*
 * Maps a contract class to an implementation class name and builds implementations lazily by
 * reflection. register stores the name, and get looks it up. createInstance loads the class and
 * checks that it is assignable to the contract. It then returns a cached instance or makes one
 * with the no-argument constructor.
 */
package com.jd.xviewlib;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServiceRegistry {
    private static final String TAG = "ServiceRegistry";

    private final ConcurrentMap<Class<?>, String> services = new ConcurrentHashMap();
    private final ConcurrentMap<Class<?>, Object> instanceCache = new ConcurrentHashMap();

    /**
     * Returns null on every failure: an unknown class, a class not assignable to the contract, or
     * a constructor that is missing or throws.
     */
    private <T> T createInstance(String className, Class<T> contract) {
        try {
            Class<?> impl = Class.forName(className);
            if (!contract.isAssignableFrom(impl)) {
                return null;
            }

            // The cache is keyed by implementation class, so contracts mapped to the same class
            // name share one instance.
            Object cached = instanceCache.get(impl);
            if (cached != null) {
                return contract.cast(cached);
            }

            // Re-check under the lock so each implementation is instantiated only once.
            synchronized (ServiceRegistry.class) {
                cached = instanceCache.get(impl);
                if (cached == null) {
                    cached = impl.getDeclaredConstructor().newInstance();
                    instanceCache.put(impl, cached);
                }
                return contract.cast(cached);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void registerInternal(Class<?> contract, String className) {
        services.put(contract, className);
        instanceCache.remove(contract);
    }

    public <T> T get(Class<T> contract) {
        String className = services.get(contract);
        if (className == null) {
            return null;
        }
        return createInstance(className, contract);
    }

    /**
     * The live map is returned, so changes made through it affect later lookups.
     */
    public ConcurrentMap<Class<?>, String> getServiceMappings() {
        return services;
    }

    public boolean hasService(Class<?> contract) {
        return services.containsKey(contract);
    }

    public <T> void register(Class<T> contract, String className) {
        registerInternal(contract, className);
    }
}
