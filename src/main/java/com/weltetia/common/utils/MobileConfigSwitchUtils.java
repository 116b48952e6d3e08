/*
 * Reads named switches and lists from share config through UnifyReportUtils.getShareConfig(key,
 * subKey, default) and turns the strings into booleans, ints, strings or source blacklist checks.
 * Plain switches read the "switchType" subkey and count as on only when the value is exactly "1".
 * Several "close" switches are inverted, so an unconfigured value leaves the feature on. List
 * checks parse a JSON string array with JDJSON.optParseArray and test whether a source string is
 * in it. Each call reads config afresh; the class keeps no state of its own.
 */
package com.weltetia.common.utils;

import android.text.TextUtils;

import app.fido.model.UnifyReportUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.sdk.jdshare.utils.ToolUtil;

import java.util.List;

public class MobileConfigSwitchUtils {
    private static final String MOBILE_CONFIG_NAME = "JDShare";
    /**
     * Default subkey read under each switch key by getConfigSwitch and getSwitchBooleanValue.
     */
    private static final String MOBILE_CONFIG_JSON_KEY = "switchType";
    public static final String MOBILE_CONFIG_JSON_VALUE_STATE_V2 = "2";
    /**
     * The "on" value. It is used as the default by canShowTShare and the short-url switches, so
     * those read true when unconfigured.
     */
    public static final String MOBILE_CONFIG_JSON_DEFAULT_VALUE = "1";

    private static final String KEY_CLOSE_FOLD_OR_CODE_ADAPT = "jdShareCloseFoldQRCodeAdapt";
    public static final String KEY_UNENABLE_JUMP = "unEnableJump";
    public static final String KEY_UNENABLE_ShAREGFGT_JUMP = "unEnableShareGiftJump";
    public static final String KEY_UNENABLE_MAIN_SHAREGIFT = "unEnableMainShareGift";
    public static final String KEY_BLACK_LIST = "blackList";
    public static final String KEY_WHITE_LIST = "whiteList";
    public static final String KEY_CLOSE_CLEAR_CALLBACK_MEMORY = "closeClearCallbackMemory";
    public static final String KEY_XHS_SHARE_BLACK_LIST = "xhsShareBlackList";

    public static final String KEY_WHATSAPP_SHARE_BLACK_LIST = "whatsAppShareSourceBlackList";
    public static final String KEY_WHATSAPP_SHARE_Parma_BLACK_LIST = "whatsAppShareKeyParmaSourceBlackList";

    public static final String KEY_INSTAGRAM_SHARE_BLACK_LIST = "instagramShareSourceBlackList";
    public static final String KEY_INSTAGRAM_SHARE_Parma_BLACK_LIST = "facebookShareKeyParmaSourceBlackList";

    public static final String KEY_FACEBOOK_SHARE_BLACK_LIST = "facebookShareSourceBlackList";
    public static final String KEY_FACEBOOK_SHARE_Parma_BLACK_LIST = "facebookShareKeyParmaSourceBlackList";
    public static final String KEY_SCREEN_SHOT = "screenShot";

    /**
     * Subkeys read under the KEY_SCREEN_SHOT config key by the screenshot methods below.
     */
    public static final String KEY_SCREEN_SHOT_DOUBLE_CLICK_TIME = "doubleClickTime";
    public static final String KEY_SCREEN_SHOT_WAIT_TIME = "waitTime";
    public static final String KEY_SCREEN_SHOT_VALID_TIME = "validTime";
    public static final String KEY_SCREEN_SHOT_ENABLE = "enable";

    private static final String KEY_CLOSE_FOLD_OBVIOUS_INTENT = "jdShareCloseObviousIntent";
    private static final String KEY_CLOSE_FOLD_OR_CODE_ADAPT_USE_MAX = "jdShareCloseFoldQRCodeAdaptUseMax1080";

    private static final String KEY_CLOSE_TOAST_DELAY = "jdShareCloseToastDelay";

