package com.jd.libs.xwin.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jd.libs.xwin.interfaces.IJsInterface;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.xbridge.XBridgeManager;
import com.jd.xbridge.base.IBridgePlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classes that the app registers for every web container: services (by interface or by
 * name), bridge plugins, JavaScript interfaces and web view delegates. Containers make their own
 * instances from them. A later registration under the same key replaces the earlier one.
 */
public final class ServicesClassManager {

    private static final Map<Class<?>, Class<?>> servicesByClass = new LinkedHashMap<>();
    private static final Map<String, Class<?>> servicesByName = new LinkedHashMap<>();
    private static final Map<String, Class<? extends IBridgePlugin>> plugins = new LinkedHashMap<>();
    private static final Map<String, Class<? extends IJsInterface>> jsInterfaces = new LinkedHashMap<>();
    private static final List<Class<? extends WebViewDelegate>> delegateClasses = new ArrayList<>();

    private ServicesClassManager() {
    }

    public static synchronized <S> void register(Class<S> service, Class<? extends S> implementation) {
        if (service != null && implementation != null) {
            servicesByClass.put(service, implementation);
        }
    }

    public static synchronized void register(String name, Class<?> implementation) {
        if (!TextUtils.isEmpty(name) && implementation != null) {
            servicesByName.put(name, implementation);
        }
    }

    /**
     * @return the class registered for {@code service}, or null
     */
    public static synchronized Class<?> get(Class<?> service) {
        return servicesByClass.get(service);
    }

    /**
     * @return a new instance of the class registered for {@code service}, or null
     */
    public static <S> S getService(Class<S> service) {
        Class<?> target = get(service);
        return target == null ? null : castOrNull(service, newInstance(target, null));
    }

    /**
     * @return a new instance, made with its (Context) constructor, of the class registered for
     * {@code service}, or null
     */
    public static <S> S getService(Class<S> service, Context context) {
        Class<?> target = get(service);
        return target == null ? null : castOrNull(service, newInstance(target, context));
    }

    /**
     * @return a new instance of the class registered under {@code name}, or null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(String name) {
        Class<?> target;
        synchronized (ServicesClassManager.class) {
            target = servicesByName.get(name);
        }
        try {
            return target == null ? null : (T) newInstance(target, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * @return a new instance of {@code cla} itself, or null when it can't be made
     */
    public static <S> S getServiceWithFullName(Class<S> cla) {
        return cla == null ? null : castOrNull(cla, newInstance(cla, null));
    }

    /**
     * Registers a plugin class under its bridge name; it is handed to XBridgeManager too, so that
     * the bridge of every container (XBridge.getPlugin) makes it for its pages under that name.
     */
    public static synchronized void registerPlugin(String name, Class<? extends IBridgePlugin> plugin) {
        if (!TextUtils.isEmpty(name) && plugin != null) {
            plugins.put(name, plugin);
            XBridgeManager.INSTANCE.registerPlugin(name, plugin);
        }
    }

    /**
     * @return the name that plugin class {@code cla} is registered under, or null
     */
    public static synchronized String getPluginName(Class<?> cla) {
        for (Map.Entry<String, Class<? extends IBridgePlugin>> entry : plugins.entrySet()) {
            if (entry.getValue() == cla) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static synchronized void registerJsInterface(String name, Class<? extends IJsInterface> jsInterface) {
        if (!TextUtils.isEmpty(name) && jsInterface != null) {
            jsInterfaces.put(name, jsInterface);
        }
    }

    /**
     * @return the registered JavaScript interface classes, in order of registration, then the delegates that are ones
     */
    public static synchronized List<Class<? extends IJsInterface>> getJsInterfaceNames() {
        List<Class<? extends IJsInterface>> list = new ArrayList<>(jsInterfaces.values());
        // a delegate that is also a page interface (JDMtaData) is one instance for both, shared through JsInterfaceCache
        for (Class<? extends WebViewDelegate> delegate : delegateClasses) {
            if (IJsInterface.class.isAssignableFrom(delegate) && !list.contains(delegate)) {
                list.add(delegate.asSubclass(IJsInterface.class));
            }
        }
        return list;
    }

    public static synchronized void registerWebViewDelegateClass(Class<? extends WebViewDelegate> delegate) {
        if (delegate != null && !delegateClasses.contains(delegate)) {
            delegateClasses.add(delegate);
        }
    }

    /**
     * @return the registered delegate classes, in order of registration
     */
    public static synchronized List<Class<? extends WebViewDelegate>> getWebViewDelegateClasses() {
        return new ArrayList<>(delegateClasses);
    }

    /**
     * Unregisters the delegates named in {@code names}, a comma separated list of class names
     * (simple or full).
     */
    public static synchronized void removeWebViewDelegateClasses(String names) {
        if (TextUtils.isEmpty(names)) {
            return;
        }
        for (String name : names.split(",")) {
            String n = name.trim();
            if (n.isEmpty()) {
                continue;
            }
            for (int i = delegateClasses.size() - 1; i >= 0; i--) {
                Class<?> c = delegateClasses.get(i);
                if (n.equals(c.getName()) || n.equals(c.getSimpleName())) {
                    delegateClasses.remove(i);
                }
            }
        }
    }

    private static <S> S castOrNull(Class<S> type, Object instance) {
        return type.isInstance(instance) ? type.cast(instance) : null;
    }

    private static Object newInstance(Class<?> cla, Context context) {
        try {
            if (context != null) {
                return cla.getConstructor(Context.class).newInstance(context);
            }
            return cla.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
