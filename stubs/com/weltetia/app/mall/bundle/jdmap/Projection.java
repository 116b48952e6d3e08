// Stand-in for the map SDK (no map is drawn and no position is known): Projection, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import com.weltetia.app.mall.bundle.jdmap.model.VisibleRegion;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface Projection {
    VisibleRegion getVisibleRegion();
}
