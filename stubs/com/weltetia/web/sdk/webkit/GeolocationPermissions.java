/*
 * Stand-in for the web kernel's GeolocationPermissions: geolocation permission callbacks, as android.webkit.GeolocationPermissions.
 */
package com.weltetia.web.sdk.webkit;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
