// Stand-in for the Taro engine's module registry (engine not rebuilt): the app's registry, and a page's registry that
// adds its own modules to the ones of the registry it is made from.
package com.zenvevik.library.module;

import com.zenvevik.api.module.TaroModule;
import com.zenvevik.api.module.TaroModuleRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaroModuleRegistryImpl implements TaroModuleRegistry {
    private final TaroModuleRegistryImpl parent;
    private final ConcurrentHashMap<String, TaroModule.Factory> factories = new ConcurrentHashMap<>();

    public TaroModuleRegistryImpl() {
        this(null);
    }

    public TaroModuleRegistryImpl(TaroModuleRegistryImpl parent) {
        this.parent = parent;
    }

    @Override
    public Editor editor() {
        return new Editor() {
            private final Map<String, TaroModule.Factory> pending = new LinkedHashMap<>();

            @Override
            public Editor registerModule(String name, TaroModule.Factory factory) {
                if (name != null && factory != null) {
                    pending.put(name, factory);
                }
                return this;
            }

            @Override
            public void commit() {
                factories.putAll(pending);
                pending.clear();
            }
        };
    }

    /** The factory registered here for the name, else the one of the registry this one was made from, else null. */
    public TaroModule.Factory getFactory(String name) {
        TaroModule.Factory factory = name == null ? null : factories.get(name);
        if (factory == null && parent != null) {
            return parent.getFactory(name);
        }
        return factory;
    }
}
