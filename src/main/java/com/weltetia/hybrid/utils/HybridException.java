/*
 * Builds flat string maps that describe web container failures and sends them through
 * ExceptionReporter with the application from JdSdk. The 908 reporters derive errType from the
 * function name via errTypeOf. The SSL reporter fixes errType to network, and the 956 reporters
 * either take it from the caller or fix it to container. Every reporter starts from buildReportMap
 * for the common fields, then adds reservedN extras whose meaning depends on the method. Each
 * reporter catches any Throwable, so a failed report is dropped silently and never reaches the
 * caller.
 */
package com.weltetia.hybrid.utils;

import android.text.TextUtils;

import com.jd.libs.xconsole.XLog;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.net.URL;
import java.util.HashMap;

/**
 * Hybrid框架异常监控
 * *************************************
 *   function 静态变量：
 * 'ERR_HTML_REQ','ERR_WEB_RECEIVED','ERR_RES_REQ','ERR_RES_RECEIVED','ERR_SSL','ERR_URL_PARSE','ERR_BLANK_SCREEN'
 * 'ERR_CALL_ROUTER','ERR_BLACK_URL','ERR_JS','ERR_GENTOKEN','ERR_COOKIE_MONITOR','ERR_FUNCTION','ERR_RENDER_PROCESS'
 * 'ERR_RES_VIDEO'
 *   errType 错误类型
 * 1 业务错误
 * 2 容器错误
 * 3 网络错误
 * '0' 错误类型不定
 *  errCode 错误码：908 或 956
 *
 */
public class HybridException {
    /*-----------------------------先定义所有监控数据类型--------------------------------------*/

    // function 静态变量
    public static final String ERR_HTML_REQ = "ERR_HTML_REQ";           // 网络错误，请求主文档出错
    public static final String ERR_WEB_RECEIVED = "ERR_WEB_RECEIVED";   // 网络错误，主文档接收出错
    public static final String ERR_RES_REQ = "ERR_RES_REQ";             // 网络错误，资源请求处理出错
    public static final String ERR_RES_RECEIVED = "ERR_RES_RECEIVED";   // 网络错误，资源接收出错
    public static final String ERR_SSL = "ERR_SSL";                     // 网络错误，SSL错误
    public static final String ERR_URL_PARSE = "ERR_URL_PARSE";         // 业务错误，URL解析错误
    public static final String ERR_BLANK_SCREEN = "ERR_BLANK_SCREEN";   // 业务错误，白屏检测错误
    /**
     * This constant, ERR_COOKIE_MONITOR and ERR_RES_VIDEO have no case in errTypeOf, so 908
     * reports with them get errType "0".
     */
    public static final String ERR_CALL_ROUTER = "ERR_CALL_ROUTER";     // 调用router失败
    public static final String ERR_BLACK_URL = "ERR_BLACK_URL";         // 业务错误，拦截黑名单URL错误
    public static final String ERR_JS = "ERR_JS";                       // 业务错误，JS错误监控
    public static final String ERR_GENTOKEN = "ERR_GENTOKEN";           // 容器错误，GenToken错误监控
    public static final String ERR_COOKIE_MONITOR = "ERR_COOKIE_MONITOR"; // 监控Cookie信息变化
    public static final String ERR_FUNCTION = "ERR_FUNCTION";           // 容器错误，功能/业务相关的方法调用异常
    public static final String ERR_RENDER_PROCESS = "ERR_RENDER_PROCESS"; // 容器错误，渲染进程闪退
    public static final String ERR_RES_VIDEO = "ERR_RES_VIDEO";         // video媒体资源无法播放

    // errType
    public static final String ERR_TYPE_UNDEFINED = "0";                // '0' 错误类型不定
    /**
     * errType values are strings, not ints, because they are stored directly in the String map.
     */
    public static final String ERR_TYPE_BIZ = "1";                      // 业务层
    public static final String ERR_TYPE_CONTAINER = "2";                // 容器层
    public static final String ERR_TYPE_NETWORK = "3";                  // 网络层


