/*
 * Holds the fields of one error report, which callers fill in directly, and in toString serializes
 * part of them into a JSON string, adding the SDK version, the current thread name and a
 * timestamp. Of the fields, toString reads only module, templateId, errorMsg, errorInfo, code,
 * type, eventName, traceId and version.
 */
package app.image.live;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报异常信息统计处理类
 */
public final class ErrorReport {
    public String sessionId;
    // 模块名称
    public String module;
    public String templateId;
    public String eventName;
    public String traceId;
    public String version;
    public Throwable errorInfo;
    // customise error message
    public String errorMsg;
    public Map<String, String> extras;
    public int code;
    // 错误类型
    public String type;
    public String networkType;
    public String deviceId;
    public String newArch;
    public String pageName;
    public String pageType;

    @NonNull
    @Override
    public final String toString() {
        try {
            JSONObject params = new JSONObject();
            // 模块名称
            params.put("module", module);
            params.put("templateId", templateId);
            params.put("sdkVersion", TaroNative.INSTANCE.getSdkVersion());
            // 当前线程名称(主线程/子线程)
            params.put("currentThread", Thread.currentThread().getName());
            // 错误描述
            params.put("errorMsg", errorMsg);
            params.put("page", null);
            params.put("errorInfo", this.errorInfo);
            // errorCode
            params.put("code", code);
            // errorType
            params.put("type", this.type);
            params.put("eventName", eventName);
            params.put("traceId", this.traceId);
            // 触发时间，单位:ms
            params.put("currentTime", System.currentTimeMillis());
            // TextUtils.isEmpty is true for both null and "", so the version key is present only
            // when it has real content.
            if (!TextUtils.isEmpty(version)) {
                params.put("version", version);
            }

            return params.toString();
        } catch (Exception e) {
            // ignore
        }
        // Reached only when building the JSON throws; it returns an empty string instead of
        // passing the exception on, which keeps the @NonNull contract.
        return "";
    }
}
