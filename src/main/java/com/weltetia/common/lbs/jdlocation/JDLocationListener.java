package com.weltetia.common.lbs.jdlocation;

/** Answer to one location request of JDLocationManager. */
public interface JDLocationListener {
    void onSuccess(JDLocation location);

    void onFail(JDLocationError error);
}
