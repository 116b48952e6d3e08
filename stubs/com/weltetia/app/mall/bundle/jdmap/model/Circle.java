package com.weltetia.app.mall.bundle.jdmap.model;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface Circle {
    void remove();
}
