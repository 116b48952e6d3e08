package com.jd.jdlite.lib.home.model.entity;

import com.jd.lib.babel.ifloor.entity.BaseFloorModel;

import java.util.HashMap;

/**
 * The H5 XView floor: the layer page it opens (xViewUrlLink), the floor height in px as text, and
 * the values handed to that page (providerData).
 */
public class BabelXViewH5FloorModel extends BaseFloorModel {
    public String xViewUrlLink;
    public String floorHeight;
    public HashMap<String, String> providerData;
    /** Most showings of the layer within 24 hours; 0 for no limit. */
    public int limitCount;
    /** Whether the layer page hides the app's own close button. */
    public boolean hideNativeCloseBtn;

    public String getFloorHeight() {
        return floorHeight;
    }

    public HashMap<String, String> getProviderData() {
        return providerData;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public boolean hideNativeCloseBtn() {
        return hideNativeCloseBtn;
    }
}
