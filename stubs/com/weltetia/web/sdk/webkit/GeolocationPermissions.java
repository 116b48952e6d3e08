package com.weltetia.web.sdk.webkit;

/**
 * Stand-in for the web kernel's GeolocationPermissions: geolocation permission callbacks, as android.webkit.GeolocationPermissions.
 */
public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
