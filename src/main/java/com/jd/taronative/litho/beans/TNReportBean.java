/*
 * Collects reporting data for one page or template load: identity fields, version and target
 * version, timestamps, a trace id and extension parameters. displayStr and enterStr render
 * selected fields as JSON-like strings, and displayStr also marks the bean as reported.
 * updateTraceId begins a new trace while keeping the previous id for async events until
 * resetOldTraceId clears it. The extension map is guarded by the bean's own lock.
 */
package com.jd.taronative.litho.beans;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 业务性能信息上报纬度 (el上报字段)
 */
public class TNReportBean {

    private TNReportBean() {
        // appType comes from the TaroNative controller, and is an empty string when no controller
        // is set.
        appType = TaroNative.INSTANCE.getController() == null ? "" : TaroNative.INSTANCE.getController().getAppType();
    }
    public static TNReportBean create() {
        return new TNReportBean();
    }


    /** ---------------------------- el 上报字段 start --------------------------- **/
    public String appType;
    //页面包名
    public String module;
    //页面链接
    public String currentState;
    //模板id
    public String templateId;
    //模板版本
    private String version = "null";
    public String msg; //自定义展示内容

    //目标版本
    private String targetVersion = "null";
    /** ----------------------------- el 上报字段 end ---------------------------- **/

    //创建事件使用的临时的traceId
    private UUID oldTraceId;
    //是否使用缓存创建
    public boolean isCreateUseCache = false;
    //使用缓存的状态码
    public long useCacheStatus = 0L;

    //整体创建耗时
    public long createTotalTime = 0L;
    //一次traceId(对应页面的创建到加载消耗)
    private UUID traceId = UUID.randomUUID();


    public long buildStartTime = 0L; //用于记录构建开始时间点
    public long enterTimestamp = 0, createTimestamp = 0,
            dealDataTimestamp = 0, buildTimestamp = 0;
    private String instanceInfo;
    private final AtomicBoolean isReport = new AtomicBoolean(false); //是否已经上报过
    //扩展属性
    private Map<String, String> extParams;
    /**
     * costTime is renderTs minus enterTimestamp; for example, an enterTimestamp of 1000 and a
     * renderTs of 1350 give "350". Any unset string field is printed as the text null inside its
     * quotes.
     */
    public String displayStr(long renderTs){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"appType\":\"").append(appType).append("\",");
        stringBuilder.append("\"templateId\":\"").append(templateId).append("\",");
        stringBuilder.append("\"module\":\"").append(module).append("\",");
        stringBuilder.append("\"version\":\"").append(version).append("\",");
        stringBuilder.append("\"displayTime\":\"").append(renderTs).append("\",");
        stringBuilder.append("\"costTime\":\"").append(renderTs - enterTimestamp).append("\"}");
        // The flag is set on every call, so hasReport turns true after the first display string is
        // built.
        isReport.set(true); //标记已经上报过了
        return stringBuilder.toString();
    }

    public String enterStr(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"appType\":\"").append(appType).append("\",");
        stringBuilder.append("\"templateId\":\"").append(templateId).append("\",");
        stringBuilder.append("\"module\":\"").append(module).append("\",");
        stringBuilder.append("\"version\":\"").append(version).append("\",");
        stringBuilder.append("\"enterTime\":\"").append(enterTimestamp).append("\"}");
        return stringBuilder.toString();
    }

    public long getAllTimestamp() {
        // Adds the four stage timestamps into a single sum.
        return createTimestamp + enterTimestamp + dealDataTimestamp + buildTimestamp;
    }

    public String getAsyncEventTraceId(){
        // Between updateTraceId and resetOldTraceId, async events keep the earlier trace id;
        // otherwise the current one is used.
        if(oldTraceId==null){
            return traceId.toString();
        }
        return oldTraceId.toString();
    }

    //返回扩展参数字符串
    public synchronized String getExtParamsStr(){
        // Returns null until putExtParams has been called once; after resetExtParams the map is
        // empty and prints as "{}".
        if(extParams!=null){
            return extParams.toString();
        }
        return null;
    }

    public String getInstanceInfo() {
        return instanceInfo;
    }

    public String getTargetVersion() {
        if(TextUtils.isEmpty(targetVersion)){
            return "";
        }
        return targetVersion;
    }

    public String getTraceId() {
        return traceId.toString();
    }

    public String getVersion() {
        if(TextUtils.isEmpty(version)){
            return "";
        }
        return version;
    }

    public boolean hasReport() {
        return isReport.get();
    }

    public Boolean isSameVersion() {
        // An empty target never matches. When neither version has been set, both hold "null", so
        // this returns true.
        if(TextUtils.isEmpty(targetVersion)){
            return false;
        }
        return targetVersion.equals(version);
    }

    //增加一个扩展字段
    public synchronized void putExtParams(@NonNull String key, @NonNull String value){
        if(extParams==null){
            // The map is created on the first put, under the same lock as reads and clears.
            extParams = new HashMap<>();
        }
        extParams.put(key, value);
    }

    //清理一下扩展字段
    public synchronized void resetExtParams(){
        if(extParams!=null){
            extParams.clear();
        }
    }

    //重置old traceId
    public void resetOldTraceId(){
        this.oldTraceId = null;
    }

    public void setInstanceInfo(String instanceInfo) {
        this.instanceInfo = instanceInfo;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setVersion(String version) {
        // Null or empty input is ignored, so the earlier version stays in place.
        if(TextUtils.isEmpty(version)){
            return;
        }
        this.version = version;
    }

    //更新一个新的traceId
    public void updateTraceId(){
        // The current id becomes the old one before a fresh random id replaces it, and the create
        // timestamp starts again from 0 for the new trace.
        oldTraceId = traceId;
        traceId = UUID.randomUUID();
        createTimestamp=0L;
    }
}
