package com.jd.jdlite.lib.home.presenter.interactor;

import com.jd.jdlite.lib.home.model.entity.BabelPageInfo;
import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.utils.AddressUtil;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

/**
 * Puts the user's address into a Babel floors request: the stored address of the marketing scene
 * (the page's own scene when given), else the local default address.
 */
public class BabelLBSUtils {
    private static final String DEFAULT_SCENE = "marketingActivities";

    /** addressId, posLng and posLat of the scene's address; "" for each when there is none. */
    public static void addO2OAddressParams(HttpSetting setting, BabelPageInfo babelPageInfo, String babelScene) {
        AddressGlobal addressGlobal = getAddress(babelScene);
        setting.putJsonParam("addressId", addressGlobal == null ? "" : Long.valueOf(addressGlobal.getId()));
        setting.putJsonParam("posLng", addressGlobal == null ? "" : addressGlobal.getLongitude());
        setting.putJsonParam("posLat", addressGlobal == null ? "" : addressGlobal.getLatitude());
    }

    /** The address's region ids as "province_city_area_town", when there is an address. */
    public static void getGoodPriceAddressGlobal(HttpSetting setting) {
        AddressGlobal addressGlobal = getAddress(null);
        if (addressGlobal == null) {
            return;
        }
        setting.putJsonParam("area", addressGlobal.getIdProvince() + "_" + addressGlobal.getIdCity() + "_"
                + addressGlobal.getIdArea() + "_" + addressGlobal.getIdTown());
    }

    private static AddressGlobal getAddress(String babelScene) {
        AddressGlobal addressGlobal = AddressUtil.getAddressGlobal(
                babelScene == null || babelScene.isEmpty() ? DEFAULT_SCENE : babelScene);
        return addressGlobal != null ? addressGlobal : AddressUtil.getLocalDefaultAddresss();
    }
}
