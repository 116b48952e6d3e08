// Stand-in for the map SDK (no map is drawn and no position is known): CameraUpdate, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import com.weltetia.app.mall.bundle.jdmap.model.CameraPosition;
import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.jdmap.model.LatLngBounds;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public final class CameraUpdate {
    public final CameraPosition position;
    public final LatLng target;
    public final LatLngBounds bounds;
    public final float zoom;
    public final int[] padding;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, float zoom, int[] padding) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.padding = padding;
    }
}
