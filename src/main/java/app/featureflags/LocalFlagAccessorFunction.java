/*
 * Kotlin one-argument function that passes its argument, cast to String, to
 * ReactNativeFeatureFlagsLocalAccessor.a; a non-null argument that is not a String throws
 * ClassCastException.
 */
package app.featureflags;

import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor;

import kotlin.jvm.functions.Function1;

public final class LocalFlagAccessorFunction implements Function1 {
    public LocalFlagAccessorFunction() {}

    // Looks up state
    @Override
    public final Object invoke(Object key) {
        return ReactNativeFeatureFlagsLocalAccessor.a((String) key);
    }
}
