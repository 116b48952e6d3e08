/*
 * Reads login-related switches and values from remote configuration and turns them into booleans,
 * strings or longs. Many query the JDMobileConfig group "JDLogin" and count only the exact text
 * "1" as on. Others read the JSON from the login helper's getConfig, where the int 1 is on. The
 * methods share no state and may be called in any order. They differ mainly in what an empty
 * value, a missing key, a null config or an exception yields; several catch exceptions and fall
 * back to a fixed default.
 */
package com.weltetia.common.login;

import android.text.TextUtils;

import androidx.core.text.b_2;

import app.protocol.ProtocolManager;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.mpaas.mobile.config.JDMobileConfigProtocol;
import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONObject;

/**
 * Holds only static constants and stateless static methods.
 */
public class CCFLoginUtil {
    private static final String TAG = "WJLogin.ConfigUtilInLib";
    private static final String FIND_PWD_URL = "newfindpwd";
    public static final String CONFIGNAME_LAUNCHLOGIN_ROUTER = "loginRouterSwitch";
    public static final String CONFIGNAME_ENTERLOGIN_REPEATED = "loginRepeatedSwitch";
    public static final String CONFIGNAME_ENTERLOGIN_FREQUENCY = "login-abnormal-frequency";
    public static final String KEY_ENTERLOGIN_THRESHOLD = "threshold";
    public static final String KEY_ENTERLOGIN_TIME = "time";
    public static final String KEY_ENABLE = "enable";
    public static final String DEFAULT_ENTERLOGIN_THRESHOLD = "5";
    /**
     * This is a string literal, not a computed number, so any reader of it gets the text
     * "60*1000".
     */
    public static final String DEFAULT_ENTERLOGIN_TIME = "60*1000";
    private static final String WX_FLAG = "wxFlag";
    private static final String CHINAMOBILE_LOGINSWITCH_FLAG = "implictLoginSwitch";
    private static final String CHINATELECOM_LOGINSWITCH_FLAG = "chinaTelecomLoginSwitch";
    private static final String CHINATELECOM_UNICOM_FLAG = "chinaUnicomSwitch";
    private static final String TELECOM_LOGIN_SWITCH = "telecomSwitch";
    private static final String FACELOFIN_FLAG = "facelogin";
    private static final String POPUPLOGIN_FLAG = "popUpLogin";
    private static final String POPUPLOGIN_ONEKEY_FLAG = "popUpOneClick";
    private static final String SHOW_ACTIVE_LOGO = "showActiveLogo";
    private static final String HARMONY_UNICOM_SWITCH_FLAG = "harmonyUnicomSwitch";
    private static final String NATIVE_BUSINESS_REGIST_FLAG = "nativeBusinessRegist";

