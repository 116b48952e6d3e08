package com.jd.taronative.api.interfaces;

import android.view.View;

import androidx.annotation.NonNull;

import app.image.live.ReportEvent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * mta上报接口
 * 提供相关mta上报的埋点，支持上报事件的上报和4个快捷埋点（pv、点击、曝光和系统事件）
 */
public interface IMtaReporter {

    /**
     * 外层快捷埋点
     * pv页面埋点
     * @param pageId     唯一的pageId
     * @param pageName   页面名称
     */
    void pvShort(Object activityContext, String pageId, String pageName);

    /**
     * 外层快捷埋点
     * 点击事件，注意点击和曝光需要保持数量级平衡
     * @param eventId    唯一的eventId
     * @param eventName  点击名称
     */
    void clickShort(String eventId, String eventName);
    
    /**
     * 外层快捷埋点
     * 曝光事件，注意点击和曝光需要保持数量级平衡
     * @param eventId    唯一的eventId
     * @param eventName  曝光名称
     */
    void exposureShort(String eventId, String eventName);

    /**
     * 外层快捷埋点
     * 系统事件上报
     * @param eventId   唯一的eventId
     * @param eventName 事件名称
     */
    void systemShort(String eventId, String eventName);


    /**
     * pv埋点
     * @param activityContext
     * @param pageId
     * @param pageName
     * @param ext
     */
    void pv(Object activityContext, String pageId, String pageName, JSONObject ext);


    /**
     * 通用点击上报封装
     * 注意点击和曝光需要保持数量级平衡
     * @param moduleId    模块id
     * @param pageName    页面名
     * @param eventId     事件ID
     * @param eventName   点击名称
     * @param srcBuId     上一层级的模块Id
     * @param pageId      页面id
     * @param factor      因子
     * @param extParam    拓展字典
     */
    void click(String moduleId,
               String pageName,
               String eventId,
               String eventName,
               String srcBuId,
               String pageId,
               String factor,
               JSONObject extParam);

    /**
     * 事件曝光上报
     * 注意点击和曝光需要保持数量级平衡
     * @param eventID    唯一的eventId
     * @param extraMap   拓展字典
     */
    void exposure(String eventID, JSONObject extraMap);

    /**
     * 通用曝光上报
     * 注意点击和曝光需要保持数量级平衡
     * @param moduleId    模块id
     * @param pageName    页面名
     * @param eventId     事件ID
     * @param eventName   曝光名称
     * @param srcBuId     上一层级的模块Id
     * @param pageId      页面id
     * @param factor      因子
     * @param extParam    拓展字典
     */
    void exposure(String moduleId,
                  String pageName,
                  String eventId,
                  String eventName,
                  String srcBuId,
                  String pageId,
                  String factor,
                  JSONObject extParam);

    /**
     * 此接口为获取trafficMap使用，业务直接使用即可，
     * 其他内部实现逻辑自己屏蔽
     * @param rootView 根视图，
     * @param bundleId 和rootView对应的bundleId
     * @param errorMap 包含错误上报多参数
     */
    void trafficMap(View rootView, String bundleId, JSONObject errorMap);
    /**
     * 系统事件上报
     * @param type
     * @param eventID
     * @param eventName
     * @param source
     */
    void system(String type,
                String code,
                String eventID,
                String eventName,
                String source,
                String template,
                String host,
                String errorMsg,
                String desc,
                HashMap<String, String> extra_,
                HashMap<String, String> extra);

    /**
     * 经营订单上报
     * @param orderInfo
     */
    void trackOrder(JSONObject orderInfo);

    /**
     * taronative鹰眼日志SysEvent上报
     * @param eventInfo
     */
    void trackSys(JSONObject eventInfo);

    void dragon(@NonNull ReportEvent event);

}
