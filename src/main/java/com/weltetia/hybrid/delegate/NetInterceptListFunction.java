/*
 * Exposes NetInterceptDelegate.isKeyValuePair as a Kotlin one-argument function; an argument that
 * is not a List fails the cast with ClassCastException.
 */
package com.weltetia.hybrid.delegate;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NetInterceptListFunction implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return NetInterceptDelegate.isKeyValuePair((List) obj);
    }
}
