// Stand-in for the map SDK (no map is drawn and no position is known): BitmapDescriptor, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

import android.graphics.Bitmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class BitmapDescriptor {
    public final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
