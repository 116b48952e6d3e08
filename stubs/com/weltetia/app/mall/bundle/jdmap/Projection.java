package com.weltetia.app.mall.bundle.jdmap;

import com.weltetia.app.mall.bundle.jdmap.model.VisibleRegion;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface Projection {
    VisibleRegion getVisibleRegion();
}
