// Stand-in for the location SDK's last known position: no location service runs here, so the
// holder has no position (null) until someone sets one.
package location;

public final class LocationInfoHolder {
    private static final LocationInfoHolder INSTANCE = new LocationInfoHolder();

    private volatile String latitude;
    private volatile String longitude;

    public static LocationInfoHolder getInstance() {
        return INSTANCE;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
