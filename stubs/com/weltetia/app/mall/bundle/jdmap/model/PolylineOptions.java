// Stand-in for the map SDK (no map is drawn and no position is known): PolylineOptions, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap.model;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color;
    public int width;
    public List<Integer> pattern;
    public boolean arrow;
    public int borderColor;
    public int borderWidth;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public PolylineOptions borderWidth(int width) {
        this.borderWidth = width;
        return this;
    }
}