    /**
     * 网络私有协议开关，配置为空时默认开启
     */
    public static boolean netPrivateProtocalSwitch() {
        // Stays empty when no config protocol is registered, which the check below treats as on.
        String value = "";
        JDMobileConfigProtocol protocae = ProtocolManager.instance.getProtocol(JDMobileConfigProtocol.class);
        if (protocae != null) {
            value = protocae.getConfig("JdCronet", "wloginConfig", "enable", "1");
        }
        // An empty value means on; otherwise only the exact text "1" counts, so "0" or "true" both
        // turn it off.
        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            return "1".equals(value);
        }
    }

    /**
     * 启动线程管理独立线程开关
     */
    public static boolean aloneThreadSwitch() {
        // Unlike the private-protocol switches, an empty value here means off, and an exception
        // from getConfig is not caught.
        String value = JDMobileConfig.getInstance().getConfig("JDLogin", "aloneThread", "enable", "1");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return "1".equals(value);
        }
    }

    /**
     * 登录私有协议开关，配置为空时默认开启
     */
    public static boolean loginprivateProtocalswitch() {
        // An empty value means on, the same rule as netPrivateProtocalSwitch.
        String value = JDMobileConfig.getInstance().getConfig("JDLogin", "loginPrivateProtocolSwitch", "enable", "1");
        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            return "1".equals(value);
        }
    }

    public static long loginEventStampSwitch() {
        // Returns the configured timestamp capped at SDK_BEGINSENDEVENT_TIMESTAMP_MAX. Any value
        // below the cap, including a negative one, passes unchanged. Empty config gives
        // SDK_BEGINSENDEVENT_TIMESTAMP. For text such as "abc", parseLong throws, the catch prints
        // it, and the same default is returned at the end.
        long stamp = 0;
        try {
            String value = JDMobileConfig.getInstance().getConfig("JDLogin", "loginEvent", "timeStamp", "");
            if (!TextUtils.isEmpty(value)) {
                stamp = Long.parseLong(value);
                if (stamp < LoginConstans.SDK_BEGINSENDEVENT_TIMESTAMP_MAX) {
                    return stamp;
                } else {
                    return LoginConstans.SDK_BEGINSENDEVENT_TIMESTAMP_MAX;
                }

            } else {
                return LoginConstans.SDK_BEGINSENDEVENT_TIMESTAMP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LoginConstans.SDK_BEGINSENDEVENT_TIMESTAMP;
    }

    public static boolean code3LogoutBrocastBeforeCheckA2() {
        boolean result=b_2.a("JDLogin", "logoutBrocast", "code3Enable", "0", "1");
        return result;
    }

    /**
     * jdst 开关
     */
    public static boolean jdstEnableSwitch() {
        // An empty value means off, like aloneThreadSwitch.
        String value = JDMobileConfig.getInstance().getConfig("JDLogin", "jdst", "enable", "1");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return "1".equals(value);
        }
    }

    /**
     * 路由注册开关
     */
    public static boolean routerRegisterSwitch() {
        // An empty value means off, like jdstEnableSwitch.
        String value = JDMobileConfig.getInstance().getConfig("JDLogin", "routerRegister", "enable", "1");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return "1".equals(value);
        }
    }

    // 获取find pwd 地址
    public static String getFindPwdUrl() {
        // Stays empty when the helper's config is null or reading it throws; optString also yields
        // "" for a missing key.
        String findPwdUrl = "";
        try {
            JSONObject configObj = UserUtil.getWJLoginHelper().getConfig();
            if (configObj != null) {
                findPwdUrl = configObj.optString(FIND_PWD_URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findPwdUrl;
    }

    /**
     * 是否 显示活动 logo
     */
    public static boolean showActiveLogo() {
        boolean showLogo = true;
        try {
            JSONObject configObj = UserUtil.getWJLoginHelper().getConfig();
            if (configObj != null) {
                // A missing key defaults to 1, so the logo is shown. A null config or an exception
                // also leaves showLogo true.
                int logo = configObj.optInt(SHOW_ACTIVE_LOGO, 1);
                showLogo = logo == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showLogo;
    }

    /**
     * 登录启动开关
     */
    public static boolean loginLaunchSwitch() {
        boolean result = b_2.a("JDLogin", "loginLaunchSwitch", "enable", "0", "1");
        return result;
    }

    /**
     * 是否 显示新登录方式开关
     */
    public static boolean newLoginSwitch() {
        return androidx.collection.b_2.b("JDLogin", "newLoginSwitch", "enable", "1");
    }

    /**
     *  获取新 pin 开关
     */
    public static boolean getNewPinSwitch(){
        return androidx.collection.b_2.b("JDLogin", "getNewPin", "enable", "1");
    }

    /**
     *  newLoginDetailSwitch 详细开关中的微信项
     */
    public static boolean newWXLoginSwitch(){
        return androidx.collection.b_2.b("JDLogin","newLoginDetailSwitch","wx","1");
    }
    /**
     * 是否 显示微信登录方式
     */
    public static boolean isOpenWX() {
        boolean result = false;
        try {
            JSONObject configObj = UserUtil.getWJLoginHelper().getConfig();
            if (configObj != null) {
                // A missing key, a null config and an exception all give false; only the int 1
                // turns it on.
                int logo = configObj.optInt(WX_FLAG, 0);
                result = logo == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 是否 显示弹窗登录样式（非全屏样式）
     */
    public static boolean isOpenPopUpLogin() {
        boolean result = false;
        try {
            JSONObject configObj = UserUtil.getWJLoginHelper().getConfig();
            if (configObj != null) {
                // A missing key counts as on, but a null config or an exception gives false,
                // unlike showActiveLogo where both give true.
                int logo = configObj.optInt(POPUPLOGIN_FLAG, 1);
                result = logo == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否开启鸿蒙联通开关
     */
    public static boolean isOpenHarmonySwitch() {
        // Starts true, so a null config or an exception leaves the switch on; only a stored value
        // other than 1 turns it off.
        boolean result = true;
        try {
            JSONObject configObj = UserUtil.getWJLoginHelper().getConfig();
            if (configObj != null) {
                int logo = configObj.optInt(HARMONY_UNICOM_SWITCH_FLAG, 1);
                result = logo == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取统一设置配置项，为空时返回默认值
     */
    public static String getStringConfig(String paramName, String paramValue, String defaultValue) {
        // An empty or null result is replaced by defaultValue, so a stored "" still reaches the
        // caller as defaultValue.
        String value = JDMobileConfig.getInstance().getConfig("JDLogin", paramName, paramValue, defaultValue);
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 获得后台配置的default=1/0项的开关值，默认打开/关闭
     */
    public static boolean getConfigDefaultOpen(String paramName, String paramValue) {
        boolean result = androidx.collection.b_2.b("JDLogin", paramName, paramValue, "1");
        return result;
    }

    public static boolean getConfigDefaultClose(String paramName, String paramValue) {
        boolean result = b_2.a("JDLogin", paramName, paramValue, "0", "1");
        return result;
    }

    public static boolean isEnableSaveHuaweiKeyring() {
        try {
            // Only the exact text "1" enables it. Any other stored value gives false, but an
            // exception while reading gives true.
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","saveHuaweiKeyring","enable","1");
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isEnableSaveOppoKeychain() {
        try {
            // Same rule as the method above: a non-"1" value means off, and an exception means on.
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","saveOppoKeychain","enable","1");
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    public static boolean isEnableHuaweiLogin() {
        try {
            // Off by default: only an exact "1" enables it, and an exception gives false.
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","huaweiAutoLogin","enable","0");
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnableOppoLogin() {
        try {
            // Off by default, with the same rules as the method above.
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","oppoAutoLogin","enable","0");
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnableLogoutOnXApiWiMessage() {
        try {
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","logoutOnXApiWiMessage","enable","0");
            if (OKLog.D) {
                " isEnableLogoutOnXApiWiMessage =".equals(enable);
            }
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String logoutOnXApiWiMessage() {
        try {
            // Returns the stored text without an empty check, unlike getStringConfig. Only an
            // exception falls back to LoginConstans.X_API_WI_MESSAGE.
            String value = JDMobileConfig.getInstance().getConfig("JDLogin","logoutOnXApiWiMessage","value", LoginConstans.X_API_WI_MESSAGE);
            if (OKLog.D) {
                " logoutOnXApiWiMessageValue =".equals(value);
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LoginConstans.X_API_WI_MESSAGE;
    }

    public static boolean isEnableH5OpenDialogLogin() {
        try {
            // Defaults to on. Only an exact "1" keeps it on, but an exception also returns true.
            String enable = JDMobileConfig.getInstance().getConfig("JDLogin","h5OpenDialogLogin","enable","1");
            if (OKLog.D) {
                " isH5OpenDialogLogin =".equals(enable);
            }
            return "1".equals(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean jcapXwinWebviewSwitch() {
        return androidx.collection.b_2.b("JDLogin", "jcapXwinWebviewSwitch", "enable", "1");
    }

    public static boolean jcapPerfReportSwitch() {
        return androidx.collection.b_2.b("JDLogin", "jcapDragonReportSwitch", "enable", "1");
    }
    public static long getCountryCodeByIPDuration() {
        // Kept when the value is empty or Long.valueOf fails; here the exception is swallowed
        // without being printed. For example, "abc" returns GET_COUNTRY_JSON_TIMESTAMP_DEFAULT.
        long result = CountryUtil.GET_COUNTRY_JSON_TIMESTAMP_DEFAULT;
        try {
            String value = JDMobileConfig.getInstance().getConfig("JDLogin", "getCountryCodeByIP", "duration", "");
            if (!TextUtils.isEmpty(value)) {
                result = Long.valueOf(value);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getCountryCodeByIPSwitch() {
        return b_2.a("JDLogin", "getCountryCodeByIP", "enable", "0", "1");
    }
}
