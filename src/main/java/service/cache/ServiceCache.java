/*
 * Resolves ICategory services by name through ServicesClassManager and keeps each hit in
 * categoryByName. SingletonHolder gives one process-wide instance, built when the holder class is
 * first used. getCategory is synchronized on that instance.
 */
package service.cache;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.ICategory;

/**
 * 按名称缓存 service 服务
 */
public final class ServiceCache {
    public final ArrayMap<Object, Object> categories = new ArrayMap<>();
    public final ArrayMap<String, ICategory> categoryByName = new ArrayMap<>();

    public static final class SingletonHolder {
        /**
         * The JVM runs class initialization once under its own lock, so the instance is built only
         * on first access and only once.
         */
        public static final ServiceCache instance = new ServiceCache();
    }

    /**
     * A null result is not stored, so a name with no service is looked up again on each call; a
     * found one is returned from the map thereafter.
     */
    public final synchronized ICategory getCategory(@NonNull String name) {
        ICategory ics = null;
        if (!categoryByName.containsKey(name)) {
            ics = ServicesClassManager.getService(name);
            if (ics != null) {
                categoryByName.put(name, ics);
            }
        } else {
            ics = categoryByName.get(name);
        }
        return ics;
    }

}
