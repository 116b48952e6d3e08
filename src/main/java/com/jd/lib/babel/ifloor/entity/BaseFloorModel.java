package com.jd.lib.babel.ifloor.entity;

import java.util.Map;

/** The business data of one open ("diversify") floor, parsed from its bizData. */
public class BaseFloorModel {
    public boolean fromCache;
    /** floor number */
    public String fno;
    /** module id */
    public String mid;
    public Map<String, Map<String, String>> srvDataMap;
    private int floorWidth;

    public void setFloorWidth(int floorWidthDp) {
        this.floorWidth = floorWidthDp;
    }

    public int getFloorWidth() {
        return floorWidth;
    }

    /** Checks and prepares the parsed data; false drops the floor. */
    public boolean handleData() {
        return true;
    }

    /** Called when handleData refused the data. */
    public void isNotFloor() {
    }

    /** The style of item {@code position}, appended to the floor's view id; null for one style. */
    public String getStyle(int position) {
        return null;
    }

    /** How many list items the floor shows. */
    public int getTotalCount() {
        return 1;
    }
}
