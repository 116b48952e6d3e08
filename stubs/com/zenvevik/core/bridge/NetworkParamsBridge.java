// Stand-in for the Taro engine's bridge to the host services (engine not rebuilt): the locator where the engine keeps
// one instance of each binding the host registered, for its managers to ask for.
package com.zenvevik.core.bridge;

import java.util.concurrent.ConcurrentHashMap;

public final class NetworkParamsBridge {
    private NetworkParamsBridge() {
    }

    public static final class ServiceLocatorHolder {
        public static final ServiceLocatorHolder INSTANCE = new ServiceLocatorHolder();

        private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

        private ServiceLocatorHolder() {
        }

        /** Keeps the service for its binding; a later one replaces it. */
        public <T> void register(Class<T> binding, T service) {
            services.put(binding, service);
        }

        /** The service kept for the binding, or null when the host registered none. */
        public <T> T getService(Class<T> binding) {
            return binding.cast(services.get(binding));
        }
    }
}
