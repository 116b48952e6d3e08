package com.weltetia.web.sdk.webkit;

/** The web container's form of the geolocation permission prompt. */
public class GeolocationPermissions {

    /** Answers a page's geolocation request for an origin: allowed or not, and whether to remember it. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
