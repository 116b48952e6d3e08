package closeable;

import java.io.Closeable;

import kotlin.jvm.functions.Function1;

/**
 * Adapts AutoCleanupDelegateKt.a to a Function1. Any argument that is not a Closeable throws
 * ClassCastException.
 */
public final class CloseableCleaner implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        // AutoCleanupDelegateKt's cleanup function has no public entry: its body (close) runs here.
        try {
            ((Closeable) obj).close();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return kotlin.Unit.INSTANCE;
    }
}
