/*
 * Adapts two static helpers to Kotlin's one-argument function type: type 0 sends a String to
 * NetInterceptDelegate.splitKeyValue, and any other type sends a coroutine context element to
 * ExecutorDispatcherKeyCast.a.
 */
package com.weltetia.hybrid.delegate;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class NetInterceptFunction implements Function1 {

    public final int type;

    public NetInterceptFunction(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                return NetInterceptDelegate.splitKeyValue((String) obj);
            default:
                return ExecutorDispatcherKeyCast.a((CoroutineContext.Element) obj);
        }
    }
}
