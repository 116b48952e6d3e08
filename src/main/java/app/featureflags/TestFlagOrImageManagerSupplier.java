/*
 * Kotlin zero-argument supplier that chooses by its fixed selector: 0 returns
 * ReactNativeFeatureFlagsForTests.a(), and any other value, negatives included, returns
 * TaroImageManager.a().
 */
package app.featureflags;

import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.zenvevik.library.TaroImageManager;

import kotlin.jvm.functions.Function0;

public final class TestFlagOrImageManagerSupplier implements Function0 {
    public final int selector;
    
    // Captures the target mode at creation
    public TestFlagOrImageManagerSupplier(int selector) {
        this.selector = selector;
    }

    // Executes the captured state
    @Override
    public final Object invoke() {
        // Each invoke calls the chosen method again; no result is cached.
        if (selector == 0) {
            return ReactNativeFeatureFlagsForTests.a();
        } else {
            return TaroImageManager.a();
        }
    }
}
