/*
 * Adapts XViewManager.getRenderer() as a Kotlin Function0, read again on each invoke.
 */
package com.weltetia.common.XView2.v3.api;

import kotlin.jvm.functions.Function0;

public final class XViewManagerProvider implements Function0 {

    @Override
    public final Object invoke() {
        return XViewManager.getRenderer();
    }
}
