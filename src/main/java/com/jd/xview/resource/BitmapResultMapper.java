package com.jd.xview.resource;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

public final class BitmapResultMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The empty onSuccess = {} that ResourceLoader.preloadImages hands each image load.
        return kotlin.Unit.INSTANCE;
    }
}
