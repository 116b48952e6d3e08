/*
 * Describes one business statistics event. reportType, bizId and eventName are fixed at
 * construction, and module, page and extras are set afterwards. toString renders them as JSON only
 * in debug mode.
 */
package app.image.live;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报业务信息统计处理类
 */
public final class ReportEvent {
    public final int reportType;
    public final String bizId;
    public final String eventName;
    public String module ="";
    public String page ="";
    public HashMap<String,String> extras;

    public ReportEvent(int reportType, String bizId, String eventName) {
        this.reportType = reportType;
        this.bizId = bizId;
        this.eventName = eventName;
    }

    /**
     * For events that need only a type; bizId and eventName both default to empty strings.
     */
    public static ReportEvent create(int reportType) {
        return new ReportEvent(reportType,"","");
    }

    @NonNull
    @Override
    public final String toString() {
        if (TaroNative.INSTANCE.isDebug()) {
            try {
                // Extras seed the JSON, so an extras entry using the same key as a fixed field is
                // overwritten by the put calls below.
                JSONObject params = extras == null ? new JSONObject() : new JSONObject(extras);
                params.put("reportType", reportType);
                params.put("bizId", bizId);
                params.put("eventName", eventName);
                // 模块名称
                params.put("module", module);
                params.put("page", page);
                return params.toString();
            } catch (Exception e) {
                // ignore
            }
        }
        // Outside debug mode, or when building the JSON fails, this falls back to Object's default
        // class-name-and-hash string.
        return super.toString();
    }
}
