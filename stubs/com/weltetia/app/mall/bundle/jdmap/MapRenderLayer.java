package com.weltetia.app.mall.bundle.jdmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class MapRenderLayer {
}
