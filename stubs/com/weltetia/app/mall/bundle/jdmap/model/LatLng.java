// Stand-in for the map SDK (no map is drawn and no position is known): LatLng, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
