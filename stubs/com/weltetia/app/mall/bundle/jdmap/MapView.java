// Stand-in for the map SDK (no map is drawn and no position is known): MapView, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import android.content.Context;
import android.widget.FrameLayout;

/* Stand-in for the map SDK's map view: an empty FrameLayout with no map behind it (getMap is null). */
public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, MapOptions options) {
        super(context);
    }

    public JDMap getMap() {
        return null;
    }
}
