/*
 * Holds the router's process-wide settings in static state that JDRouter reads on every call. A
 * ConfigBuilder bundles the scheme, the debug flag and optional hooks, and config swaps in a whole
 * builder at once. Each accessor reads the current builder, so an unset hook falls back to a
 * default: Class.forName for loading, no logging, no event reporting, and an open router. A module
 * resolves through an explicit registration first, then by trying each registered package in the
 * order it was added.
 */
package com.weltetia.common.unification.router.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Configuration of the router: the module registry (module name to class name), the packages
 * searched for modules not registered by name, and the class loader, logger, event reporter and
 * on/off switch the router uses.
 */
public class JDRouterConfig {

    /**
     * findModuleClass treats a null return as not found and moves on to the next package; an
     * exception thrown by the loader is not caught here.
     */
    public interface RouterClassLoader {
        Class<?> loadClass(String className);
    }

    public interface RouterLog {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);
    }

    public interface RouterMta {
        void onMtaEvent(Context context, String eventId, String pageId, String param);
    }

    public interface RouterOpen {
        boolean isRouterOpen();
    }

    public static class ConfigBuilder {
        final boolean debug;
        final String scheme;
        RouterClassLoader classLoader;
        RouterMta mta;
        RouterLog log;
        RouterOpen open;

        private ConfigBuilder(boolean debug, String scheme) {
            this.debug = debug;
            this.scheme = scheme;
        }

        public static ConfigBuilder create(boolean debug, String scheme) {
            return new ConfigBuilder(debug, scheme);
        }

        public ConfigBuilder routerClassLoader(RouterClassLoader loader) {
            this.classLoader = loader;
            return this;
        }

        public ConfigBuilder routerMta(RouterMta mta) {
            this.mta = mta;
            return this;
        }

        public ConfigBuilder routerLog(RouterLog log) {
            this.log = log;
            return this;
        }

        public ConfigBuilder routerOpen(RouterOpen open) {
            this.open = open;
            return this;
        }
    }

    private static final Map<String, String> MODULES = new ConcurrentHashMap<>();
    private static final List<String> PACKAGES = new ArrayList<>();
    /**
     * Volatile so that a config call on one thread is seen by router calls on others; the default
     * has scheme "router", debug off and no hooks.
     */
    private static volatile ConfigBuilder config = ConfigBuilder.create(false, "router");

    public static void config(ConfigBuilder builder) {
        if (builder != null) {
            // A null builder is ignored and the previous configuration stays in place.
            config = builder;
        }
    }

    public static void register(String moduleName, String className) {
        if (moduleName != null && className != null) {
            // Registering the same module name again replaces the earlier class name.
            MODULES.put(moduleName, className);
        }
    }

    /**
     * Synchronized to match the copy in findModuleClass, because PACKAGES is a plain ArrayList;
     * duplicates are skipped so each package is probed once.
     */
    public static synchronized void registerPackage(String packageName) {
        if (packageName != null && !PACKAGES.contains(packageName)) {
            PACKAGES.add(packageName);
        }
    }

    /** The URL scheme of router calls ("router"). */
    public static String getScheme() {
        return config.scheme;
    }

    public static boolean isRouterOpen() {
        // With no RouterOpen hook, the router counts as open.
        return config.open == null || config.open.isRouterOpen();
    }

    /** The class of moduleName: the registered class, else moduleName in a registered package. */
    public static Class<?> findModuleClass(String moduleName) {
        if (moduleName == null || moduleName.isEmpty()) {
            return null;
        }
        String registered = MODULES.get(moduleName);
        // An explicit registration wins over package search; if the registered class fails to
        // load, null is returned without trying any package.
        if (registered != null) {
            return load(registered);
        }
        List<String> packages;
        synchronized (JDRouterConfig.class) {
            // Copied under the lock so the probe loop, which loads classes, runs without holding
            // it while registerPackage can still add packages.
            packages = new ArrayList<>(PACKAGES);
        }
        for (String pkg : packages) {
            // E.g. package com.a.modules with module JDCashierModule probes
            // com.a.modules.JDCashierModule; the first package that loads the class wins.
            Class<?> cls = load(pkg + "." + moduleName);
            if (cls != null) {
                return cls;
            }
        }
        return null;
    }

    private static Class<?> load(String className) {
        if (config.classLoader != null) {
            return config.classLoader.loadClass(className);
        }
        try {
            // Class.forName also initializes the class; only ClassNotFoundException becomes null,
            // and linkage or initializer errors propagate.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void log(String tag, String msg) {
        if (config.log != null) {
            // Only the hook's d method is called from here, whatever the message's nature.
            config.log.d(tag, msg);
        }
    }

    public static void reportEvent(Context context, String eventId, String pageId, String param) {
        if (config.mta != null) {
            config.mta.onMtaEvent(context, eventId, pageId, param);
        }
    }
}
