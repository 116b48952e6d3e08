package com.weltetia.app.mall.bundle.taromodule.component.map.model;

import com.weltetia.app.mall.bundle.jdmap.model.LatLng;

/**
 * A point the map camera can fit into its bounds.
 */
public interface IJdPoint {
    double getPointLatitude();

    double getPointLongitude();

    default LatLng createLatLng() {
        return new LatLng(getPointLatitude(), getPointLongitude());
    }
}
