/*
 * Decides whether the country-code-by-IP lookup is needed, and keeps its result as a country JSON
 * string in static fields and in SafetyManager under fixed keys. getCountryCodeByIPLocal passes a
 * series of gates: the switch, no logged-in user, the cached location, and the app locale and
 * device time zone. Only then does it check the saved JSON's age against the configured duration,
 * and it calls the login helper only when no fresh value exists. checkCountryCodeByIP lets callers
 * ask whether a fresh looked-up value is ready. Each step sends a report whose parameters include
 * the shared state fields.
 */
package com.weltetia.common.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.common.ActivityManagerUtil;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.sdk.oklog.OKLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

public class CountryUtil {
    /**
     * Fallback JSON strings, one per language variant, each with countryCode "86". Only
     * setDefaultCountryjson picks among them, and only when the lookup succeeds with a null
     * result.
     */
    private static final String DEFAULT_COUNTRYJSON = "{\"country\":\"中国\",\"countryCode\":\"86\"}";
    private static final String DEFAULT_COUNTRYJSON_EN = "{\"enCountry\":\"China\",\"countryCode\":\"86\"}";
    private static final String DEFAULT_COUNTRYJSON_ZH_RHK = "{\"chtHKCountry\":\"中國\",\"countryCode\":\"86\"}";

    //默认有效期为1天
    public static long GET_COUNTRY_JSON_TIMESTAMP_DEFAULT = 24 * 60 * 60 * 1000;

    /**
     * In-memory copy of the country JSON, reloaded from SafetyManager each time the lookup path
     * reaches the age check. It is set to "" just before a request and replaced on success.
     */
    public static String publicCountryJson;
    public static long saveCountryJsonTime = 0;
    /**
     * Validity window in milliseconds, starting at 86,400,000 (one day). It is overwritten by
     * CCFLoginUtil.getCountryCodeByIPDuration() every time the lookup path passes the locale and
     * time-zone gate.
     */
    public static long getCountryJsonTimestamp = 24 * 60 * 60 * 1000;
    //结果
    public static boolean dailogloginGetcountrycodebyipSuccess = false;//弹窗头查
    public static boolean pageloginGetcountrycodebyipSuccess = false;//登录页登录按钮点击前查
    //过程
    private static int regionId = 0;
    private static int provinceId = 0;
    private static int simplifiedChineseLocale = 0;//app的locale是简体中文
    private static int chinaTimeZone = 0;//设备的时区是中国时区

    private static String countryJsonKey = "countryJsonKey";
    private static String saveCountryJsonTimeKey = "saveCountryJsonTimeKey";

    /**
     * The context is reported before deciding. Returns true only when the switch is on, a success
     * flag is set, the JSON is non-empty and its age is within the window; e.g. saved 3,600,000 ms
     * ago with a window of 86,400,000 gives true.
     */
    public static boolean checkCountryCodeByIP() {
        long curTime = System.currentTimeMillis();
        //检查之前report下上下文
        report("1000", curTime, "checkCountryCodeByIP", "", "0", publicCountryJson);
        if (CCFLoginUtil.getCountryCodeByIPSwitch()
            && (pageloginGetcountrycodebyipSuccess || dailogloginGetcountrycodebyipSuccess)
            && !TextUtils.isEmpty(publicCountryJson)
            && curTime - saveCountryJsonTime <= getCountryJsonTimestamp) {
            return true;
        }
        return false;
    }

