package com.weltetia.common.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.entity.LbsAddrInfo;

/**
 * Keeps the LBS address in the app's local store: JSON text under the key "lbs_addr_info" of
 * the app's shared preferences.
 */
public class LbsAddrManager {
    private static final String KEY_LBS_ADDR_INFO = "lbs_addr_info";

    /** The stored address, or null when none is stored or it cannot be read. */
    public static LbsAddrInfo getAddrInfo() {
        try {
            SharedPreferences preferences = CommonBase.getJdSharedPreferences();
            String json = preferences == null ? null : preferences.getString(KEY_LBS_ADDR_INFO, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return JDJSON.optParseObject(json, LbsAddrInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Replaces the stored address; false for a null address or when it cannot be written. */
    public static boolean updateAddrInfo(LbsAddrInfo addrInfo) {
        if (addrInfo == null) {
            return false;
        }
        try {
            SharedPreferences preferences = CommonBase.getJdSharedPreferences();
            if (preferences == null) {
                return false;
            }
            return preferences.edit().putString(KEY_LBS_ADDR_INFO, JDJSON.toJSONString(addrInfo)).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
