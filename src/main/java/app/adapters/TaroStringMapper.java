/*
 * Adapts a string-to-object function: invoke casts its argument to String and returns whatever
 * noopCallback gives for it.
 */
package app.adapters;

import com.zenvevik.core.registry.ComponentRegistryImpl;

import kotlin.jvm.functions.Function1;

public final class TaroStringMapper implements Function1 {
    public TaroStringMapper() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object str) {
        return ComponentRegistryImpl.noopCallback((String) str);
    }
}
