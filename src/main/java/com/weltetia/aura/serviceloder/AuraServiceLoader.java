package com.weltetia.aura.serviceloder;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of service implementations by interface name. Each service is created once, by its
 * no-argument constructor, on first request.
 */
public class AuraServiceLoader {
    private static final String TAG = "AuraServiceLoader";
    private static final Map<String, String> serviceInfo = new ConcurrentHashMap<>();
    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    /** Adds interface-name to implementation-class-name entries; later entries win. */
    public static void setServiceInfo(HashMap<String, String> info) {
        if (info != null) {
            serviceInfo.putAll(info);
        }
    }

    /** The registered implementation of the service, or null if none is registered or it fails to load. */
    public static <T> T get(Context context, Class<T> service) {
        if (service == null) {
            return null;
        }
        Object instance = services.get(service.getName());
        if (instance == null) {
            String impl = serviceInfo.get(service.getName());
            if (impl == null) {
                return null;
            }
            try {
                ClassLoader loader = context != null ? context.getClassLoader() : AuraServiceLoader.class.getClassLoader();
                instance = Class.forName(impl, true, loader).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + impl, e);
                return null;
            }
            Object previous = ((ConcurrentHashMap<String, Object>) services).putIfAbsent(service.getName(), instance);
            if (previous != null) {
                instance = previous;
            }
        }
        return service.isInstance(instance) ? service.cast(instance) : null;
    }
}
