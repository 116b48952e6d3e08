// Stand-in for the map SDK (no map is drawn and no position is known): Polyline, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

import java.util.List;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface Polyline {
    List<LatLng> getPoints();
    void remove();
}
