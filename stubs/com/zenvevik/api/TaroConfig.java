// Stand-in for the Taro engine's start configuration (engine not rebuilt): the application context and, for each
// binding interface the host implements, the class that implements it.
package com.zenvevik.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TaroConfig {
    private final Context applicationContext;
    private final Map<Class<?>, Class<?>> bindings;

    private TaroConfig(Builder builder) {
        this.applicationContext = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        this.bindings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.bindings));
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The implementation class registered for the binding, or null. */
    public Class<?> getBinding(Class<?> binding) {
        return bindings.get(binding);
    }

    /** Each binding interface the host registered an implementation for. */
    public java.util.Set<Class<?>> getBindings() {
        return bindings.keySet();
    }

    public static final class Builder {
        private final Context context;
        private final Map<Class<?>, Class<?>> bindings = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** A later registration of the same binding replaces the earlier one. */
        public <T> Builder register(Class<T> binding, Class<? extends T> implementation) {
            bindings.put(binding, implementation);
            return this;
        }

        public TaroConfig build() {
            return new TaroConfig(this);
        }
    }
}
