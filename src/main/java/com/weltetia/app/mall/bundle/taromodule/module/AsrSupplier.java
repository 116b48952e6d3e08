/*
 * Lazily supplies the IntelligentAssistanceProxy singleton, fetching it anew on each invoke.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import com.weltetia.app.mall.bundle.voicebridge.IntelligentAssistanceProxy;

import kotlin.jvm.functions.Function0;

public final class AsrSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return IntelligentAssistanceProxy.getInstance();
    }
}
