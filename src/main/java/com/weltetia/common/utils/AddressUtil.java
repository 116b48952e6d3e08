package com.weltetia.common.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.entity.AddressGlobal;

/**
 * Reads the global address from the app's local store: JSON text under the key
 * "address_global" of the app's shared preferences.
 */
public class AddressUtil {
    private static final String KEY_ADDRESS_GLOBAL = "address_global";

    /** The stored global address, or null when none is stored or it cannot be read. */
    public static AddressGlobal getAddressGlobal() {
        try {
            SharedPreferences preferences = CommonBase.getJdSharedPreferences();
            String json = preferences == null ? null : preferences.getString(KEY_ADDRESS_GLOBAL, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return JDJSON.optParseObject(json, AddressGlobal.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Every scene reads the same stored address. */
    public static AddressGlobal getAddressGlobal(String sceneId) {
        return getAddressGlobal();
    }

    /** The address used when none is stored: an empty address (no ids, names or coordinates). */
    public static AddressGlobal getLocalDefaultAddresss() {
        return new AddressGlobal();
    }
}
