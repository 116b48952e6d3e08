/*
 * Builds location request parameters for a page URL. LBS-type URLs hand the map to the LBS SDK,
 * whose callback fills it through fillLbsParams. Other URLs take coordinates from the location
 * cache and an address from AddressUtil.
 */
package com.jd.lib.ttt.page.utils;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils;
import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.entity.LbsAddrInfo;
import com.weltetia.common.lbs.jdlocation.JDLocationCache;
import com.weltetia.common.utils.AddressUtil;
import com.weltetia.pdj.libcore.address.LbsAddressSDK;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * LBS 定位参数构造。
 */
public final class LbsParamUtils {

    /**
     * Writes a geo JSON object plus address and coordinate keys; coordinates go to both the pos
     * and home keys.
     */
    public static void fillLbsParams(HashMap hashMap, LbsAddrInfo lbsAddrInfo, String lbsType) {
        try {
            JSONObject geo = new JSONObject();
            if (lbsAddrInfo != null) {
                geo.put("lng", lbsAddrInfo.longitude);
                geo.put("lat", lbsAddrInfo.latitude);
                hashMap.put("geo", geo);
                hashMap.put("addressId", lbsAddrInfo.addressId);
                hashMap.put("posLng", lbsAddrInfo.longitude);
                hashMap.put("posLat", lbsAddrInfo.latitude);
                hashMap.put("homeLng", lbsAddrInfo.longitude);
                hashMap.put("homeLat", lbsAddrInfo.latitude);
                // LBSType is only written when location info exists.
                hashMap.put("LBSType", lbsType);
            }
            else {
                // With no location info, every key except LBSType is still present but holds an
                // empty string.
                geo.put("lng", "");
                geo.put("lat", "");
                hashMap.put("geo", geo);
                hashMap.put("addressId", "");
                hashMap.put("posLng", "");
                hashMap.put("posLat", "");
                hashMap.put("homeLng", "");
                hashMap.put("homeLat", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a URL with svcType=lbs returns the map right after the location request is
     * made. Its contents are whatever the callback has written by then.
     */
    public static HashMap buildLocationParams(String url) {
        HashMap hashMap = new HashMap();
        AddressGlobal addressGlobal;
        if (!TextUtils.isEmpty(url)) {
            String svcType = BabelURLUtils.getQueryParameter(url, "svcType");
            if (TextUtils.equals("lbs", svcType) || TextUtils.equals("firstVisit", svcType)) {
                try {
                    LbsAddressSDK.Companion.getInstance().getLBSLocation("Babel_LBS", new LbsAddressCallback(hashMap));
                    return hashMap;
                } catch (Exception e) {
                    // If the request cannot be started, the map is returned as it is, possibly
                    // empty.
                    return hashMap;
                }
            }
        }
        try {
            JSONObject geo = new JSONObject();
            // Concatenating with "" stores coordinates as strings.
            geo.put("lng", "" + JDLocationCache.getInstance().getLocation().getLng());
            geo.put("lat", "" + JDLocationCache.getInstance().getLocation().getLat());
            hashMap.put("geo", geo);
        } catch (Exception e) {
            // If reading the cache fails, geo is omitted but the address keys below are still
            // added.
            e.printStackTrace();
        }
        addressGlobal = AddressUtil.getAddressGlobal("marketingActivities");
        // addressId is a Long when an address exists and an empty string otherwise. This path
        // writes no home or LBSType keys.
        hashMap.put("addressId", addressGlobal == null ? "" : Long.valueOf(addressGlobal.getId()));
        hashMap.put("posLng", addressGlobal == null ? "" : addressGlobal.getLongitude());
        hashMap.put("posLat", addressGlobal == null ? "" : addressGlobal.getLatitude());
        return hashMap;
    }
}
