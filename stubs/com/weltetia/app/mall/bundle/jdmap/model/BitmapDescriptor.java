package com.weltetia.app.mall.bundle.jdmap.model;

import android.graphics.Bitmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class BitmapDescriptor {
    public final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
