/*
 * Kotlin no-argument function whose every invocation returns what
 * TaskFloatViewHelper.obtainDragFloatViewManager yields.
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview;

import kotlin.jvm.functions.Function0;

public final class TaskFloatViewSupplier implements Function0<Object> {
    public TaskFloatViewSupplier() {
    }

    @Override
    public final Object invoke() {
        return TaskFloatViewHelper.obtainDragFloatViewManager();
    }
}
