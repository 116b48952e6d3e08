/*
 * Turns one finished network request into a single delimited log line and passes it to the
 * engine's net log tracer. traceNetLog is the entry point. It checks that logging is enabled, then
 * fills a header (CommonInfo), a business-outcome segment (BizType) and a request segment
 * (RequestType) from the setting, response and error. The outer toString joins those segments into
 * one line, which is capped at 4096 characters, prefixed with the truncation marker and a divider,
 * and written. Any Throwable raised along the way is caught and printed only when OKLog.D is set.
 */
package com.weltetia.jdsdk.network.toolbox;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Map;

/**
 * Holds one log record split into four independently rendered segments; each nested class formats
 * its own segment and the outer toString joins them in a fixed order.
 */
public class NetLogTracer {
    public static final String TAG = "NetLogTracer";
    private static final String DIVIDER = "|";
    public static final String SECTION = " - ";
    public static final String COMMA = ",";
    public static final String DEFAULT_VALUE = "$";
    private static final String IS_TRUNCATED = "";
    private static final String IS_NOT_TRUNCATED = "";
    /**
     * The segment fields are public and start null; toString skips any segment still null, so a
     * partly filled tracer still renders.
     */
    public CommonInfo mCommonInfo;
    public BizType mBizType;
    public RequestType mRequestType;
    public ExtraInfo mExtraInfo;
    /**
     * Replaced by traceNetLog once the rendered line exceeds 4096 characters, and always placed
     * before the line and a divider.
     */
    private String mTruncated = IS_NOT_TRUNCATED;

    public NetLogTracer() {

    }

    /**
     * Header segment; requestTimestamp is taken when the object is built, which in traceNetLog
     * happens after the request has finished, so it records logging time rather than start time.
     */
    public static class CommonInfo {
        public static final String LOG_LEVEL_INFO = "INFO";
        public static final String LOG_LEVEL_ERROR = "ERROR";
        private final static String MODULE_NAME = "network";
        private static final String LOG_VERSION = "";
        private final String logVersion = LOG_VERSION;
        public Long requestTimestamp = System.currentTimeMillis();
        public String traceId = DEFAULT_VALUE;
        public String requestId = DEFAULT_VALUE;
        private final String moduleName = MODULE_NAME;
        public String logLevel = LOG_LEVEL_INFO;
        public String placeholder1;
        public String placeholder2;
        public String placeholder3;
        public String placeholder4;
        public String placeholder5;
        public String placeholder6;

        /**
         * The fields are emitted in a fixed positional order so the columns stay aligned; every
         * placeholder slot gets a trailing divider even when empty, so with all six unset the line
         * ends in the module name followed by seven dividers.
         */
        @Override
        @NonNull
        public String toString() {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(requestTimestamp)
                    .append(DIVIDER)
                    .append(logLevel)
                    .append(logVersion)
                    .append(traceId)
                    .append(DIVIDER)
                    .append(requestId)
                    .append(DIVIDER)
                    .append(moduleName)
                    .append(DIVIDER);

            // TextUtils.isEmpty also covers null, so an unset placeholder adds nothing instead of
            // the text "null".
            if (!TextUtils.isEmpty(placeholder1))
                logBuilder.append(placeholder1);

            logBuilder.append(DIVIDER);
            if (!TextUtils.isEmpty(placeholder2))
                logBuilder.append(placeholder2);

            logBuilder.append(DIVIDER);
            if (!TextUtils.isEmpty(placeholder3))
                logBuilder.append(placeholder3);

            logBuilder.append(DIVIDER);
            if (!TextUtils.isEmpty(placeholder4))
                logBuilder.append(placeholder4);

            logBuilder.append(DIVIDER);
            if (!TextUtils.isEmpty(placeholder5))
                logBuilder.append(placeholder5);

            logBuilder.append(DIVIDER);
            if (!TextUtils.isEmpty(placeholder6))
                logBuilder.append(placeholder6);

            logBuilder.append(DIVIDER);

            return logBuilder.toString();
        }
    }

    /**
     * Business-outcome segment; executionTime is in milliseconds and businessKey carries the
     * request's function id.
     */
    public static class BizType {
        private static final String PREFIX = "";
        private static final String POSTFIX = ")";
        public String domain = PREFIX;
        public long executionTime = 0;
        public boolean success = false;
        public String businessErrorCode = PREFIX;
        public String businessKey = PREFIX;
        public String errorDetails = PREFIX;


