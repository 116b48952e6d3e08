/*
 * Stands in for the kotlinx.coroutines library internals that the merged lambdas IndexedContextFunction and
 * IndexedCoroutineFunction name (CoroutineContextKt.b and .c: the fold steps of newCoroutineContext's copyable
 * element handling), which the library does not expose.
 */
package com.jd.libs.xwin.dev;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CopyableThreadContextElement;

public final class CoroutineContextFolds {

    private CoroutineContextFolds() {
    }

    /** Fold step: adds the element, a copy of it for a child when it is a copyable thread context element. */
    public static CoroutineContext b(CoroutineContext result, CoroutineContext.Element element) {
        if (element instanceof CopyableThreadContextElement) {
            return result.plus(((CopyableThreadContextElement<?>) element).copyForChild());
        }
        return result.plus(element);
    }

    /** Fold step: whether a copyable thread context element has been seen so far. */
    public static Boolean c(Boolean result, CoroutineContext.Element element) {
        return result || element instanceof CopyableThreadContextElement;
    }
}
