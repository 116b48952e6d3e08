// Stand-in for the map SDK (no map is drawn and no position is known): Marker, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface Marker {
    Object getTag();
    void setTag(Object tag);
    String getTitle();
    void setTitle(String title);
    LatLng getPosition();
    void remove();
    void setClickable(boolean clickable);
    void setInfoWindowEnable(boolean enable);
    void showInfoWindow();
}
