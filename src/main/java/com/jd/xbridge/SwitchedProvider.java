/*
 * Kotlin Function0 that returns an object chosen by mode: 0 gives
 * XBridgeManager.provideInstance(), 1 gives TextScaleModeHelper.Companion.getInstance(), and any
 * other value gives CharDirectionalityMap.a(). Nothing is cached here, so each invoke calls
 * through again.
 */
package com.jd.xbridge;

import com.weltetia.common.utils.text.TextScaleModeHelper;

import kotlin.jvm.functions.Function0;

public final class SwitchedProvider implements Function0 {
    public final int mode;

    public SwitchedProvider(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return XBridgeManager.provideInstance();
            case 1:
                return TextScaleModeHelper.Companion.getInstance();
            default:
                return CharDirectionalityMap.a();
        }
    }
}
