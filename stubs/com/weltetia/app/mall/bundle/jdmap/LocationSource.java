// Stand-in for the map SDK (no map is drawn and no position is known): LocationSource, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import android.location.Location;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
