/*
 * Stands in for the kotlinx.coroutines library internal that the merged lambda NetInterceptFunction names
 * (ExecutorCoroutineDispatcher.Key.a: the key's safe cast of a context element), which the library does not expose.
 */
package com.weltetia.hybrid.delegate;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class ExecutorDispatcherKeyCast {

    private ExecutorDispatcherKeyCast() {
    }

    /** The element as an executor dispatcher, or null when it is not one. */
    public static ExecutorCoroutineDispatcher a(CoroutineContext.Element element) {
        return element instanceof ExecutorCoroutineDispatcher ? (ExecutorCoroutineDispatcher) element : null;
    }
}
