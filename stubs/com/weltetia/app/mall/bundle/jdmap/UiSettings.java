// Stand-in for the map SDK (no map is drawn and no position is known): UiSettings, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface UiSettings {
    void setScrollGesturesEnabled(boolean enabled);
    void setRotateGesturesEnabled(boolean enabled);
    void setCompassEnabled(boolean enabled);
    void setScaleViewEnabled(boolean enabled);
    void setZoomGesturesEnabled(boolean enabled);
    void setMyLocationButtonEnabled(boolean enabled);
}
