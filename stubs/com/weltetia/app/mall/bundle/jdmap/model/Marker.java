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
