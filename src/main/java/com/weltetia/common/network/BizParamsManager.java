/*
 * Builds extra form parameters for outgoing network requests from a set of fetchers, each turning
 * an HttpSetting into one value. getFormParams asks the four private fetchers in turn, keeps only
 * non-empty results under fixed keys, then may add loginType. getEncryptFormParams relies only on
 * edgeParamFetcher, a public field set from outside. Fetchers that catch their errors return null,
 * so a failing source just leaves its key out.
 */
package com.weltetia.common.network;

import android.text.TextUtils;

import androidx.core.graphics.k;

import app.dlb.DlbCache;

import com.jd.security.norbelor.NorbeLorManager;
import com.weltetia.common.AppProperties;
import com.weltetia.common.network.encrypt.EncryptStatParamController;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.hometag.HomeTagUtil;
import com.weltetia.sdk.oklog.OKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用参数获取管理器
 */

public class BizParamsManager {

    /**
     * The userTags fetcher calls this on every request, so a change in the returned value takes
     * effect on the next request.
     */
    public static boolean isEnableUserTags() {
        return k.e("JDHttpToolKit", "businessSwitch", "userTags", "1", "1");
    }

    /**
     * The result holds at most one entry and stays empty when edgeParamFetcher is unset, returns
     * empty text, or throws.
     */
    public static Map<String, String> getEncryptFormParams(HttpSetting httpSetting) {
        Map<String, String> result = new HashMap<String, String>();

        // Copying the public field into a local keeps the null check and the call working on the
        // same instance, even if the field is reassigned in between.
        IBizParamFetcher fetcher = edgeParamFetcher;
        if (fetcher != null) {
            try {
                String userData = fetcher.fetchParam(httpSetting);
                if (!TextUtils.isEmpty(userData)) {
                    result.put("xAPIUserFeatureData", userData);
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }

        return result;
    }
    /**
     * A null HttpSetting still lets xAPIDlb, xAPIDevice and xAPIUserTags through, because only the
     * user path fetcher and the loginType step read the setting.
     */
    public static Map<String, String> getFormParams(HttpSetting httpSetting) {
        Map<String, String> bizParams = new HashMap<String, String>();
        String result = norbeLorFetcher.fetchParam(httpSetting);
        if (!TextUtils.isEmpty(result)) {
            bizParams.put("xAPIDlb", result);
        }
        result = userPathFetcher.fetchParam(httpSetting);
        if (!TextUtils.isEmpty(result)) {
            bizParams.put("xAPIUserPathData", result);
        }
        result = deviceTypeFetcher.fetchParam(httpSetting);
        if (!TextUtils.isEmpty(result)) {
            bizParams.put("xAPIDevice", result);
        }
        result = userTags.fetchParam(httpSetting);
        if (!TextUtils.isEmpty(result)) {
            bizParams.put("xAPIUserTags", result);
        }

        // loginType is added only outside the mall app, for settings with no app id whose query
        // map exists and lacks loginType; a null query map skips it.
        if (!AppProperties.isJDMall() && httpSetting != null && TextUtils.isEmpty(httpSetting.getAppId())) {
            if (httpSetting.getQueryParam() != null && !httpSetting.getQueryParam().containsKey("loginType")) {
                bizParams.put("loginType", AppProperties.getAPPLoginType());
            }
        }

        return bizParams;
    }


    // ==================================边缘计算start================================//

    /**
     * 提供 xAPIUserFeatureData 参数
     */
    public static IBizParamFetcher edgeParamFetcher = null;

    // ==================================边缘计算end================================//


    public interface IBizParamFetcher {
        /**
         * 获取参数
         */
        String fetchParam(HttpSetting httpSetting);
    }


    /**
     * Takes the current value from the NorbeLorManager cache; a missing cache or any throwable
     * yields null, which leaves xAPIDlb out.
     */
    private static final IBizParamFetcher norbeLorFetcher = new IBizParamFetcher() {
        @Override
        public String fetchParam(HttpSetting httpSetting) {
            try {
                DlbCache dlbCache = NorbeLorManager.getDlbCache();
                return dlbCache != null ? dlbCache.currentJdst() : null;
            } catch (Throwable throwable) {
                if (OKLog.D) {
                    throwable.getMessage();
                }
            }
            return null;
        }
    };

    /**
     * Returns path data only for settings that opt in through isAddUserPathData, and null for a
     * null setting.
     */
    private static final IBizParamFetcher userPathFetcher = new IBizParamFetcher() {
        @Override
        public String fetchParam(HttpSetting httpSetting) {
            if (httpSetting != null) {
                if (httpSetting.isAddUserPathData()) {
                    return JDMtaUtils.getUserPathData();
                }
            }

            return null;
        }
    };

    private static final IBizParamFetcher deviceTypeFetcher = new IBizParamFetcher() {
        @Override
        public String fetchParam(HttpSetting httpSetting) {
            return EncryptStatParamController.getDeviceType();
        }
    };

    /**
     * Asks HomeTagUtil for tags only while isEnableUserTags is true; if the lookup throws, it
     * returns null and xAPIUserTags is left out.
     */
    private static final IBizParamFetcher userTags = new IBizParamFetcher() {
        @Override
        public String fetchParam(HttpSetting httpSetting) {
            if (isEnableUserTags()) {
                try {
                    return HomeTagUtil.getTags();
                } catch (Throwable e) {
                    if (OKLog.D) {
                        e.toString();
                    }
                }
            }
            return null;
        }
    };
}
