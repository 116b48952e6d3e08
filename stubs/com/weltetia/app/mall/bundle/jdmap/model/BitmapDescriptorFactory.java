// Stand-in for the map SDK (no map is drawn and no position is known): BitmapDescriptorFactory, with only the members the app's map code calls.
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
