package com.weltetia.app.mall.bundle.jdmap.model;

import android.graphics.Bitmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
