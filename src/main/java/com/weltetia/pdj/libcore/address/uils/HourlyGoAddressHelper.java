package com.weltetia.pdj.libcore.address.uils;

import com.weltetia.common.entity.AddressGlobal;

/** Checks on addresses used by LbsAddressSDK. */
public final class HourlyGoAddressHelper {
    private HourlyGoAddressHelper() {
    }

    /** Province ids of the four municipalities, whose city level names the municipality again. */
    private static final int[] MUNICIPALITY_PROVINCE_IDS = {1, 2, 3, 4};

    /** Usable when both coordinates are within range and not both 0 (0 means no coordinates). */
    public static boolean isAddressAvailable(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return false;
        }
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    public static boolean isAddressAvailable(AddressGlobal addressGlobal) {
        return addressGlobal != null
                && isAddressAvailable(HourlyGoNumberUtil.parseDouble(addressGlobal.getLatitude()),
                HourlyGoNumberUtil.parseDouble(addressGlobal.getLongitude()));
    }

    /** Whether the province is one of the four municipalities. */
    public static boolean isBSTC(int provinceId) {
        for (int id : MUNICIPALITY_PROVINCE_IDS) {
            if (id == provinceId) {
                return true;
            }
        }
        return false;
    }
}
