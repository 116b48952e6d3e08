// Stand-in for the map SDK (no map is drawn and no position is known): VisibleRegion, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
