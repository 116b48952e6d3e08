/*
 * Detects, in a link string, a '%' that does not begin a two-hex-digit escape, and reports such
 * cases as exception data. checkAndReportOverDecode runs the check on the calling thread. A remote
 * switch gates it, and a configured list of regexes can exempt the string. Otherwise the raw and
 * decoded strings go as JSON to report. checkReportOverDecode instead posts a task to a background
 * thread, and only for strings wrapped in braces; exceptions in every path are caught and logged
 * rather than thrown.
 */
package com.weltetia.common.jump;

import app.aura.config.AuraSecurityConfig;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.taronative.basic.processors.DispatchTask;
import com.weltetia.common.CommonErrorReporter;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.HashMap;

public class OpenAppExceptionReporter {
    /**
     * Fixed errCode sent with every report from this class.
     */
    private static final String ERROR_CODE = "960";
    public static final String FUNCTION_OVER_DECODE = "overDecode";

    public static void checkAndReportOverDecode(String url, String decoded) {
        checkAndReportOverDecodeInternal(url, decoded);
    }

    private static void checkAndReportOverDecodeInternal(String url, String decoded) {
        try {
            if (isOverDecode(url)) {
                String reportOn = "1";
                // "1" is passed along with the switch name, and reporting continues only when the
                // switch check returns true.
                if (!AuraSecurityConfig.isOpenAppSwitchOn("reportOverDecode", reportOn)) {
                    return;
                }

                //需要进一步过滤
                JDJSONArray patternArray = AuraSecurityConfig.getOpenAppSwitchArray("skipReportPattern");
                // Each pattern must match the whole url, since String.matches is a full match, and
                // the first match stops reporting. A malformed pattern is logged and reported,
                // then the loop tries the next one.
                for (int i = 0; i < patternArray.size(); i++) {
                    try {
                        String pattern = patternArray.getString(i);
                        if (url.matches(pattern)) {
                            OpenAppUtil.LOGGER.d("match pattern " + pattern + " , skip report");
                            return;
                        }
                    } catch (Exception e) {
                        OpenAppUtil.LOGGER.e(e);
                        CommonErrorReporter.reportException("openapp", "parseConfig", e);
                    }
                }
                
                JDJSONObject postData = new JDJSONObject();
                postData.put("beforeDecode", url);
                postData.put("decoded", decoded);

                String postDataStr = postData.toJSONString();
                report(FUNCTION_OVER_DECODE, postDataStr);
                if (OpenAppUtil.LOGGER.isEnableLog()) {
                    OpenAppUtil.LOGGER.d("report overDecode: " + postDataStr);
                }
            } else {
                if (OpenAppUtil.LOGGER.isEnableLog()) {
                    OpenAppUtil.LOGGER.d("no over decode: " + url);
                }
            }
        } catch (Exception e) {
            OpenAppUtil.LOGGER.e(e);
            CommonErrorReporter.reportException("openapp", "parseConfig", e);
        }
    }

    public static void checkReportOverDecode(final String url, final String decoded) {
        try {
            //只处理url的json格式
            if (url != null && url.startsWith("{") && url.endsWith("}")) {
                ThreadManager.light().post(
                        new DispatchTask(1, url, decoded));
            }
        } catch (Exception e) {
            OpenAppUtil.LOGGER.e(e);
        }
    }

    /**
     * Returns true at the first '%' that lacks two following hex digits. For example, in "a%2" the
     * '%' is at index 1 and the length is 3, so 1 >= 1 returns true. "%41" passes the hex test,
     * scanning resumes at index 1, no '%' is found, and it returns false.
     */
    private static boolean isOverDecode(String url) {
        int pos = 0;
        while (true) {
            pos = url.indexOf("%", pos);
            if (pos == -1) {
                return false;
            }
            // A '%' in either of the last two positions cannot hold two digits. This check also
            // keeps charAt(pos + 2) in range.
            if (pos >= url.length() - 2) {
                return true;
            }

            char ch1 = url.charAt(pos + 1);
            char ch2 = url.charAt(pos + 2);
            if (Character.digit(ch1, 16) == -1 || Character.digit(ch2, 16) == -1) {
                return true;
            }
            // Advancing by one rather than three is enough, because the next indexOf passes over
            // the escape's digit characters.
            pos++;
        }
    }

    public static void report(String function, String postData) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("errCode", ERROR_CODE);
            params.put("function", function);
            params.put("postData", postData);
            params.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
            params.put("errType", "3");

            // Needs the application from the SDK singleton; a failure here is only logged, so the
            // caller's flow continues.
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), params);
        } catch (Exception e) {
            OpenAppUtil.LOGGER.e(e);
        }
    }
}
