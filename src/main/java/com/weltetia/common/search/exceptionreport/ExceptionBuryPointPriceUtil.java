/*
 * Reports a price mismatch between the search page and the detail page by filling an
 * ExceptionBuryPointEntity and passing it to ExceptionBuryPointUtil.reportException, which applies
 * that class's switch.
 */
package com.weltetia.common.search.exceptionreport;

import com.jd.framework.json.JDJSONObject;

import config.ConfigSwitch;

public class ExceptionBuryPointPriceUtil {
    public static String JD_SEARCH_MONITOR = "jd_search_monitor";
    /**
     * 搜索  数据上报 bizId
     */

    public static String SEARCH_BIZ_ID_CODE = "70";
    public static String PRICE_NOT_EQUAL_EXCEPTION = "4000";

    public static final String SEARCH_KEYWORD_AND_LOGID_KEY = "searchKeywordAndLogid";
    public static final String SEARCH_PRICE_KEY = "searchPrice";
    public static final String SEARCH_PRICETYPE_KEY = "searchPriceType";
    public static final String PD_PRICE_KEY = "pdPrice";


    /**
     * 是否开启价格上报       false为开启
     */
    private static boolean isOpenPriceNewExceptionReport() {
        // Negates the switch, so, matching the doc comment, reporting counts as on when the config
        // value is off.
        return !ConfigSwitch.isEnabled("JDSearch", "isOpenPriceNewExceptionReportNew", "isOpenPriceNewExceptionReportNew", "0", "1");
    }


    /**
     * 价格数据1：搜索页面与详情页价格不一致
     */
    public static void reportPriceException(JDJSONObject jsonObject) {
        ExceptionBuryPointEntity entity = new ExceptionBuryPointEntity();
        entity.errorCode = ExceptionBuryPointUtil.SEARCH_ERROR_CODE;
        entity.errorType = "3";
        // errorMsg "4000" also forms the switch key in reportException: setting
        // "isOpenExceptionReport_4000" to "1" stops these reports.
        entity.errorMsg = ExceptionBuryPointPriceUtil.PRICE_NOT_EQUAL_EXCEPTION;
        // With a null payload, reserved1 stays empty and is left out of the sent map.
        if (jsonObject != null) {
            entity.reserved1 = jsonObject.toString();
        }
        ExceptionBuryPointUtil.reportException(entity);
    }


}