    public static final String KEY_CLOSE_M_FOLD_FINISH = "closeNFoldFinsh";

    private static final String COMPATIBILITY_CONFIG_URL_PARAMETERS_APPEND = "shareUrlParametersAppend";

    private static final String COMPATIBILITY_CONFIG_CLOSE_SHARESCREEN_SIMILAER_SHKU = "isCloseShareScreenSimilarSku";

    private static final String MOBILE_CONFIG_JCommand_INVALID_CODE = "jCommandInvalidCode";

    public static final String KEY_SUPPORT_ME = "supportMeChannel";
    public static final String JD_ME_SOURCE_LIST = "ME";


    public static final String KEY_NEWWX_SHARE_JKL = "newWxShareKeyParmaSourceBlackList";
    public static final String KEY_NEWWX_SHARE_MP = "newWxShareMPSourceBlackList";
    public static final String KEY_NEWWX_SHARE_SHORT_URL = "newWxShareUrlSourceBlackList";
    public static final String KEY_USE_NEW_SAVE_IMAGE_FUNCTION = "useNewSaveImageFunction";
    public static final String KEY_SHARE_ICON_IMAGE = "shareIconImage";
    public static final String KEY_USE_NEW_MP_PATH_SPLICING_RULE = "useNewMpPathSplicingRule";

    public static final String KEY_WHATSAPP_SHARE_TC_WHITE_LIST = "whatsAppUseTCWhiteList";


    public static final String KEY_ENABLE_SOURCE_LIST = "enableSourceList";


    private static final String MOBILE_CONFIG_USESHORTURL_UNENABLE = "unenableUseShortUrlCopyUrl";
    private static final String MOBILE_CONFIG_TRANSITION_ANIMATION = "transitionAnimation";

    private static final String MOBILE_CONFIG_USE_WHATSAPP_SHORTURL_UNENABLE = "unenableWhatsAppUseShortUrl";
    private static final String MOBILE_CONFIG_USE_FACEBOOK_SHORTURL_UNENABLE = "unenableFacebookUseShortUrl";
    private static final String MOBILE_CONFIG_USE_INSTAGRAM_SHORTURL_UNENABLE = "unenableInstagramUseShortUrl";


    /**
     * Returns the raw switchType string, or "" when absent; the caller decides what it means.
     */
    public static String useNewSaveImageFunction() {
        return UnifyReportUtils.getShareConfig(KEY_USE_NEW_SAVE_IMAGE_FUNCTION, MOBILE_CONFIG_JSON_KEY, "");
    }


    /**
     * Reads the subkey named by key under "enableSourceList", with "" as the default.
     */
    public static String getShareSourceConfigSwitch(String key) {
        return UnifyReportUtils.getShareConfig(KEY_ENABLE_SOURCE_LIST,key,"");
    }

    public static boolean getUtilBooleanConfigSwitch(String key) {
        return getConfigSwitch(key);
    }

    /**
     * Unlike getConfigSwitch, an empty or absent value returns defaultValue instead of false.
     */
    public static boolean getSwitchBooleanValue(String key, boolean defaultValue) {
        return getSwitchBooleanValue(key, MOBILE_CONFIG_JSON_KEY, defaultValue);
    }

