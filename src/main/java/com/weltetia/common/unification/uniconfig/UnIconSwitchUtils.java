/*
 * Answers feature-switch questions for icon and multi-language handling by reading remote
 * configuration under the "unification" namespace. It keeps no state. Each boolean method hands
 * ConfigSwitch.check the namespace, a group name, a key and two strings, with "1" always as the
 * last string. The two String methods return the raw value from JDMobileConfig, passing an empty
 * string as the last argument. Several groups are shared: "unIconMd5" holds the md5, ZhuLong,
 * fallback and text-view keys, while "iconEn" holds the VIP-priority, fallback and id-list keys.
 */
package com.weltetia.common.unification.uniconfig;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.sdk.oklog.OKLog;

import config.ConfigSwitch;

public class UnIconSwitchUtils {
    /**
     * Namespace given first in every lookup, so changing it moves every switch in this class to
     * another configuration space.
     */
    private static final String UNI_SPACE = "unification";

    public static final String UNI_UN_VERSION_MODE = "unUpdateVersionMode";

    /**
     * icon 配置信息
     */
    private static final String UNI_ICON_CONFIG = "iconConfig";
    /**
     * Key read under the "iconConfig" group by iconScaleEnable.
     */
    private static final String UNI_ICON_SCALE = "iconScale";

    /**
     * 多语言总开关
     */
    private static final String UNI_MUTI_LANGUAGE = "mutiLanguage";
    /**
     * Key "isOpen" is read under three different groups: "mutiLanguage", "mutiHkLanguage" and
     * "singleRequest".
     */
    private static final String UNI_MUTI_LANGUAGE_KEY = "isOpen";

    /**
     * 多语言香港开关
     */
    private static final String UNI_MUTI_HK_LANGUAGE = "mutiHkLanguage";
    /**
     * Read only under the "singleRequest" group, by singleRequestEnableForHk.
     */
    private static final String UNI_MUTI_LANGUAGE_KEY_HK = "isOpenHk";

    /**
     * 单语言请求总开关
     */
    private static final String UNI_SINGLE_REQUEST = "singleRequest";
    /**
     * Read only under the "singleRequest" group, by singleRequestEnableForEn.
     */
    private static final String UNI_MUTI_LANGUAGE_KEY_EN = "isOpenEn";

    /**
     * Group holding four keys: VIP download priority, HK fallback, English fallback and the icon
     * id list.
     */
    private static final String UNI_ICON_EN = "iconEn";
    private static final String UNI_ICON_EN_ID_LIST = "iconIdList";

    /**
     * iconid vip下发有优先级限制
     */
    private static final String UNI_ICON_VIP_DOWNLOAD_ENABLE = "iconVIPDownloadEnable";

    /**
     * 繁体字初始化中文容灾
     */
    private static final String UNI_ICON_HK_FALLBACK_ENABLE = "iconHkFallbackEnable";

    /**
     * 英文初始化中文容灾
     */
    private static final String UNI_ICON_EN_FALLBACK_ENABLE = "iconEnFallbackEnable";

    /**
     * 多语言大图md5
     */
    private static final String UNI_ICON_MD5 = "unIconMd5";
    /**
     * Key read under the "unIconMd5" group by useMD5Enable.
     */
    private static final String UNI_USE_MD5 = "useMd5";

    /**
     * 是否显示 md5
     */
    private static final String UNI_SHOW_MD5 = "showMd5";

    /**
     * 单请求不使用 md5
     */
    private static final String UNI_SINGLE_NO_USE_MD5 = "singleNoUseMd5";

    /**
     * 是否使用 ZhuLong 接口
     */
    private static final String UNI_USE_ZHULONG = "useZhuLong";

    /**
     * 是否打开中文容灾
     */
    private static final String UNI_USE_CN_FALLBACK = "useCNFallback";

    /**
     * 英文版上报路径中文地址开关
     */
    private static final String UNI_ICON_EN_USE_CN_REPORT = "enUseCnReportEnable";

    /**
     * 螺钉接口切换
     */
    private static final String UNI_GETTEXTVIEW_USE_SERVER = "getTextViewUseServer";
    private static final String UNI_GETTEXTVIEW3_USE_SERVER = "getTextView3UseServer";

    /**
     * 中文容灾开关
     */
    private static final String UNI_ZH_FALLBACK_SWITCH = "zhFallbackSwitch";

    /**
     * 平板开关
     */
    private static final String UNI_PAD_SWITCH = "padSwitch";
    /**
     * Key "enable" is read under two groups: "padSwitch" and "enUseCnReportEnable".
     */
    private static final String UNI_PAD_SWITCH_ENABLE = "enable";

    /**
     * 默认值
     */
    private static final String UNI_DEFAULT_VALUE = "1";

    /**
     * 是否使用 ZhuLong 接口
     * @return    true 开启
     */
    public static boolean useZhuLongEnable() {
        // Reads from the "unIconMd5" group, not from a ZhuLong-specific group.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_USE_ZHULONG, UNI_DEFAULT_VALUE, "1");
    }

    /**
     * 打开螺钉接口
     * @return    true 开启
     */
    public static boolean getTextViewUseServer() {
        // Passes "1" as the fourth argument, while getTextView3UseServer passes "0" for its own
        // key in the same group.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_GETTEXTVIEW_USE_SERVER,"1","1");
    }

