package com.jd.xview.resource;

import kotlin.jvm.functions.Function0;

public final class ResourceProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The empty onComplete = {} default of ResourceLoader.preloadImages.
        return kotlin.Unit.INSTANCE;
    }
}
