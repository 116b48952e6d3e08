/*
 * Marker description built from a page's map component. Position, title, info-window, rotation,
 * alpha, zIndex, anchor and icon are set through chained calls that return this, while the page's
 * id, callouts, icon path and size use plain getters and setters. Latitude and longitude are kept
 * apart from position, and the IJdPoint methods return them, so setting one leaves the other
 * unchanged.
 */
package mapconfig;

import android.view.View;

import com.weltetia.app.mall.bundle.jdmap.model.BitmapDescriptor;
import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.taromodule.component.map.model.IJdPoint;
import com.zenvevik.api.bridge.TaroMap;

/**
 * A map marker as the page described it: position and look for the map, plus the page's id,
 * callouts and icon path.
 */
public class MarkerOptions implements IJdPoint {
    private LatLng position;
    private Number id;
    private TaroMap.ReadableMap callout;
    private TaroMap.ReadableMap customCallout;
    private String iconPath;
    private Number width;
    private Number height;
    /**
     * Only setLatitude changes this; the constructor and position() leave it at 0.0.
     */
    private double latitude;
    private double longitude;
    private String title;
    private boolean infoWindowEnable;
    private boolean viewInfoWindow;
    private View infoWindowView;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private float rotation;
    /**
     * By default the marker is fully opaque, and both anchor coordinates start at 0.5.
     */
    private float alpha = 1f;
    private float zIndex;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private BitmapDescriptor icon;

    /**
     * Only position is set here; every other field keeps its default until a setter runs.
     */
    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    /**
     * String.valueOf gives "null" when no id is set and keeps the Number's own form, so 3 gives
     * "3" and 3.0 gives "3.0".
     */
    public String getStringId() {
        return String.valueOf(id);
    }

    public TaroMap.ReadableMap getCallout() {
        return callout;
    }

    public void setCallout(TaroMap.ReadableMap callout) {
        this.callout = callout;
    }

    public TaroMap.ReadableMap getCustomCallout() {
        return customCallout;
    }

    public void setCustomCallout(TaroMap.ReadableMap customCallout) {
        this.customCallout = customCallout;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Number getWidth() {
        return width;
    }

    public void setWidth(Number width) {
        this.width = width;
    }

    public Number getHeight() {
        return height;
    }

    public void setHeight(Number height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getPointLatitude() {
        return latitude;
    }

    @Override
    public double getPointLongitude() {
        return longitude;
    }

    /**
     * Replaces the constructor's position and returns this, so calls can be chained.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean getInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
    }

    /**
     * A callout is shown at once when its display mode is "ALWAYS".
     */
    public boolean shouldShowCallout() {
        // With no callout, or a display other than exactly ALWAYS (case matters), this returns
        // false.
        return callout != null && "ALWAYS".equals(callout.getString("display"));
    }

    public MarkerOptions viewInfoWindow(boolean view) {
        this.viewInfoWindow = view;
        return this;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }

    public void setInfoWindowView(View view) {
        this.infoWindowView = view;
    }

    /**
     * Both offsets are stored together, as given, with no unit conversion here.
     */
    public MarkerOptions infoWindowOffset(int x, int y) {
        this.infoWindowOffsetX = x;
        this.infoWindowOffsetY = y;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Both coordinates are replaced at once; for example anchor(0.5f, 1f) moves V from the default
     * 0.5 to 1 while U stays 0.5.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
