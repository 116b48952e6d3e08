/*
 * Builds a record of a Taro Native failure and sends it as a custom business-monitor event.
 * Callers fill an ExceptionInfo.Builder and call build(). The constructor copies the builder's
 * fields, stamps the SDK version and, when a template id is present, splits it into trace id,
 * version and bare template id. postMonitor then flattens the record with toMap and passes it to
 * PerformanceReporter, together with a fixed bizId, the event name and the class name of the
 * current activity.
 */
package com.weltetia.app.mall.performance;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo;
import com.jd.taronative.utils.TemplateVersionHelper;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.jdsdk.JdSdk;

import java.util.HashMap;

import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class TaroNativeExceptionReporter {
    /**
     * Any Throwable is swallowed, including one from a null info, so reporting can never throw
     * back into the caller. The failure is lost silently.
     */
    public static void postMonitor(ExceptionInfo info){
        try {
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "220";
            param.eventName = "taro_native_module_info";

            // This lookup has its own catch so that a missing current activity only leaves page
            // unset. The rest of the event is still reported.
            try{
                param.page = BaseFrameUtil.getInstance().getCurrentMyActivity().getClass().getName();
            }catch (Throwable e){
                /* ignore */
            }

            // The map carries the per-event detail, while bizId, eventName and page travel on
            // param.
            HashMap<String, String> map = info.toMap();
            PerformanceReporter.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, map);
        }catch (Throwable e){
            // ignore
        }
    }


    public static class ExceptionInfo{
        /**
         * 表示数据异常。
         */
        public static final String EXCEPTION_TYPE_DATA_ERROR = "1";

        /**
         * 表示模板解析时异常。
         */
        public static final String EXCEPTION_TYPE_PARSE_ERROR = "2";

        /**
         * 表示构建视图失败。
         */
        public static final String EXCEPTION_TYPE_BUILD_VIEW_ERROR = "3";

        /**
         * 表示模板加载异常
         */
        public static final String EXCEPTION_TYPE_LOAD_ERROR = "4";


        /**
         * 表示卡顿时的异常
         */
        public static final String EXCEPTION_TYPE_JANK_ERROR = "5";

        /**
         * 表示视图添加失败
         */
        public static final String EXCEPTION_TYPE_VIEW_ADD_ERROR = "6";

        /**
         * 表示关闭降级时发生的异常
         */
        public static final String EXCEPTION_TYPE_NON_DEGRADE_ERROR = "7";

        /**
         * 表示tn桥方法调用时抛出异常
         */
        public static final String EXCEPTION_TYPE_CUSTOM_TN_BRIDGE_ERROR = "8";

        public final String type;
        public final String module;
        public final String errorMsg;
        /**
         * templateId, traceId and version are not final because the constructor rewrites or fills
         * them after parsing the template id.
         */
        public String templateId;
        public final String exception;
        public final String errorCode;
        public String traceId;
        public String version;
        public final String extra;
        public final String tnVersion;

        public final String functionId;
        public final String floorId;


        /**
         * Each call reads the builder's values at that moment. Later builder changes don't affect
         * an ExceptionInfo that was already built.
         */
        public ExceptionInfo(Builder builder){
            this.type = builder.type;
            this.module = builder.module;
            this.errorMsg = builder.errorMsg;
            this.templateId = builder.templateId;
            this.exception = builder.exception;
            this.errorCode = builder.errorCode;
            this.extra = builder.extra;
            this.functionId = builder.functionId;
            this.floorId = builder.floorId;
            // tnVersion is always taken from the running SDK, never from the builder.
            tnVersion = TaroNative.INSTANCE.getSdkVersion();

            // When templateId is null or empty, traceId and version stay null and templateId is
            // kept as given.
            if(!TextUtils.isEmpty(templateId)){
                TemplateVersionHelper helper = TemplateVersionHelper.INSTANCE;
                // The cleaned id is used only for extraction. If extractTemplateInfo returns null,
                // templateId keeps the builder's raw value rather than this cleaned one.
                String tempId = helper.removeUnusedInfo(templateId);
                TemplateExtractInfo info = helper.extractTemplateInfo(tempId);
                if(info != null){
                    traceId = info.getTraceId();
                    version = info.getVersion();
                    templateId = info.getTemplateId();
                }
            }
        }

        /**
         * builder静态内部类
         */
        public static class Builder {
            /**
             * The fields are public and the setters return this for chaining. build() can be
             * called repeatedly, and each call yields a new ExceptionInfo from the current values.
             */
            public String type;
            public String module;
            public String errorMsg;
            public String templateId;
            public String exception;
            public String errorCode;
            public String extra;

            public String functionId;
            public String floorId;

            public Builder setType(String type) {
                this.type = type;
                return this;
            }

            public Builder setModule(String module) {
                this.module = module;
                return this;
            }

            public Builder setErrorMsg(String errorMsg) {
                this.errorMsg = errorMsg;
                return this;
            }

            public Builder setTemplateId(String templateId) {
                this.templateId = templateId;
                return this;
            }

            public Builder setException(String exception) {
                this.exception = exception;
                return this;
            }

            public Builder setErrorCode(String errorCode) {
                this.errorCode = errorCode;
                return this;
            }

            public Builder setExtra(String extra) {
                this.extra = extra;
                return this;
            }

            public Builder setFunctionId(String functionId) {
                this.functionId = functionId;
                return this;
            }

            public Builder setFloorId(String floorId) {
                this.floorId = floorId;
                return this;
            }

            /**
             * Hands the builder itself to the constructor, which does the template-id parsing.
             */
            public ExceptionInfo build() {
                return new ExceptionInfo(this);
            }
        }


        @NonNull
        @Override
        public String toString() {
            // Null fields print as the text null here. This differs from toMap, which leaves most
            // empty fields out.
            return "ErrorInfo{" +
                    "type='" + type + '\'' +
                    ", module='" + module  +'\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", templateId='" + templateId + '\'' +
                    ", exception='" + exception + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", version='" + version + '\'' +
                    ", extra='" + extra + '\'' +
                    ", tnVersion='" + tnVersion + '\'' +
                    ", traceId='" + traceId + '\'' +
                    ", functionId='" + functionId + '\'' +
                    ", floorId='" + floorId + '\'' +
                    '}';
        }

        /**
         * Returns a new map on every call, so callers may modify it without touching this record.
         */
        public HashMap<String,String> toMap(){
            HashMap<String,String> map = new HashMap<>();
            // type, module and templateId are always put, even when null, because HashMap accepts
            // null values. Every other key is added only when its value is non-empty.
            map.put("type",type);
            map.put("module",module);
            map.put("templateId",templateId);

            // An errorMsg of "" and one of null are treated alike: neither produces an errorMsg
            // key.
            if(!TextUtils.isEmpty(errorMsg)){
                map.put("errorMsg",errorMsg);
            }

            if(!TextUtils.isEmpty(exception)){
                map.put("exception",exception);
            }

            if(!TextUtils.isEmpty(errorCode)){
                map.put("errorCode",errorCode);
            }

            if(!TextUtils.isEmpty(version)){
                map.put("version",version);
            }

            if(!TextUtils.isEmpty(extra)){
                map.put("extra",extra);
            }

            // tnVersion comes from the SDK, so it is skipped only if the SDK reports an empty
            // version.
            if(!TextUtils.isEmpty(tnVersion)){
                map.put("tnVersion",tnVersion);
            }

            // traceId is present only when the constructor managed to extract template info from
            // templateId.
            if(!TextUtils.isEmpty(traceId)){
                map.put("traceId",traceId);
            }

            if(!TextUtils.isEmpty(functionId)){
                map.put("functionId",functionId);
            }

            if(!TextUtils.isEmpty(floorId)){
                map.put("floorId",floorId);
            }

            return map;
        }
    }

}
