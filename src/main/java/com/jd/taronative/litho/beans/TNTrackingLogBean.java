/*
 * Builds one JSON log record for a template. create copies module, template id and version from
 * the info, or leaves them null when info is null; the chained setters fill in the rest; toString
 * writes every field into a single JSON object string.
 */
package com.jd.taronative.litho.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板渲染跟踪日志：模板信息加上级别、阶段、子阶段和消息，由 TaroNativeUtils 的 positiveLog/negativeLog 打印。
 */
public class TNTrackingLogBean {
    private String module;
    private String templateId;
    private String version;
    /**
     * A record is logged at "info" unless level() is called.
     */
    private String level = "info";
    private String state;
    private String subState;
    private String message;

    public static TNTrackingLogBean create(TNTemplateInfo info) {
        TNTrackingLogBean bean = new TNTrackingLogBean();
        if (info != null) {
            bean.module = info.getModule();
            bean.templateId = info.getTemplateId();
            bean.version = info.getVersion();
        }
        return bean;
    }

    /**
     * Each setter returns this, so a record is built in one expression, such as
     * create(info).level("error").state(s).message(m).
     */
    public TNTrackingLogBean level(String level) {
        this.level = level;
        return this;
    }

    public TNTrackingLogBean state(String state) {
        this.state = state;
        return this;
    }

    public TNTrackingLogBean subState(String subState) {
        this.subState = subState;
        return this;
    }

    public TNTrackingLogBean message(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        // org.json drops a key when its value is null, so unset fields are missing from the output
        // rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("module", module);
            json.put("templateId", templateId);
            json.put("version", version);
            json.put("level", level);
            json.put("state", state);
            json.put("subState", subState);
            json.put("message", message);
        } catch (JSONException e) {
            // On a JSONException the whole record becomes an empty string, not a partial object.
            return "";
        }
        return json.toString();
    }
}
