/*
 * Keeps per-instance maps so each service and JS interface is created once and then shared. The
 * constructor creates every class from ServicesClassManager.getJsInterfaceNames() and indexes it
 * by class and by getJsName(). getService then finds the class that implements a service interface
 * and reuses an existing instance of that class when it matches the interface, so one object can
 * serve as both JS interface and service. jsInterfaceByClass is the map linking the two paths.
 * getService is synchronized; the constructor fills the maps before the instance is returned.
 */
package service.cache;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.IJsInterface;

/**
 * 缓存 service 服务及 JsInterface 实例
 */
public final class JsInterfaceCache {

    /**
     * Keyed by the requested service interface; holds only non-null lookups.
     */
    public final ArrayMap<Class<?>, Object> serviceCache = new ArrayMap<>();

    /**
     * Keyed by getJsName(); two interfaces with the same name leave only the later one.
     */
    public final ArrayMap<String, IJsInterface> jsInterfaceByName = new ArrayMap<>();

    /**
     * Keyed by implementing class and shared by both paths, so it can hold services that are not
     * JS interfaces.
     */
    public final ArrayMap<Class<?>, Object> jsInterfaceByClass = new ArrayMap<>();


    /**
     * Null results are not cached, so a service that cannot be resolved is looked up again on
     * every call.
     */
    public final synchronized <S> S getService(@NonNull Class<S> service) {
        S s = null;
        if (!serviceCache.containsKey(service)) {
            Class<?> target = ServicesClassManager.get(service);
            if (target == null) {
                return null;
            }
            // Reuses the instance the constructor made when it fits the requested interface, and
            // records it under the interface key too.
            if (jsInterfaceByClass.containsKey(target) && service.isInstance(jsInterfaceByClass.get(target))) {
                serviceCache.put(service, jsInterfaceByClass.get(target));
                s = service.cast(jsInterfaceByClass.get(target));
            } else {
                // Otherwise ServicesClassManager supplies a new instance, stored under both the
                // interface and the class so later lookups by either key find it.
                s = ServicesClassManager.getService(service);
                if (s != null) {
                    serviceCache.put(service, s);
                    jsInterfaceByClass.put(target, s);
                }
            }
        } else {
            s = service.cast(serviceCache.get(service));
        }
        return s;
    }

    public JsInterfaceCache() {
        for (Class<?> ici : ServicesClassManager.getJsInterfaceNames()) {
            try {
                // On a fresh instance the map is empty, so the first branch runs; the else only
                // matters if a class appears twice in the list.
                if (!jsInterfaceByClass.containsKey(ici) || !(jsInterfaceByClass.get(ici) instanceof IJsInterface)) {
                    // Each class needs an accessible no-arg constructor; one that fails is skipped
                    // by the Throwable catch and the loop continues.
                    IJsInterface ije = (IJsInterface) ici.newInstance();
                    jsInterfaceByName.put(ije.getJsName(), ije);
                    jsInterfaceByClass.put(ici, ije);
                } else {
                    IJsInterface ije = (IJsInterface) jsInterfaceByClass.get(ici);
                    jsInterfaceByName.put(ije.getJsName(), ije);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
