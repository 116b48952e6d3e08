package com.weltetia.common.ui.address.eu;

import com.weltetia.common.entity.AddressGlobal;
import com.weltetia.common.utils.AddressUtil;

/**
 * EU shipping rules of the address picker.
 */
public final class EuShippingUtils {

    /**
     * Whether the city belongs to an EU country, as the app's stored global address marks it: true only when that
     * address is in the given city and flagged as EU.
     */
    public static boolean isEUCountry(int cityId) {
        AddressGlobal address = AddressUtil.getAddressGlobal();
        return address != null && cityId != 0 && address.getIdCity() == cityId && address.isEUCountry();
    }
}
