package com.weltetia.common.ui.address.entity;

/**
 * What a started address page keeps about where it came from: whether its results go straight to the
 * business caller, the page id of the page that opened it, and the floor data the business handed over.
 * getInstance gives a fresh builder each time.
 */
public class ActivityRouterParams {
    public boolean isBusinessCallback;
    public int lastPageId = -1;
    public String busServiceFloorData;

    public static ActivityRouterParams getInstance() {
        return new ActivityRouterParams();
    }

    public ActivityRouterParams isBusinessCallback(boolean isBusinessCallback) {
        this.isBusinessCallback = isBusinessCallback;
        return this;
    }

    public ActivityRouterParams lastPageId(int lastPageId) {
        this.lastPageId = lastPageId;
        return this;
    }

    public ActivityRouterParams busServiceFloorData(String busServiceFloorData) {
        this.busServiceFloorData = busServiceFloorData;
        return this;
    }
}
