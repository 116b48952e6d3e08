package com.weltetia.app.mall.bundle.taromodule.component.map.model;

/**
 * A point the map camera can fit into its bounds.
 */
public interface IJdPoint {
    double getPointLatitude();

    double getPointLongitude();
}
