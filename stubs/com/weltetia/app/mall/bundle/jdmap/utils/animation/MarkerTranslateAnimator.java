// Stand-in for the map SDK (no map is drawn and no position is known): MarkerTranslateAnimator, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.utils.animation;

import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.jdmap.model.Marker;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface MarkerTranslateAnimator {
    MarkerTranslateAnimator createMarkerTranslateAnimator(Marker marker, long duration, LatLng[] points, boolean fromStartPoint);
}