    /*-----------------------------HTML加载、资源加载\ 使用#ExceptionReporter错误码--------------------------------------*/
    /**
     * 传原始参数，异常监控会统一打包上报
     *
     * @param function
     * @param errMsg
     * @param exceptionInfo
     * @param occurUrl
     */
    public static void reportError908(String function, String errMsg, String exceptionInfo, String occurUrl) {
        // The log line runs inside the try as well, so nothing in a report can throw to the
        // caller.
        try {
            XLog.d("[JDHybrid]发生加载异常, FunctionInfo: " + function
                    + " ErrMsg: " + errMsg + " ExceptionInfo: " + exceptionInfo + " url: " + occurUrl);
            // This overload sends an empty pageId and no reserved fields.
            HashMap<String, String> data = buildReportMap(errTypeOf(function),"908", function, errMsg, exceptionInfo, occurUrl, "");
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {}
    }

    public static void reportError908(String function, String errMsg, String exceptionInfo, String occurUrl,String errorType, String sourceId, String context) {
        try {
            XLog.d("[JDHybrid]发生加载异常, FunctionInfo: " + function
                    + " ErrMsg: " + errMsg + " ExceptionInfo: " + exceptionInfo + " url: " + occurUrl);
            HashMap<String, String> data = buildReportMap(errTypeOf(function),"908", function, errMsg, exceptionInfo, occurUrl, "");
            // Caller values go in unchanged, including null; HashMap accepts null values.
            data.put("reserved1", errorType);
            data.put("reserved2", sourceId);
            data.put("reserved3", context);
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {}
    }

   /**
    * Parameters do not line up with keys by name: pageid fills pageId, buildId reserved1, traceId
    * reserved2, url reserved3, reserved5 reserved4, reserved6 reserved5 and className reserved6.
    */
   public static void reportError908(String function, String errMsg, String exceptionInfo, String occurUrl, String pageid, String buildId, String traceId,
                                      String url, String reserved5, String reserved6, String className) {
        try {
            XLog.d("[JDHybrid]发生加载异常, FunctionInfo: " + function
                    + " ErrMsg: " + errMsg + " ExceptionInfo: " + exceptionInfo + " url: " + occurUrl);
            HashMap<String, String> data = buildReportMap(errTypeOf(function),"908", function, errMsg, exceptionInfo, occurUrl, pageid);
            data.put("reserved1", buildId);
            data.put("reserved2", traceId);
            data.put("reserved3", url);
            data.put("reserved4", reserved5);
            data.put("reserved5", reserved6);
            data.put("reserved6", className);
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {}
    }

    /**
     * Null or empty returns "0" first, because a switch on a null String throws; e.g. "ERR_SSL"
     * gives "3" and "ERR_JS" gives "1".
     */
    public static String errTypeOf(String function) {
        if (TextUtils.isEmpty(function)) {
            return ERR_TYPE_UNDEFINED;
        }
        switch (function) {
            case ERR_GENTOKEN:
            case ERR_FUNCTION:
            case ERR_RENDER_PROCESS:
                return ERR_TYPE_CONTAINER;
            case ERR_BLACK_URL:
            case ERR_JS:
            case ERR_BLANK_SCREEN:
            case ERR_URL_PARSE:
                return ERR_TYPE_BIZ;
            case ERR_RES_REQ:
            case ERR_RES_RECEIVED:
            case ERR_HTML_REQ:
            case ERR_WEB_RECEIVED:
            case ERR_SSL:
                return ERR_TYPE_NETWORK;
            default:
                return ERR_TYPE_UNDEFINED;
        }
    }

    /**
     * [
     *  function 错误方法/类型,
     *  errType 错误类型 0: 不定; 1: 业务错误; 2: 容器错误; 3: 网络错误,
     *  errMsg 错误信息
     * ]
     * @return 上报数据
     */
    public static HashMap<String, String> buildReportMap(String errType, String errCode, String function, String errMsg, String exception, String url, String occurPage) {
        // A new map per call, so callers may add reserved keys without affecting other reports.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("function", function);
        data.put("errCode", errCode);
        data.put("errType", errType);
        data.put("errMsg", errMsg);
        data.put("exception", exception);
        // Only url is turned from null into ""; the other fields are stored as given, possibly
        // null.
        data.put("url", url == null ? "" : url);
        // The timestamp is taken when the map is built, not when the error happened.
        data.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
        data.put("pageId", occurPage);
        return data;
    }

    /*---------------------------- SSL错误 ----------------------------------------------*/
    public static void reportSslError(String occurUrl, String errMsg, String exceptionInfo, String extraInfo, String occurPage, String sslErrMsg) {
        try {
            XLog.d("[JDHybrid]发生加载异常, FunctionInfo: ERR_SSL ErrMsg: " + errMsg
                    + " ExceptionInfo: " + exceptionInfo + " url: " + occurUrl);
            HashMap<String, String> data = buildReportMap(ERR_TYPE_NETWORK,"908", ERR_SSL, errMsg, exceptionInfo, occurUrl, occurPage);
            // The reserved fields are added only for URLs starting with "http"; a string like
            // "httpx:..." passes this test, but new URL then throws and the catch drops the whole
            // report.
            if (!TextUtils.isEmpty(occurUrl) && occurUrl.startsWith("http")) {
                // reserved1 holds the IP the reporter resolves for the host of the failing URL.
                data.put("reserved1", ExceptionReporter.getIpByHost(new URL(occurUrl).getHost()));
                data.put("reserved2", TextUtils.isEmpty(sslErrMsg) ? "" : sslErrMsg);
                // extraInfo is stored only in the http case, alongside the SSL error text.
                data.put("reserved6", extraInfo);
            }
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {}
    }

    /*-----------------------------Occur956 #ExceptionReporter错误码------------------------------------------*/

    public static void reportException956(String errType, String function, String url,
                                           String errMsg, String exception, boolean needReserved, String urlType) {
        try {
            HashMap<String, String> data = buildReportMap(errType, "956", function, errMsg, exception, url, "");
            // The IP lookup runs only when the caller asks for it, with the same "http" prefix
            // test and malformed-URL behaviour as the SSL report.
            if (needReserved && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                data.put("reserved1", ExceptionReporter.getIpByHost(new URL(url).getHost()));
            }
            // The static session value is read at send time, so reserved2 reflects the session at
            // the moment of reporting.
            String hdbSession = WebHybridUtils.HDB_SESSION;
            if (!TextUtils.isEmpty(hdbSession)) {
                data.put("reserved2", hdbSession);
            }
            // reserved3 is omitted rather than stored empty when no URL type is given.
            if (!TextUtils.isEmpty(urlType)) {
                data.put("reserved3", urlType);
            }
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {
        }
    }

    /**
     * Only the common fields are sent, with the caller's errType and an empty pageId.
     */
    public static void reportException956NoReserved(String errType, String function, String url, String errMsg, String exception) {
        try {
            HashMap<String, String> data = buildReportMap(errType, "956", function, errMsg, exception, url, "");
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {
        }
    }

    public static void reportExceptionExtra956(String function,
                                                String errMsg, String exception, String url,
                                                String rc, String cc, String sc) {
        try {
            // errType is always container here; rc, cc and sc fill reserved1 to reserved3 as
            // given, null included.
            HashMap<String, String> data = buildReportMap(ERR_TYPE_CONTAINER, "956", function, errMsg, exception,  url, "");
            data.put("reserved1", rc);
            data.put("reserved2", cc);
            data.put("reserved3", sc);
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), data);
        } catch (Throwable e) {
        }
    }
}
