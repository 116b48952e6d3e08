/*
 * Kotlin Function0 that returns XBridgeManager.provideInstance() on every invoke, the same as
 * SwitchedProvider in mode 0.
 */
package com.jd.xbridge;

import kotlin.jvm.functions.Function0;

public final class XBridgeManagerProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return XBridgeManager.provideInstance();
    }
}
