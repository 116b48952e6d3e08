/*
 * Wraps PayViewModel.create as a Kotlin no-argument function, calling it once per invoke.
 */
package supplier;

import kotlin.jvm.functions.Function0;

public final class ResultSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return PayViewModel.create();
    }
}
