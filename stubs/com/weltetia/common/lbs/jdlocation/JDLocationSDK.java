// Stand-in for the location SDK's entry (the map vendor's positioning service is not rebuilt):
package com.weltetia.common.lbs.jdlocation;

/**
 * Stand-in for the location SDK's entry (the map vendor's positioning service is not rebuilt):
 * positions come from JDLocationManager, which answers from the system's last known fix.
 */
public class JDLocationSDK {
    private static final JDLocationSDK INSTANCE = new JDLocationSDK();

    public static JDLocationSDK getInstance() {
        return INSTANCE;
    }

    /** Nothing to warm up ahead: the system location service is asked on each request. */
    public static void preInit() {
    }

    /** Starts one location for the listener with the default option; the context is not needed here. */
    public static void startLocation(JDLocationSDK sdk, com.weltetia.common.lbs.proxy.LBSListener listener,
            android.content.Context context) {
        sdk.getLatLng(new JDLocationOption(), listener);
    }

    public void getLatLng(JDLocationOption option, JDLocationListener listener) {
        JDLocationManager.getInstance().getLatLng(option, listener);
    }

    /** No AOI (area of interest) lookup service here: always answers onFail. */
    public void latLngToAoi(android.content.Context context, double latitude, double longitude, com.weltetia.common.lbs.aoi.JDAoiListener listener) {
        if (listener != null) {
            listener.onFail("no aoi service");
        }
    }
}
