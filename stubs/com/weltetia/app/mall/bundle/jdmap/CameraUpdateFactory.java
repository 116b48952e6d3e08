// Stand-in for the map SDK (no map is drawn and no position is known): CameraUpdateFactory, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import com.weltetia.app.mall.bundle.jdmap.model.CameraPosition;
import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.jdmap.model.LatLngBounds;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, target, null, zoom, null);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(null, target, null, -1f, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, null, null, zoom, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.target, null, position.zoom, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, -1f, new int[]{padding, padding, padding, padding});
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(null, null, bounds, -1f, new int[]{left, right, top, bottom});
    }

    public static CameraUpdate newLatLngBoundsWithMapCenter(LatLngBounds bounds, LatLng center, int padding) {
        return new CameraUpdate(null, center, bounds, -1f, new int[]{padding, padding, padding, padding});
    }
}
