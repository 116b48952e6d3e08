package com.jd.xview.view;

import kotlin.jvm.functions.Function1;

public final class ImageUrlMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The empty { } image-url callback the image view hands its delegate.
        return kotlin.Unit.INSTANCE;
    }
}
