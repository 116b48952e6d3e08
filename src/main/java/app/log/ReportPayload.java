/*
 * Flat serializable report record built from one EventBuilder, with a different layout from
 * EventPayload. Device and session values are copied into short top-level fields, and the numeric
 * type comes from getEventTypeCode. The remaining data is packed into param_json as a JSON string.
 * The class is marked for worker-thread use.
 */
package app.log;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.branorio.bury.proguard.SerializerFieldsKeep;

@WorkerThread
@SerializerFieldsKeep
public class ReportPayload {

    // 基础信息部分
    private String      osv;

    private String      dvc;

    private String      osp;

    private String      apv;

    private String      jvr;

    private String      bsi;

    private String      payParam;

    private String      appId;

    private String      sessionKey;

    private String      ptKey;

    private String      appSource;

    private String      pin;

    // 可选参数
    @Nullable
    private String      ctp;       //主体id

    @Nullable
    private String      bid;       //主体事件id

    @Nullable
    private String      sty;       //事件分类

    private int         typ;       //事件类型

    @Nullable
    private String      paid;      //页面id

    private String      ctm;       //事件发生时间
    private String      ptm;       //页面发生时间

    private String      apn;

    private String      ex1;

    @Nullable
    private String      param_json;

    public ReportPayload(EventBuilder builder) {

        this.ptm = builder.pageTimestamp;

        TraceSession session = builder.sessionInfo;
        DeviceInfo2 device = session.deviceInfo;

        this.osv = device.osVersion;
        this.dvc = device.deviceName;
        this.osp = "Android";
        this.ex1 = device.appName;
        this.apv = device.appVersion;
        this.jvr = device.sdkVersion;
        this.bsi = device.sdkName;
        this.apn = device.appPackage;
        this.payParam = session.payParam;
        this.appId = session.appId;
        this.ptKey = session.ptKey;
        this.sessionKey = session.sessionKey;
        this.appSource = session.appSource;
        this.pin = session.pin;
        this.typ = builder.getEventTypeCode();
        // Epoch milliseconds as decimal text.
        this.ctm = String.valueOf(builder.eventTime);
        this.ctp = builder.sourceName;
        // Either "pageId|eventKey", the bare key, or null when there is no event key.
        this.bid = builder.buildPageId();

        JsonObject paramJson = new JsonObject();
        TraceSession theSession = builder.sessionInfo;
        paramJson.addProperty("rootState", theSession.deviceInfo.rootStatus);
        paramJson.addProperty("proxyState", theSession.deviceInfo.proxyStatus);
        paramJson.addProperty("appBuild", theSession.deviceInfo.appBuild);
        paramJson.addProperty("uuid", theSession.sessionId);
        // Session params are added after the fixed device fields and can replace them; the
        // builder's extra params come last and override both.
        JsonUtils.addAllProperties(paramJson, theSession.paramMap.params);
        int logLevel = builder.logLevelOverride;
        // For example, an override of 2 reports 2, while -1 with a session level of 1 reports 1.
        paramJson.addProperty("logLevel", logLevel == -1 ? theSession.logLevel : logLevel);
        paramJson.addProperty("eventTimeFmt", builder.eventTimeFmt);
        JsonUtils.addAllProperties(paramJson, builder.extraParams.params);
        // Passes through toJson, so null and empty values are dropped; a failure leaves param_json
        // null.
        this.param_json = JsonUtils.toJson(paramJson);

        this.sty = builder.style;
        // Same fallback chain as EventPayload's pageId: the explicit pageId, then the event key's
        // page prefix, then the session default, otherwise null.
        this.paid = !TextUtils.isEmpty(builder.pageId) ? builder.pageId : (!TextUtils.isEmpty(builder.pagePrefix) ? builder.pagePrefix : (!TextUtils.isEmpty(session.defaultPageId) ? session.defaultPageId : null));
    }
}
