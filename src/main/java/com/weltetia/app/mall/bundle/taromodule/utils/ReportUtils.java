/*
 * Builds Taro exception records and sends them to the business-monitor reporter.
 * createExceptionData puts the bundle id, version, page code and module into a
 * TaroReportCommonInfo and produces a TaroExceptionData. It does this through TaroTraceUtil when
 * the config switch is on, or by setting fields directly otherwise. reportException then flattens
 * such a record into a string map and posts it as a custom event, using handNullData to turn
 * missing text fields into empty strings.
 */
package com.weltetia.app.mall.bundle.taromodule.utils;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroReportCommonInfo;
import com.zenvevik.api.util.TaroTraceUtil;

import config.ConfigSwitch;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class ReportUtils {
    public static TaroCaughtExceptionBinding.TaroExceptionData createExceptionData(JDTaroJumpErrorType code, String msg, String bundleId, String version, String bizModule, String bizCode, TaroCaughtExceptionBinding.TaroExceptionData.Level level, long traceId, long time) {
        TaroReportCommonInfo commonInfo = new TaroReportCommonInfo();
        TaroBundleMeta taroBundleMeta = TaroBundleMeta.create().setId(bundleId).setVersion(version).setPageCode(bizCode);
        commonInfo.moduleName = bizModule;
        commonInfo.bundleMeta = taroBundleMeta;
        // With the switch on, the trace id and time go into the record through TaroTraceUtil; the
        // else branch builds the record from msg and sets only code, commonInfo and level.
        if (ConfigSwitch.isEnabled(TARO_NAMESPACE, CONFIG_KEY, "createExceptionData", "1", "1")) {
            return TaroTraceUtil.makeExceptionData(code.getValue(), level, traceId, time, msg, "", commonInfo);
        } else {
            TaroCaughtExceptionBinding.TaroExceptionData exceptionData = new TaroCaughtExceptionBinding.TaroExceptionData(msg);
            exceptionData.code = code.getValue();
            exceptionData.commonInfo = commonInfo;
            exceptionData.level = level;
            return exceptionData;
        }

    }

    /**
     * Maps both null and "" to "", so optional map values are not null; any other string,
     * including whitespace, passes through unchanged.
     */
    public static String handNullData(String data){
        if (TextUtils.isEmpty(data)){
            return "";
        }
        return data;
    }

    /**
     * Null data is ignored, and any exception while building or sending the map is swallowed, so
     * reporting never throws to the caller.
     */
    public static void reportException(TaroCaughtExceptionBinding.TaroExceptionData data){
        if (data != null) {
            if (OKLog.E) {
                String dump = JDJSON.toJSONString(data);
            }
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("traceId", String.valueOf(data.traceId));
                // The dev key is added, as "0", only outside dev mode; in dev mode the key is
                // absent rather than set to another value.
                if (!TaroAppContext.INSTANCE.taroDev){
                    map.put("dev", "0");
                }
                map.put("code", String.valueOf(data.code));
                map.put("time", String.valueOf(data.time));
                if (data.level != null) {
                    map.put("level", String.valueOf(data.level.getValue()));
                }
                map.put("message", handNullData(data.message));
                map.put("sdkVersion", TaroAppContext.getSDKVersion());
                // Unlike the fields around it, the stack trace is put in without handNullData, so
                // this value may be null.
                map.put("callStackSymbols", data.stacktrace);
                map.put("moduleName", handNullData(data.commonInfo != null ? data.commonInfo.moduleName : null));
                // Bundle keys appear only when both commonInfo and its bundleMeta exist; otherwise
                // the report has no bundleId, pageCode, bundleVersion, bundleUrl or stage.
                if (data.commonInfo != null && data.commonInfo.bundleMeta != null) {
                    map.put("bundleId", handNullData(data.commonInfo.bundleMeta.getId()));
                    map.put("pageCode", handNullData(data.commonInfo.bundleMeta.getPageCode()));
                    map.put("bundleVersion", handNullData(data.commonInfo.bundleMeta.getVersion()));
                    map.put("bundleUrl", handNullData(data.commonInfo.bundleMeta.getUri()));
                    map.put("stage", handNullData(String.valueOf(data.commonInfo.stage)));
                }
                map.put("log", handNullData(data.log));
                BizMonitorParam params = new BizMonitorParam();
                params.bizId = "760";
                params.eventName = "taro_downgrade_exception";
                // Falls back to "Taro" only when commonInfo is null; a present commonInfo with a
                // null moduleName gives "".
                params.page = handNullData(data.commonInfo != null ? data.commonInfo.moduleName : "Taro");
                JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), params, map);
            } catch (Exception e) {
                // 防crash
            }
        }
    }

    private static final String TARO_NAMESPACE = "taro";
    private static final String CONFIG_KEY = "config";

}
