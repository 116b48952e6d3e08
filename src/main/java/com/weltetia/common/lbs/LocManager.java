package com.weltetia.common.lbs;

import com.weltetia.common.utils.AddressUtil;
import com.weltetia.common.entity.AddressGlobal;

/**
 * Location parameters shared by the bridges.
 */
public final class LocManager {

    /**
     * The global address as "province_city_area_town" ids, or "" when no province is set or the lookup fails.
     */
    public static String getCommonLbsParameter() {
        String result = "";
        try {
            AddressGlobal address = AddressUtil.getAddressGlobal();
            if (address != null && address.getIdProvince() != 0) {
                result = address.getIdProvince() + "_" + address.getIdCity() + "_" + address.getIdArea() + "_" + address.getIdTown();
            }
        } catch (Exception e) {
        }
        return result;
    }
}
