package closeable;

import com.facebook.common.closeables.AutoCleanupDelegateKt;

import java.io.Closeable;

import kotlin.jvm.functions.Function1;

/**
 * Adapts AutoCleanupDelegateKt.a to a Function1. Any argument that is not a Closeable throws
 * ClassCastException.
 */
public final class CloseableCleaner implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        return AutoCleanupDelegateKt.a((Closeable) obj);
    }
}