    public static boolean getSwitchBooleanValue(String key, String subKey, boolean defaultValue) {
        String value = UnifyReportUtils.getShareConfig(key, subKey, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Any non-empty value other than "1", e.g. "0" or "true", gives false.
        return TextUtils.equals("1", value);
    }


    @Deprecated
    public static boolean getCompatibilityConfigSwitch(String key) {
        return getConfigSwitch(key);
    }

    /**
     * defaultValue stands in when config has no value, so passing "1" makes an unconfigured switch
     * read true.
     */
    public static boolean getConfigSwitch(String key, String defaultValue) {
        String value = UnifyReportUtils.getShareConfig(key, MOBILE_CONFIG_JSON_KEY, defaultValue);
        return "1".equals(value);
    }


    /**
     * With an empty default, an unconfigured switch reads false.
     */
    public static boolean getConfigSwitch(String key) {
        String value = UnifyReportUtils.getShareConfig(key, MOBILE_CONFIG_JSON_KEY, "");
        return "1".equals(value);
    }

    public static boolean adaptFoldQrCodeNoUseMaxScreen1200() {
        return getConfigSwitch("adaptFoldQrCodeNoUseMaxScreen1200");
    }

    /**
     * Both must hold: the ShareConfig implementation reports foldable/tablet compatibility, and
     * the close switch is not "1".
     */
    public static boolean adaptFoldQrCode() {
        return ShareConfig.getShareConfigImpl().useFoldableOrTabletCompat() && !getConfigSwitch(KEY_CLOSE_FOLD_OR_CODE_ADAPT);
    }

    public static boolean adaptFoldQrCodeUseMaxScreen1080() {
        // Inverted: only "1" turns the adaptation off, and an unconfigured value leaves it on.
        return !getConfigSwitch(KEY_CLOSE_FOLD_OR_CODE_ADAPT_USE_MAX);
    }


    public static boolean useFoldObviousIntent() {
        // Inverted like the other close switches, so it defaults to on.
        return !getConfigSwitch(KEY_CLOSE_FOLD_OBVIOUS_INTENT);
    }


    public static boolean closeBitmapNullJudge() {
        return getConfigSwitch("closeBitmapNullJudge");
    }

    public static boolean closeToastDelay() {
        return getConfigSwitch(KEY_CLOSE_TOAST_DELAY);
    }

    public static boolean closeShortUrlErrorRemoveTimeOut() {
        return getConfigSwitch("closeShortUrlErrorRemoveTimeOut");
    }


    public static boolean getShareUnEnableShareXhs(String Source) {
        // Blacklist under xhsShareBlackList/blackList. Returns true when Source appears in the
        // parsed array, and false when the list is null.
        List list = JDJSON.optParseArray(UnifyReportUtils.getShareConfig(KEY_XHS_SHARE_BLACK_LIST, KEY_BLACK_LIST, ""), String.class);
        if (list != null) {
            return list.contains(Source);
        }
        return false;
    }

    public static boolean getShareUnEnable(String shareType, String Source) {
        try {
            String blackList = "";
            // The case-sensitive shareType picks the blacklist key; any other type leaves
            // blackList empty and returns false. A null shareType throws in the switch, is
            // swallowed by the catch, and also gives false.
            switch (shareType) {
                case "WhatsApp":
                    blackList = UnifyReportUtils.getShareConfig(KEY_WHATSAPP_SHARE_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
                case "Instagram":
                    blackList = UnifyReportUtils.getShareConfig(KEY_INSTAGRAM_SHARE_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
                case "Facebook":
                    blackList = UnifyReportUtils.getShareConfig(KEY_FACEBOOK_SHARE_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
            }
            // Returns true only on a listed match. Empty config, parse trouble and any Throwable
            // all end at false.
            if (!TextUtils.isEmpty(blackList)) {
                List list = JDJSON.optParseArray(blackList, String.class);
                if (list != null && list.contains(Source)) {
                    return true;
                }
            }
        } catch (Throwable ignore) {

        }

        return false;
    }

    public static boolean getKeyShareUnEnable(String shareType, String Source) {
        try {
            String blackList = "";
            // Same shape as getShareUnEnable but reads the key-parameter blacklists. The Instagram
            // and Facebook branches read the same config key, so they share one list.
            switch (shareType) {
                case "WhatsApp":
                    blackList = UnifyReportUtils.getShareConfig(KEY_WHATSAPP_SHARE_Parma_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
                case "Instagram":
                    blackList = UnifyReportUtils.getShareConfig(KEY_FACEBOOK_SHARE_Parma_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
                case "Facebook":
                    blackList = UnifyReportUtils.getShareConfig(KEY_FACEBOOK_SHARE_Parma_BLACK_LIST, KEY_BLACK_LIST, "");
                    break;
            }
            if (!TextUtils.isEmpty(blackList)) {
                List list = JDJSON.optParseArray(blackList, String.class);
                if (list != null && list.contains(Source)) {
                    return true;
                }
            }
        } catch (Throwable ignore) {

        }
        return false;
    }


    public static boolean getShareEnableShareWhatsAppTC(String Source) {
        String shareTCList = "[\"GlobalSales_YaoQingYouLi\"]";
        // Whitelist with a built-in one-entry JSON array as the default, used when config has no
        // value; returns true only when Source is in the list.
        String openList = UnifyReportUtils.getShareConfig(KEY_WHATSAPP_SHARE_TC_WHITE_LIST, KEY_WHITE_LIST, shareTCList);
        List list = JDJSON.optParseArray(openList, String.class);
        if (list != null && list.contains(Source)) {
            return true;
        }
        return false;
    }

    public static boolean getShareEnableShareWhatsAppTC() {
        // Checks ToolUtil.cachedImagePath as the source value.
        return getShareEnableShareWhatsAppTC(ToolUtil.cachedImagePath);
    }


    public static boolean getShareunEnableShareGiftJump(String Source) {
        // Blacklist stored under subkey unEnableJump of key unEnableShareGiftJump; a null list
        // gives false.
        String BlackList = UnifyReportUtils.getShareConfig(KEY_UNENABLE_ShAREGFGT_JUMP, KEY_UNENABLE_JUMP, "");
        List list = JDJSON.optParseArray(BlackList, String.class);
        if (list != null) {
            return list.contains(Source);
        }
        return false;
    }

    public static boolean getUnEnableMainShareGift() {
        return getConfigSwitch(KEY_UNENABLE_MAIN_SHAREGIFT);
    }

    public static boolean screenShotEnable() {
        // Defaults to "1", so screenshot handling reads as enabled unless config holds another
        // value.
        String value = UnifyReportUtils.getShareConfig(KEY_SCREEN_SHOT, KEY_SCREEN_SHOT_ENABLE, "1");
        return TextUtils.equals(value, "1");
    }

    public static boolean getJCommandInvalidCodeSwitch() {
        return getConfigSwitch(MOBILE_CONFIG_JCommand_INVALID_CODE);
    }

    public static int getWaitTimeAfterShotScreen() {
        String defValue = "500";
        String value = UnifyReportUtils.getShareConfig(KEY_SCREEN_SHOT, KEY_SCREEN_SHOT_WAIT_TIME, defValue);
        try {
            // A non-integer value such as "500ms" throws and falls back to 500, the same number as
            // the default. A null value also throws NumberFormatException.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 500;
        }
    }

    public static int getShotScreenValidTime() {
        String defValue = "1000";
        String value = UnifyReportUtils.getShareConfig(KEY_SCREEN_SHOT, KEY_SCREEN_SHOT_VALID_TIME, defValue);

        try {
            // Same pattern with 1000 as both the default and the fallback.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1000;
        }

    }

    public static int getShotScreenDoubleClickTime() {
        String defValue = "1000";
        String value = UnifyReportUtils.getShareConfig(KEY_SCREEN_SHOT, KEY_SCREEN_SHOT_DOUBLE_CLICK_TIME, defValue);

        try {
            // Same pattern with 1000 as both the default and the fallback.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    public static boolean isUrlParametersAppendCompatibilitySwitchEnable() {
        // Goes through the deprecated getCompatibilityConfigSwitch, which gives the same result as
        // getConfigSwitch.
        return getCompatibilityConfigSwitch(COMPATIBILITY_CONFIG_URL_PARAMETERS_APPEND);

    }

    public static boolean isCloseShareScreenSimilarSkuEnable() {
        return getConfigSwitch(COMPATIBILITY_CONFIG_CLOSE_SHARESCREEN_SIMILAER_SHKU);
    }

    public static String getShareIconImage(String key, String def) {
        // Raw string read under key shareIconImage with the given subkey, or def when unset.
        String value = UnifyReportUtils.getShareConfig(KEY_SHARE_ICON_IMAGE, key, def);
        return value;
    }

    public static String getShareIconImageUrl() {
        return getShareIconImage("imageUrl", "");
    }

    public static String getShareIconMpImageUrl() {
        return getShareIconImage("mpimageUrl", "");
    }

    public static boolean unShowNewWxShortUrl(String wxSource) {
        // Returns true when the list is missing or does not contain wxSource, and false only when
        // wxSource is listed.
        String BlackList = UnifyReportUtils.getShareConfig(KEY_NEWWX_SHARE_SHORT_URL, KEY_BLACK_LIST, "");
        List list = JDJSON.optParseArray(BlackList, String.class);
        return (list == null || !list.contains(wxSource));
    }

    public static boolean unShowNewWxShareJKL(String wxSource) {
        // Same membership logic applied to the JKL blacklist.
        String BlackList = UnifyReportUtils.getShareConfig(KEY_NEWWX_SHARE_JKL, KEY_BLACK_LIST, "");
        List list = JDJSON.optParseArray(BlackList, String.class);
        return (list == null || !list.contains(wxSource));
    }

    public static boolean unShowNewWxShareMp(String wxSource) {
        // Same membership logic applied to the MP blacklist.
        String BlackList = UnifyReportUtils.getShareConfig(KEY_NEWWX_SHARE_MP, KEY_BLACK_LIST, "");
        List list = JDJSON.optParseArray(BlackList, String.class);
        return (list == null || !list.contains(wxSource));
    }

    public static boolean useNewMpPathSplicingRule(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Uses a built-in page path when config has no value. An empty configured path disables
        // the rule.
        String middlePath = UnifyReportUtils.getShareConfig(KEY_USE_NEW_MP_PATH_SPLICING_RULE, "mpMiddlePath", "pages/gold/item/pages/sharePage/index");
        if (TextUtils.isEmpty(middlePath)) {
            return false;
        }
        // Matches with or without a leading '/': "/pages/gold/item/pages/sharePage/index?x=1" is
        // true against the default path.
        return path.startsWith(middlePath) || path.startsWith("/" + middlePath);
    }

    public static boolean unShowShareXHS() {
        // False when unconfigured; only "1" gives true.
        return getSwitchBooleanValue("unShowXHSShareChanel", false);
    }

    public static boolean canShowTShare() {
        // The default is "1", so this is true unless config holds another value.
        return "1".equals(UnifyReportUtils.getShareConfig("canShowTShare", MOBILE_CONFIG_JSON_KEY, MOBILE_CONFIG_JSON_DEFAULT_VALUE));
    }



    public static boolean getUnenableUseShortUrlCopyUrlSwitch() {
        return getConfigSwitch(MOBILE_CONFIG_USESHORTURL_UNENABLE);
    }

    public static boolean getTransitionAnimationSwitch() {
        return getConfigSwitch(MOBILE_CONFIG_TRANSITION_ANIMATION);
    }

    public static boolean getUnenableWhatsappUseShortUrlSwitch() {
        // The "1" default makes this true when unconfigured; the next two methods behave the same.
        return getConfigSwitch(MOBILE_CONFIG_USE_WHATSAPP_SHORTURL_UNENABLE, MOBILE_CONFIG_JSON_DEFAULT_VALUE);
    }

    public static boolean getUnenableFacebookUseShortUrlSwitch() {
        return getConfigSwitch(MOBILE_CONFIG_USE_FACEBOOK_SHORTURL_UNENABLE, MOBILE_CONFIG_JSON_DEFAULT_VALUE);
    }

    public static boolean getUnenableInstagramUseShortUrlSwitch() {
        return getConfigSwitch(MOBILE_CONFIG_USE_INSTAGRAM_SHORTURL_UNENABLE, MOBILE_CONFIG_JSON_DEFAULT_VALUE);
    }
}
