// Stand-in for the location SDK's fix cache (the map vendor's positioning service is not
package com.weltetia.common.lbs.jdlocation;

/**
 * Stand-in for the location SDK's fix cache (the map vendor's positioning service is not
 * rebuilt): holds the last fix JDLocationManager got; before any fix it answers an empty
 * location (0, 0, no names).
 */
public class JDLocationCache {
    private static final JDLocationCache INSTANCE = new JDLocationCache();

    private volatile JDLocation last = new JDLocation();

    public static JDLocationCache getInstance() {
        return INSTANCE;
    }

    public JDLocation getLocation() {
        return last;
    }

    /** Every business and scene reads the same last fix. */
    public JDLocation getLocation(JDLocationCacheOption option) {
        return last;
    }

    void put(JDLocation location) {
        if (location != null) {
            last = location;
        }
    }
}