    public static boolean getTextView3UseServer() {
        // Same group and shape as getTextViewUseServer; only the key and the fourth argument ("0"
        // instead of "1") differ.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_GETTEXTVIEW3_USE_SERVER,"0","1");
    }

    /**
     * 多语言总开关
     */
    public static boolean multiLangEnable() {
        return ConfigSwitch.check(UNI_SPACE, UNI_MUTI_LANGUAGE, UNI_MUTI_LANGUAGE_KEY, "1", "1");
    }

    /**
     * 多语言香港功能
     */
    public static boolean multiHKLangEnable() {
        // Reads key "isOpen" under the "mutiHkLanguage" group, the same key name that
        // multiLangEnable reads under "mutiLanguage".
        return ConfigSwitch.check(UNI_SPACE, UNI_MUTI_HK_LANGUAGE, UNI_MUTI_LANGUAGE_KEY, "1", "1");
    }

    /**
     * icon全量缩放开关
     */
    public static boolean iconScaleEnable() {

        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_CONFIG, UNI_ICON_SCALE, "1", "1");
    }

    /**
     * 单请求模式总开关
     */
    public static boolean singleRequestEnable() {
        // Its three single-request variants share the "singleRequest" group and differ only in
        // key; this one and the English one pass "0" as the fourth argument, the HK one passes
        // "1".
        return ConfigSwitch.check(UNI_SPACE, UNI_SINGLE_REQUEST, UNI_MUTI_LANGUAGE_KEY, "0", "1");
    }

    public static boolean singleRequestEnableForEn() {
        return ConfigSwitch.check(UNI_SPACE, UNI_SINGLE_REQUEST, UNI_MUTI_LANGUAGE_KEY_EN, "0", "1");
    }

    public static boolean singleRequestEnableForHk() {
        return ConfigSwitch.check(UNI_SPACE, UNI_SINGLE_REQUEST, UNI_MUTI_LANGUAGE_KEY_HK, "1", "1");
    }

    /**
     * iconvip 下发有优先级限制
     * @return true 开启
     */
    public static boolean iconSortByPriorityEnable() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_EN,UNI_ICON_VIP_DOWNLOAD_ENABLE, "");
        }
        // Key lives in the "iconEn" group, alongside the two fallback switches.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_EN,UNI_ICON_VIP_DOWNLOAD_ENABLE, "0", "1");
    }

    /**
     * 使用中文初始化繁体字资源开关
     * @return true 开启
     */
    public static boolean iconHkFallbackEnable() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_EN,UNI_ICON_HK_FALLBACK_ENABLE, "");
        }
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_EN,UNI_ICON_HK_FALLBACK_ENABLE, "0", "1");
    }

    /**
     * 使用中文初始化英文资源开关
     * @return true 开启
     */
    public static boolean iconEnFallbackEnable() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_EN,UNI_ICON_EN_FALLBACK_ENABLE, "");
        }
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_EN,UNI_ICON_EN_FALLBACK_ENABLE, "0", "1");
    }

    public static boolean showMD5Enable() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_MD5, UNI_SHOW_MD5, "0");
        }
        // Same "unIconMd5" group as useMD5Enable, with a separate key, so the two can be switched
        // independently.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_SHOW_MD5, "0", "1");
    }

    public static boolean useMD5Enable(){
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_MD5, UNI_USE_MD5, "0");
        }
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_USE_MD5, "0", "1");
    }

    public static boolean zhFallbackSwitch() {
        // Reads key "useCNFallback" from the "unIconMd5" group.
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_MD5, UNI_USE_CN_FALLBACK, "1", "1");
    }

    public static boolean enUseCnRepotrEnable() {
        // Uses the group "enUseCnReportEnable" with key "enable".
        return ConfigSwitch.check(UNI_SPACE, UNI_ICON_EN_USE_CN_REPORT, UNI_PAD_SWITCH_ENABLE, "0", "1");
    }

    public static String iconIdList() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_EN,UNI_ICON_EN_ID_LIST, "");
        }
        // Returns the configured string unparsed, so splitting or validating the id list is up to
        // the caller.
        return JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_EN,UNI_ICON_EN_ID_LIST, "");
    }

    public static String singleNoUseMd5() {
        if (OKLog.D) {
            JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_MD5, UNI_SINGLE_NO_USE_MD5, "");
        }
        // Returns a String rather than a boolean, leaving interpretation of the value to the
        // caller.
        return JDMobileConfig.getInstance().getConfig(UNI_SPACE, UNI_ICON_MD5, UNI_SINGLE_NO_USE_MD5, "");
    }



    /**
     * 降级阀开关
     * @param key 开关名
     */
    public static boolean isConfigOpen(String key) {
        // Group "degradeSwitch" is given inline and the key comes from the caller, so any key
        // under that group can be checked, for example isConfigOpen("x") reads
        // unification/degradeSwitch/x.
        return ConfigSwitch.check(UNI_SPACE, "degradeSwitch", key, "0", "1");
    }

    public static boolean padIconScaleEnable() {
        // Passes "1" as the fourth argument, like iconScaleEnable, while reading key "enable"
        // under the "padSwitch" group.
        return ConfigSwitch.check(UNI_SPACE, UNI_PAD_SWITCH, UNI_PAD_SWITCH_ENABLE, "1", "1");
    }
}
