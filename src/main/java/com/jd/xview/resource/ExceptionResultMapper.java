package com.jd.xview.resource;

import kotlin.jvm.functions.Function1;

public final class ExceptionResultMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The empty onError = {} that ResourceLoader.preloadImages hands each image load.
        return kotlin.Unit.INSTANCE;
    }
}
