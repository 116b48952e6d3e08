/*
 * Reads product detail page switches and lists from the JDProductdetail config space, split
 * between the TNConfig and NativeConfig groups. Boolean switches compare the stored string to "1",
 * the image diff is parsed as an int, and the two floor blacklists are JSON string arrays turned
 * into sets. Nothing is cached, so each call reads the config again. Every read except isTNEnable
 * is wrapped so that any Throwable yields the method's fallback of false, 0 or an empty set.
 * isFloorSupportTN and isNativeFloorDowngrade check one floor id against those blacklists.
 */
package com.jd.lib.productdetail.core.entitys.temp;

import android.text.TextUtils;

import config.ConfigSwitch;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloorRuntimeConfigUtil {

    public static final String TAG = "FloorRuntimeConfigUtil";
    public static final String SPACE_NAME = "JDProductdetail";
    public static final String CONFIG_NAME_TN_CONFIG = "TNConfig";
    public static final String CONFIG_NAME_NATIVE_CONFIG = "NativeConfig";

    public static final String KEY_TN_ENABLE = "TnEnable";
    public static final String KEY_COLOR_SIZE_IMAGE_DIFF = "colorSizeImageDiff";
    public static final String KEY_TN_FLOOR_BLACK_LIST = "TnFloorBlackList";
    public static final String KEY_NATIVE_FLOOR_BLACK_LIST = "NativeFloorBlackList";
    public static final String KEY_GET_WIDTH_FROM_INVOKE = "getWidthFromInvoke";

    public static final String KEY_LX_FLOOR_BACK_REFRESH_LIST = "LXFloorBackRefreshList";
    public static final String KEY_REFRESH_SELECTED_DIALOG_HEAD_IMAGE = "initiativeRefreshHeadImage";

    public static final String KEY_PREFERRED_SERVICE_REFRESH = "preferredServiceRefresh";

    /**
     * Switch values are compared as strings, so "true" or " 1" count as off.
     */
    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";

    public static boolean isTNEnable() {
        // Not wrapped in a try block, so any exception thrown by ConfigSwitch reaches the caller.
        return ConfigSwitch.getBooleanValueFromConfig(SPACE_NAME, CONFIG_NAME_TN_CONFIG, KEY_TN_ENABLE, SWITCH_ON);
    }

    public static int getColorSizeImageContentDiff() {
        int diff = 0;
        try {
            // Passes "0" as the default; "12" parses to 12, while a non-numeric value such as
            // "abc" throws NumberFormatException, which is swallowed and leaves 0.
            String diffStr = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_NATIVE_CONFIG, KEY_COLOR_SIZE_IMAGE_DIFF, SWITCH_OFF);
            if (!TextUtils.isEmpty(diffStr)) {
                diff = Integer.parseInt(diffStr);
            }
        } catch (Throwable e) {
        }
        return diff;
    }

    /**
     * Builds a new set on every call; an empty value, an empty array or a parse failure all give
     * an empty set, never null.
     */
    private static Set<String> getNativeFloorBlackListSet() {
        Set<String> floorBlackList = new HashSet<>();
        try {
            String value = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_NATIVE_CONFIG, KEY_NATIVE_FLOOR_BLACK_LIST);
            if (!TextUtils.isEmpty(value)) {
                List<String> list = JDJSON.parseArray(value, String.class);
                if (list != null && !list.isEmpty()) {
                    floorBlackList.addAll(list);
                }
            }
        } catch (Throwable e) {
        }
        return floorBlackList;
    }

    /**
     * Same parsing as the native blacklist, but read from the TNConfig group.
     */
    private static Set<String> getTnFloorBlackListSet() {
        Set<String> floorBlackList = new HashSet<>();
        try {
            String value = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_TN_CONFIG, KEY_TN_FLOOR_BLACK_LIST);
            if (!TextUtils.isEmpty(value)) {
                List<String> list = JDJSON.parseArray(value, String.class);
                if (list != null && !list.isEmpty()) {
                    floorBlackList.addAll(list);
                }
            }
        } catch (Throwable e) {
        }
        return floorBlackList;
    }

    public static boolean getWidthFromInvoke() {
        boolean getWidthFromInvoke = false;
        try {
            // "1" is passed as the default, and only an exact "1" gives true.
            String value = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_NATIVE_CONFIG, KEY_GET_WIDTH_FROM_INVOKE, SWITCH_ON);
            getWidthFromInvoke = TextUtils.equals(SWITCH_ON, value);
        } catch (Throwable e) {
        }
        return getWidthFromInvoke;
    }

    public static boolean initiativeRefreshHeadImage() {
        boolean result = false;
        try {
            String value = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_NATIVE_CONFIG, KEY_REFRESH_SELECTED_DIALOG_HEAD_IMAGE, SWITCH_ON);
            result = TextUtils.equals(SWITCH_ON, value);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * An empty id is never supported; any other id is supported unless the TN blacklist lists it.
     */
    public static boolean isFloorSupportTN(String funcUuid) {
        if (TextUtils.isEmpty(funcUuid)) {
            return false;
        }

        Set<String> blackListSet = getTnFloorBlackListSet();
        return !blackListSet.contains(funcUuid);
    }

    /**
     * The reverse sense of isFloorSupportTN: true only when the id appears in the native
     * blacklist, and false for an empty id.
     */
    public static boolean isNativeFloorDowngrade(String funcUuid) {
        if (TextUtils.isEmpty(funcUuid)) {
            return false;
        }

        Set<String> blackListSet = getNativeFloorBlackListSet();
        return blackListSet.contains(funcUuid);
    }

    /**
     * @return 是否开启服务首选项刷新
     */
    public static boolean preferredServiceSwitchOn() {
        boolean enableModify = false;
        try {
            // Same pattern as getWidthFromInvoke: "1" is the default and an exact "1" is required
            // for true.
            String value = JDMobileConfig.getInstance().getConfig(SPACE_NAME, CONFIG_NAME_NATIVE_CONFIG, KEY_PREFERRED_SERVICE_REFRESH, SWITCH_ON);
            enableModify = TextUtils.equals(SWITCH_ON, value);
        } catch (Throwable e) {
        }
        return enableModify;
    }
}
