/*
 * Sends navigation error reports through ExceptionReporter as string maps with errCode, errMsg,
 * function, occurTime and httpResp keys; each send swallows any Throwable so reporting cannot
 * disrupt the caller.
 */
package com.weltetia.app.mall.navigationbar;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import config.ConfigSwitch;

import java.util.HashMap;

public class NavigationExceptionUtils {

    private static final String TAG = "NavigationExceptionUtils";

    //navigationLocation error
    public static final String LOCATION_ERROR_CODE = "971";

    /**
     * 异常信息上报
     */
    public static void tabFragmentBadCaseReporter(final String errMsg) {
        // Nothing is sent when the tabFragment switch is off; errCode is fixed to
        // LOCATION_ERROR_CODE and httpResp to TAB_FRAGMENT_BAD_CASE.
        if (!ConfigSwitch.isEnabled("navigation", "tabFragment", "isOpen", "1", "1")) {
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<>(8);
            params.put("errCode", LOCATION_ERROR_CODE);
            params.put("errMsg", errMsg);
            params.put("function", "JDNavigationFragment-fragment-badcase");
            params.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
            params.put("httpResp", TAB_FRAGMENT_BAD_CASE);
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), params);
        } catch (Throwable e) {
        }
    }

    public static final String TAB_FRAGMENT_BAD_CASE = "100";

    /**
     * 导航条tab状态
     */
    public static void navigationLocationExceptionReport(String errCode, String errMsg, String httpResp) {
        // Unlike the bad-case reporter, this one has no config switch and takes errCode and
        // httpResp from the caller.
        try {
            HashMap<String, String> params = new HashMap<>(8);
            params.put("errCode", errCode);
            params.put("errMsg", errMsg);
            params.put("function", "JDNavigationFragment-tabs-count");
            params.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
            params.put("httpResp", httpResp);
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), params);
        } catch (Throwable e) {
        }
    }
}
