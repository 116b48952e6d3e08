/*
 * Kotlin zero-argument supplier that picks one of two static calls by the selector fixed at
 * construction: 0 returns ReactNativeFeatureFlags.a(), and every other value, negatives included,
 * returns ImageFormatChecker.a().
 */
package app.featureflags;

import com.facebook.imageformat.ImageFormatChecker;
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags;

import kotlin.jvm.functions.Function0;

public final class FlagOrImageFormatSupplier implements Function0 {
    public final int selector;
    
    // Sets the selector
    public FlagOrImageFormatSupplier(int selector) {
        this.selector = selector;
    }

    // This method executes based on the internal selector
    @Override
    public final Object invoke() {
        if (selector == 0) {
            return ReactNativeFeatureFlags.a();
        } else {
            return ImageFormatChecker.a();
        }
    }
}
