/*
 * Implements the runtime's caught-exception binding with three parts: switches and limits read
 * from remote config, a reporter that flattens each exception record into a string map for a
 * custom monitoring report, and a list of modify rules. update() loads the rules into modifyRules
 * from config, and correctExceptionLevel reads that list, so rules are visible there only after
 * update has run. Every numeric or list setting falls back to a built-in value when the config
 * text cannot be parsed.
 */
package app.taro2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.utils.ReportUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroReportCommonInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

import config.ConfigSwitch;

public final class ExceptionReporter2 implements TaroCaughtExceptionBinding {
    /**
     * Starts empty. A successful parse in update() replaces the whole list, and an empty or
     * unparseable config clears it in place.
     */
    public List<app.taro2.ExceptionReporter2.ExceptionModifyRule> modifyRules = new ArrayList<>();

    @Override
    public final boolean isCaughtExceptionReport() {
        return ConfigSwitch.isEnabled("taro", "exception", "enable", "1", "1");
    }

    @Override
    public final boolean addLogsWhenException() {
        return ConfigSwitch.isEnabled("taro", "exception", "logsAppendEnabled", "0", "1");
    }

    @Override
    public final int logsAppendMinLevel() {
        // A non-numeric value such as "abc" makes parseInt throw, and the method returns 5, the
        // same value passed as the config default.
        try {
            return Integer.parseInt(JDMobileConfig.getInstance().getConfig("taro", "exception", "logsAppendMinLevel", "5"));
        } catch (Exception e) {
            return 5;
        }
    }

    @Override
    @NonNull
    public final TaroExceptionData.Level reportLevel() {
        // Only a NumberFormatException falls back to WARN; any other exception, including one from
        // fromInt, propagates to the caller.
        String config = JDMobileConfig.getInstance().getConfig("taro", "exception", "level", "0");
        try {
            return TaroExceptionData.Level.fromInt(Integer.parseInt(config));
        } catch (NumberFormatException e) {
            return TaroExceptionData.Level.WARN;
        }
    }

    @Override
    public final int logsAppendMaxCount() {
        try {
            // Follows the same pattern as the minimum level, with 50 as both the config default
            // and the parse fallback.
            return Integer.parseInt(JDMobileConfig.getInstance().getConfig("taro", "exception", "logsAppendMaxCount", "50"));
        } catch (Exception e) {
            return 50;
        }
    }

    @Override
    public final List<String> logsAppendWhiteList() {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // The config text is split on commas with no trimming, so "a, b" yields "a" and " b",
            // and an empty string yields one empty entry. If the lookup or the split throws, the
            // list is reset to the two built-in phrases.
            arrayList.addAll(Arrays.asList(JDMobileConfig.getInstance().getConfig("taro", "exception", "logsAppendWhiteList", "Don't know how to round that drawable,Canceled image request").split(",")));
        } catch (Exception e) {
            arrayList.clear();
            arrayList.addAll(Arrays.asList("Don't know how to round that drawable", "Canceled image request"));
        }
        return arrayList;
    }

    @Override
    public final void reportException(TaroExceptionData taroExceptionData) {
        if (taroExceptionData != null && OKLog.E) {
            JDJSON.toJSONString(taroExceptionData);
        }
        if (taroExceptionData != null) {
            try {
                // The whole build-and-send is inside this try, so any exception drops the report
                // silently.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("traceId", String.valueOf(taroExceptionData.traceId));
                // dev is written only outside dev mode; in dev mode the key is absent, not set to
                // another value.
                if (!TaroAppContext.INSTANCE.taroDev) {
                    hashMap.put("dev", "0");
                }
                hashMap.put("code", String.valueOf(taroExceptionData.code));
                hashMap.put("time", String.valueOf(taroExceptionData.time));
                TaroExceptionData.Level level = taroExceptionData.level;
                if (level != null) {
                    hashMap.put("level", String.valueOf(level.getValue()));
                }
                hashMap.put("message", ReportUtils.handNullData(taroExceptionData.message));
                hashMap.put("sdkVersion", TaroAppContext.getSDKVersion());
                // The stack trace goes in without null handling, unlike the text fields around it.
                hashMap.put("callStackSymbols", taroExceptionData.stacktrace);
                TaroReportCommonInfo taroReportCommonInfo = taroExceptionData.commonInfo;
                hashMap.put("moduleName", ReportUtils.handNullData(taroReportCommonInfo != null ? taroReportCommonInfo.moduleName : null));
                TaroReportCommonInfo taroReportCommonInfo2 = taroExceptionData.commonInfo;
                // Bundle id, page code, version, URL and stage are added only when both commonInfo
                // and its bundleMeta are present; otherwise those keys are absent.
                if (taroReportCommonInfo2 != null) {
                    TaroBundleMeta taroBundleMeta = taroReportCommonInfo2.bundleMeta;
                    if (taroBundleMeta != null) {
                        hashMap.put("bundleId", ReportUtils.handNullData(taroBundleMeta.getId()));
                        hashMap.put("pageCode", ReportUtils.handNullData(taroExceptionData.commonInfo.bundleMeta.getPageCode()));
                        hashMap.put("bundleVersion", ReportUtils.handNullData(taroExceptionData.commonInfo.bundleMeta.getVersion()));
                        hashMap.put("bundleUrl", ReportUtils.handNullData(taroExceptionData.commonInfo.bundleMeta.getUri()));
                        hashMap.put("stage", ReportUtils.handNullData(String.valueOf(taroExceptionData.commonInfo.stage)));
                    }
                }
                hashMap.put("log", ReportUtils.handNullData(taroExceptionData.log));
                BizMonitorParam bizMonitorParam = new BizMonitorParam();
                bizMonitorParam.bizId = "399";
                bizMonitorParam.eventName = "taro_exception";
                TaroReportCommonInfo taroReportCommonInfo3 = taroExceptionData.commonInfo;
                // A fixed page name is used only when commonInfo is null; a present commonInfo
                // with a null moduleName passes null to handNullData.
                bizMonitorParam.page = ReportUtils.handNullData(taroReportCommonInfo3 != null ? taroReportCommonInfo3.moduleName : "Taro");
                JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, hashMap);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void update() {
        try {
            // An empty config clears the current list. Otherwise the parsed array replaces the
            // list object, and a parse failure clears whichever list is current.
            String config = JDMobileConfig.getInstance().getConfig("taro", "exception", "modifies", "");
            if (TextUtils.isEmpty(config)) {
                this.modifyRules.clear();
                return;
            }
            this.modifyRules = JDJSON.parseArray(config, app.taro2.ExceptionReporter2.ExceptionModifyRule.class);
        } catch (Exception e) {
            this.modifyRules.clear();
        }
    }

    @Override
    public final TaroExceptionData correctExceptionLevel(TaroExceptionData taroExceptionData) {
        // Every path returns the argument itself, so a null record comes back as null.
        if (taroExceptionData == null) {
            return taroExceptionData;
        }
        List<app.taro2.ExceptionReporter2.ExceptionModifyRule> list = this.modifyRules;
        if (list != null) {
            if (!list.isEmpty()) {
                try {
                    // The loaded rules are walked but not applied to the data.
                    for (app.taro2.ExceptionReporter2.ExceptionModifyRule rule : this.modifyRules) {
                    }
                    return taroExceptionData;
                } catch (Exception e) {
                }
            }
        }
        return taroExceptionData;
    }

    /**
     * This is the element type for parsing the modifies config array, and it declares no fields.
     */
    public static final class ExceptionModifyRule {
    }
}