        /**
         * Renders domain, execution time, success flag, business error code and business key, each
         * followed by a comma, then errorDetails with no trailing comma.
         */
        @Override
        @NonNull
        public String toString() {
            StringBuilder builder = new StringBuilder(PREFIX);
            builder.append(domain)
                    .append(COMMA)
                    .append(executionTime)
                    .append(COMMA)
                    .append(success ? "" : "")
                    .append(COMMA)
                    .append(businessErrorCode)
                    .append(COMMA)
                    .append(businessKey)
                    .append(COMMA);

            builder.append(errorDetails)
                    .append("");

            return builder.toString();
        }
    }

    /**
     * 网络请求
     */
    public static class RequestType {
        private static final String PREFIX = "RPC(";
        private static final String POSTFIX = ")";
        public static final String GET = "GET";
        public static final String POST = "POST";

        public String method = "";
        public String url;
        public String errorCode = "";
        public String businessParams = "";

        @Override
        @NonNull
        public String toString() {

            StringBuilder builder = new StringBuilder(PREFIX);
            builder.append(method)
                    .append(COMMA)
                    .append(url)
                    .append(COMMA)
                    .append(errorCode)
                    .append(COMMA);

            builder.append(businessParams)
                    .append("");

            return builder.toString();
        }
    }

    /**
     * Optional module segment built from two string maps; in traceNetLog both maps stay null.
     */
    public static class ExtraInfo {
        private static final String PREFIX = "MODULE(";
        private static final String POSTFIX = ")";
        public Map<String, String> moduleCommonInfo;
        public Map<String, String> extraInfo;

        @Override
        @NonNull
        public String toString() {
            StringBuilder result = new StringBuilder();
            if (moduleCommonInfo != null && !moduleCommonInfo.isEmpty()) {
                result.append(PREFIX);
                for (Map.Entry<String, String> entry : moduleCommonInfo.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // the built pair is not added to the result
                    new StringBuilder().append(key)
                            .append("=")
                            .append(value);
                }

                String log = result.toString();
                if (log.endsWith(COMMA)) {
                    log = log.substring(0, log.length() - 1);
                }
                result.append(log)
                        .append(POSTFIX);
            }

            if (extraInfo != null && !extraInfo.isEmpty()) {
                for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // the built pair is not added to the result
                    new StringBuilder().append(key)
                            .append("=")
                            .append(value);
                }

                String log = result.toString();
                if (log.endsWith(COMMA)) {
                    log = log.substring(0, log.length() - 1);
                }
                if (result.length() > 0) {
                    result.append(COMMA);
                }
                result.append(log);
            }
            return result.toString();
        }