    /**
     * 有区域id，或省id为0/32/52993时，允许请求接口
     */
    private static boolean checkLBS() {
        // Stores both ids in the static fields as a side effect, so later reports carry the
        // location this check used.
        regionId = LoginLocationUtil.getCacheLocation().getRegionId();
        provinceId = LoginLocationUtil.getCacheLocation().getProvinceId();
        if (regionId != 0) {
            return true;
        } else {
            //省id = 0 / 32 / 52993，开启接口请求
            if (provinceId == 0
                || 32 == provinceId || 52993 == provinceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 接口请求获取countryCode
     */
    public static void getCountryCodeByIP() {
        getCountryCodeByIPLocal(LoginConstans.GET_COUNTRY_BYIP_SCENID_MAININIT);
    }

    /**
     * Gates run in order and any one can stop the request: switch off, user logged in, checkLBS
     * false, or a simplified-Chinese locale together with a China time zone. Any exception thrown
     * here is only logged.
     */
    public static void getCountryCodeByIPLocal(int scenId) {
        try {
            //开关
            if (!CCFLoginUtil.getCountryCodeByIPSwitch()) {
                return;
            }
            //登录态，不查
            if (LoginUserBase.hasLogin()) {
                return;
            }
            //lbs，不查
            if (checkLBS()) {
            }else {
                return;
            }
            //APP非简体中文或非中国时区
            if (!isAppSimplifiedChinese() || !isChinaTimeZone()) {

                long curTime = System.currentTimeMillis();
                getCountryJsonTimestamp = CCFLoginUtil.getCountryCodeByIPDuration();
                //有保存的countryJson,
                String saveCountryJsonTimeString = SafetyManager.getString(saveCountryJsonTimeKey, "");
                // The stored time is parsed only when present; a non-numeric value throws, and the
                // outer catch ends the lookup.
                if (!TextUtils.isEmpty(saveCountryJsonTimeString)) {
                    saveCountryJsonTime = Long.parseLong(saveCountryJsonTimeString);
                }
                publicCountryJson = SafetyManager.getString(countryJsonKey, "");
                //在有效期内,有效countryjson，不查
                if (curTime - saveCountryJsonTime > 0
                    && (curTime - saveCountryJsonTime <= getCountryJsonTimestamp)
                    && !TextUtils.isEmpty(publicCountryJson)) {
                    report("0", 0, "inDuration_noNeedRequest", "", "0", publicCountryJson);
                    return;
                }

                //清空之前变量
                publicCountryJson = "";

                //请求接口，拿到countryCode
                long time = System.currentTimeMillis();
                UserUtil.getWJLoginHelper().getCountryCodeByIP(new OnDataCallback<SuccessResult>() {

                    @Override
                    public void onSuccess(SuccessResult result) {
                        //缓存Countryjson至变量
                        if (result != null) {
                            // Only a non-empty value is cached and persisted, with the time stored
                            // as a decimal string. An empty value leaves publicCountryJson as "".
                            if (!TextUtils.isEmpty(result.getStrVal())) {
                                publicCountryJson = result.getStrVal();
                                saveCountryJsonTime = System.currentTimeMillis();
                                SafetyManager.putString(saveCountryJsonTimeKey, ("" + saveCountryJsonTime));
                                SafetyManager.putString(countryJsonKey, publicCountryJson);
                            }
                        } else {
                            //透传默认json
                            publicCountryJson = setDefaultCountryjson();
                        }
                        if (OKLog.D) {
                            OKLog.d(OKLog.TAG, "getCountryCodeByIP onSuccess:" + (result != null ? result.getStrVal() : null) + ",time:" + System.currentTimeMillis());
                        }
                        long costTime = System.currentTimeMillis() - time;
                        report("0", 0, "getCountryCodeByIP_onSuccess", "", costTime + "", publicCountryJson);
                    }

                    @Override
                    public void onFail(FailResult result) {
                        if (OKLog.D) {
                            OKLog.d(OKLog.TAG, "getCountryCodeByIP onFailed:" + (result != null ? result.getReplyCode() + "," + result.getMessage() : null) + ",time:" + System.currentTimeMillis());
                        }
                        // -102 is reported when the failure result itself is null; the same
                        // default is used in onError.
                        String code = "-102";
                        String msg = "";
                        if (result != null) {
                            code = "" + result.getReplyCode();
                            msg = result.getMessage();
                        }
                        long costTime = System.currentTimeMillis() - time;
                        report(code, 0, "getCountryCodeByIP_onFail", "", costTime + "", "code:"+code+"; msg:"+msg);
                    }

                    @Override
                    public void onError(ErrorResult result) {
                        if (OKLog.D) {
                            OKLog.d(OKLog.TAG, "getCountryCodeByIP onError:" + (result != null ? result.getErrorCode() + "," + result.getErrorMsg() : null) + ",time:" + System.currentTimeMillis());
                        }
                        String code = "-102";
                        String msg = "";
                        String e = "";
                        if (result != null) {
                            code = result.getErrorCode() + "";
                            msg = result.getErrorMsg();
                            if (result.getException() != null) {
                                e = result.getException().getMessage();
                            }
                        }
                        long costTime = System.currentTimeMillis() - time;
                        report(code, 0, "getCountryCodeByIP_onError", "", costTime + "", "code:"+code+"; msg:"+msg+"; exception:"+e);
                    }
                });
            }
        } catch (Exception e) {
            if (OKLog.D) {
                OKLog.e(OKLog.TAG, e.getMessage());
            }
        }
    }


    /**
     * Uses the first locale of the system configuration on N and later, and the single locale
     * before that; only language "zh" with country "CN" counts. Null resources or an exception
     * return true, which counts as simplified Chinese.
     */
    private static boolean isAppSimplifiedChinese() {
        try {
            Resources res = Resources.getSystem();
            if (res != null) {
                Configuration configuration = res.getConfiguration();
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = configuration.getLocales().get(0);
                } else {
                    locale = configuration.locale;
                }
                //获取语言
                String language = locale.getLanguage();
                //获取国家/地区
                String country = locale.getCountry();
                simplifiedChineseLocale = ("zh".equals(language) && "CN".equals(country)) ? 1 : 0;
                return simplifiedChineseLocale == 1;
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
        return true;
    }

    /**
     * Both checks always run, so a matching zone id or a +8 offset is enough.
     */
    private static boolean isChinaTimeZone() {
        boolean chinaTimeId = isChinaTimeZoneId();
        boolean utcOffset = isUTC8Offset();
        chinaTimeZone = (chinaTimeId || utcOffset) ? 1 : 0;
        return (chinaTimeId || utcOffset);
    }

    private static boolean isChinaTimeZoneId() {
        String zoneId = TimeZone.getDefault().getID();
        // 判断是否为中国时区相关的区域ID
        return "Asia/Shanghai".equals(zoneId) || "Asia/Chongqing".equals(zoneId);
    }

    private static boolean isUTC8Offset() {
        TimeZone tz = TimeZone.getDefault(); // 设备默认时区
        // 28,800,000 ms is 8 × 3,600,000, i.e. UTC+8, measured at the current instant, so daylight
        // saving time is included.
        return tz.getOffset(System.currentTimeMillis()) == 28_800_000; // UTC+8
    }

    /**
     * When otherParams is empty, a state summary replaces it. Its saveTime part is savetime minus
     * saveCountryJsonTime: given curTime it is the cache age, while the calls that pass 0 get the
     * negated save time.
     */
    private static void report(String code, long savetime, String action, String otherParams, String costTime, String value) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("costTime", costTime);
            params.put("value", value);
            params.put("config", CCFLoginUtil.getCountryCodeByIPSwitch() + "_" + getCountryJsonTimestamp);
            params.put("action", action);
            if (!TextUtils.isEmpty(otherParams)) {
                params.put("otherParams", otherParams);
            } else {
                params.put("otherParams", "DAILOGLOGIN_GETCOUNTRYCODEBYIP_SUCCESS:" + dailogloginGetcountrycodebyipSuccess
                    + ";PAGELOGIN_GETCOUNTRYCODEBYIP_SUCCESS:" + pageloginGetcountrycodebyipSuccess
                    + ";regionId:" + regionId + ";provinceId:" + provinceId +
                    ";saveTime:" + saveCountryJsonTime + "_" + (savetime - saveCountryJsonTime) + ";chinaTimeZone:" +
                    chinaTimeZone + ";simplifiedChineseLocale:" + simplifiedChineseLocale);
            }
            String startPageName = "getCountryCodeByIP";
            // The top activity's class name is used as the page when there is one; otherwise the
            // fixed name is used.
            Activity topActivity = ActivityManagerUtil.getScreenManager().currentActivity();
            if (topActivity != null) {
                startPageName = topActivity.getClass().getName();
            }
            String bizId = "getCountryCodeByIP";
            //上报
            LoginReportUtil.performBusReport(LoginConstans.LOGIN_PERFORM_BIZID, bizId, startPageName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String setDefaultCountryjson() {
        String defaulrCountryJson = DEFAULT_COUNTRYJSON;
        Language currentLang = MultiLanguageManager.getInstance().getCurrentLanguage();
        // zh_rHK picks the zh_rHK JSON, en_rUS the English one, and every other language keeps the
        // simplified-Chinese default. en_rUS falls into default, which only breaks.
        switch (currentLang) {
            case zh_rHK:
                defaulrCountryJson = DEFAULT_COUNTRYJSON_ZH_RHK;
                break;
            case en_rUS:
                defaulrCountryJson = DEFAULT_COUNTRYJSON_EN;
            default:
                break;
        }
        return defaulrCountryJson;
    }
}
