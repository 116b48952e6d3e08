// Stand-in for the map SDK (no map is drawn and no position is known): MapOptions, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class MapOptions {
    private boolean disallowInterceptTouchEvent;

    public boolean isDisallowInterceptTouchEvent() {
        return disallowInterceptTouchEvent;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowInterceptTouchEvent = disallow;
    }
}