        /**
         * True when at least one of the two maps is non-null and non-empty; the outer toString
         * uses it to leave the whole segment out.
         */
        public boolean isAvailable() {
            return !(moduleCommonInfo == null || moduleCommonInfo.isEmpty()) || !(extraInfo == null || extraInfo.isEmpty());
        }
    }

    /**
     * 以下为主要的逻辑代码
     */
    public static void traceNetLog(boolean isSuccess, HttpResponse httpResponse, HttpSetting httpSetting, HttpError httpError) {
        try {
            // The engine and its tracer are looked up again on each use rather than cached, and
            // they are checked once more before writing.
            if (JDHttpTookit.getEngine() == null || JDHttpTookit.getEngine().getNetLogTracer() == null) {
                return;
            }

            if (!JDHttpTookit.getEngine().getNetLogTracer().isEnable()) {
                return;
            }

            // Requests without a function id are never logged, since that id becomes the business
            // key.
            if (TextUtils.isEmpty(httpSetting.getFunctionId())) {
                return;
            }
            NetLogTracer mNetworkTracer = new NetLogTracer();

            mNetworkTracer.mCommonInfo = new CommonInfo();


            mNetworkTracer.mCommonInfo.logLevel = isSuccess ? CommonInfo.LOG_LEVEL_INFO : CommonInfo.LOG_LEVEL_ERROR;

            // With no response, traceId and requestId keep the default value.
            if (httpResponse != null) {
                mNetworkTracer.mCommonInfo.traceId = httpResponse.getTraceId();
                mNetworkTracer.mCommonInfo.requestId = httpResponse.getRequestId();
            }

            mNetworkTracer.mBizType = new BizType();
            if (!TextUtils.isEmpty(httpSetting.getHost())) {
                mNetworkTracer.mBizType.domain = httpSetting.getHost();
            }
            // Elapsed time is measured up to this moment, e.g. startProcessTime 1000 and now 1350
            // give 350.
            mNetworkTracer.mBizType.executionTime = System.currentTimeMillis() - httpSetting.startProcessTime;
            mNetworkTracer.mBizType.success = isSuccess;

            // The response code is preferred over the error's JSON code; with neither object
            // present, the code keeps its default.
            if (null != httpResponse) {
                mNetworkTracer.mBizType.businessErrorCode = String.valueOf(httpResponse.getCode());
            } else if (null != httpError) {
                mNetworkTracer.mBizType.businessErrorCode = String.valueOf(httpError.getJsonCode());
            }

            mNetworkTracer.mBizType.businessKey = httpSetting.getFunctionId();

            // Only the message of the exception's cause is recorded, not the exception's own
            // message; each link in the chain is null-checked first.
            if (httpError != null && httpError.getException() != null && httpError.getException().getCause() != null &&
                    !TextUtils.isEmpty(httpError.getException().getCause().getMessage())) {
                mNetworkTracer.mBizType.errorDetails = httpError.getException().getCause().getMessage();
            }

            mNetworkTracer.mRequestType = new RequestType();
            mNetworkTracer.mRequestType.url = httpSetting.getUrl();
            mNetworkTracer.mRequestType.method = httpSetting.isPost() ? RequestType.POST : RequestType.GET;

            // The HTTP status comes from the response if present, otherwise from the response
            // attached to the error; if neither exists, the default is kept.
            if (null != httpResponse) {
                mNetworkTracer.mRequestType.errorCode = String.valueOf(httpResponse.getStatusCode());
            } else {
                if (null != httpError && null != httpError.getHttpResponse()) {
                    mNetworkTracer.mRequestType.errorCode = String.valueOf(httpError.getHttpResponse().getStatusCode());
                }
            }

            mNetworkTracer.mRequestType.businessParams = httpSetting.getJsonParamsString();


            // Neither map is set, so isAvailable returns false and this segment does not appear in
            // the output.
            mNetworkTracer.mExtraInfo = new ExtraInfo();


            String result = mNetworkTracer.toString();
            // The limit is 4 * 1024 = 4096 characters, and only the first 4096 are kept; it is
            // applied before the marker and divider are prefixed, so the final line can be
            // slightly longer.
            if (result.length() > 4 * 1024) {
                mNetworkTracer.mTruncated = IS_TRUNCATED;
                result = result.substring(0, 4 * 1024);
            }

            result = mNetworkTracer.mTruncated + DIVIDER + result;

            if (JDHttpTookit.getEngine() != null && JDHttpTookit.getEngine().getNetLogTracer() != null) {
                JDHttpTookit.getEngine().getNetLogTracer().write2LogX(result);
            }
        } catch (Throwable throwable) {
            if (OKLog.D) {
                throwable.toString();
                throwable.printStackTrace();
            }
        }

    }


    /**
     * Produces "header - business,request[,module]": SECTION separates the header from the rest,
     * and commas separate the later segments.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        if (null != mCommonInfo) {
            stringBuilder.append(mCommonInfo);
        }

        // CommonInfo.toString always contains dividers and so is never empty; whenever mCommonInfo
        // is set, SECTION follows it.
        if (stringBuilder.length() > 0) {
            stringBuilder.append(SECTION);
        }

        if (null != mBizType) {
            stringBuilder.append(mBizType);
        }

        if (null != mRequestType) {
            String result = mRequestType.toString();

            // A comma goes before the request segment whenever anything precedes it, including the
            // bare SECTION when mBizType is null.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(COMMA);
            }

            stringBuilder.append(result);
        }


        // The module segment is added only when it has data, so an empty ExtraInfo adds neither a
        // comma nor text.
        if (null != mExtraInfo && mExtraInfo.isAvailable()) {
            String result = mExtraInfo.toString();

            if (stringBuilder.length() > 0) {
                stringBuilder.append(COMMA);
            }

            stringBuilder.append(result);
        }

        return stringBuilder.toString();
    }
}
