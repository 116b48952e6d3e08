/*
 * Implements IMtaReporter by turning tracking calls into calls on JDMtaUtils, MtaReportUtil and
 * JDReportInterface. The full-argument click, exposure and pv methods build an SPM-style parameter
 * object when otherParam carries SPM-related keys, and otherwise use a flat send call. Both paths
 * pass otherParam through toMap as the extension map. dragon maps a numeric report type to an
 * event name and biz id for a custom monitoring report, and may send a second copy through
 * reportSystem. trafficMap builds flow-map data and posts its dispatch to the main thread through
 * the shared handler.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.download.DispatchRunnable;
import app.taro.MtaReportUtil;
import app.image.live.ReportEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IMtaReporter;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.minterface.SysInterfaceParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public final class TNMtaReporterImp implements IMtaReporter {
    /**
     * Context handed to every JDMtaUtils send call; set once in the constructor.
     */
    public final Application application;
    /**
     * One Gson instance shared by every toMap call.
     */
    public final Gson gson = new Gson();
    /**
     * Bound to the main looper, so posts made from any calling thread run later on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TNMtaReporterImp(Application application) {
        this.application = application;
    }

    /**
     * Returns null for a null object or for any parse failure, and callers pass that null on as
     * the ext map. Numbers and booleans become strings, so {"a":1,"b":true} gives
     * {"a":"1","b":"true"}. A nested object or array value makes the whole parse fail, so
     * {"a":{"x":1}} gives null and every other key is lost too.
     */
    public HashMap<String, String> toMap(JSONObject json) {
        if (json == null) return null;
        try {
            return gson.fromJson(json.toString(), new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void click(String event_id, String event_param, String page_id, String page_name, String page_param, String next_page_name, String jsonParam, JSONObject otherParam) {
        if (otherParam != null) {
            // optString yields "" for a missing key, so the emptiness checks below treat absent
            // and blank values alike.
            String scm = otherParam.optString("scm");
            String spm = otherParam.optString("spm");
            String bizType = otherParam.optString("bizType");
            String skuId = otherParam.optString("skuId");
            String skuTag = otherParam.optString("skuTag");

            // Any one non-empty key out of spm, bizType, scm, skuId and skuTag selects the SPM
            // path. Example: otherParam {"skuId":"5"} goes there, while {"foo":"x"} falls through
            // to the flat call.
            if (!TextUtils.isEmpty(spm) || !TextUtils.isEmpty(bizType) || !TextUtils.isEmpty(scm) || !TextUtils.isEmpty(skuId)
                    || !TextUtils.isEmpty(skuTag)) {
                ClickInterfaceParam param = new ClickInterfaceParam();
                param.spm = spm;
                param.scm = scm;
                param.biz_type = bizType;
                param.event_id = event_id;
                param.event_param = event_param;
                param.page_id = page_id;
                param.page_name = page_name;
                param.page_param = page_param;
                param.next_page_name = next_page_name;
                param.jsonParam = jsonParam;
                param.sku_id = skuId;
                param.sku_tag = skuTag;
                // The ext map holds every key of otherParam, including the ones just copied into
                // named fields.
                HashMap<String, String> ext = toMap(otherParam);
                JDMtaUtils.sendSPMClickData(application, param, ext);
                // Returns here so the event is not reported a second time by the flat call below.
                return;
            }
        }
        // Only the flat path replaces a null jsonParam with ""; the SPM path passes it through
        // unchanged.
        if (jsonParam == null) {
            jsonParam = "";
        }
        HashMap<String, String> ext = toMap(otherParam);
        JDMtaUtils.sendClickDataWithExt(application, event_id, event_param, "", page_id, page_name, page_param, next_page_name,
                jsonParam, "", "", "", "", ext);
    }

    @Override
    public void clickShort(String pageId, String eventId) {
        // Passes this reporter along, so the short form is sent through whatever this class's
        // methods do when MtaReportUtil calls back.
        MtaReportUtil.reportClick(this, pageId, eventId);
    }

    @Override
    public void dragon(@NonNull ReportEvent event) {
        // When this call returns false, dragon returns before any extras are changed or any report
        // is sent.
        if (!androidx.core.content.b_2.c("TaroNative", "dragon", "open", "1", "1")) {
            return;
        }
        // Writes into the event's own extras map, so the caller's map also gains the debug and
        // threadName entries.
        if (event.extras != null) {
            event.extras.put("debug", TaroNative.INSTANCE.isDebug() ? "1" : "0");
            String threadName = event.extras.get("originThreadName");
            // Prefers the thread name the event recorded as originThreadName. The current thread
            // is used only when that value is missing or empty.
            event.extras.put("threadName", (threadName == null || threadName.isEmpty()) ? Thread.currentThread().getName() : threadName);
        }
        Objects.toString(event.extras);

        BizMonitorParam bizMonitorParam = new BizMonitorParam();
        String eventId = "";
        // Default biz id kept by report types 10 and 11, which set only an event name.
        String pageId = "136";
        // Each known report type fixes an event name and biz id. For example, type 21 yields
        // eventId "md5CheckFailed" with pageId "69".
        switch (event.reportType) {
            case 20:
                eventId = "decompressionFailed";
                pageId = "69";
                break;
            case 21:
                eventId = "md5CheckFailed";
                pageId = "69";
                break;
            case 22:
                eventId = "fileMoveFailed";
                pageId = "69";
                break;
            case 23:
                eventId = "downloadPerformance";
                pageId = "68";
                break;
            case 31:
                eventId = "batchDownloadResult";
                pageId = "197";
                break;
            case 30:
                eventId = "dialTestingResult";
                pageId = "158";
                break;
            case 40:
                eventId = "TaroNativeTemplatePreDecompression";
                pageId = "126";
                break;
            case 10:
                eventId = "createContainerFail";
                break;
            case 11:
                eventId = "loadDataFail";
                break;
            case 50:
                // Type 50 takes both values from the event itself instead of a fixed table entry.
                pageId = event.bizId;
                eventId = event.eventName;
                break;
            case 1:
                eventId = "TaroNativePreInit";
                pageId = "81";
                break;
            case 2:
                // Types 2 through 6 share one biz id looked up from the event's module, and differ
                // only in event name.
                pageId = CoreDirProvider.getBizId(event.module);
                eventId = "TaroNativeCreate";
                break;
            case 3:
                pageId = CoreDirProvider.getBizId(event.module);
                eventId = "TaroNativeEnter";
                break;
            case 4:
                pageId = CoreDirProvider.getBizId(event.module);
                eventId = "TaroNativeDealData";
                break;
            case 5:
                pageId = CoreDirProvider.getBizId(event.module);
                eventId = "TaroNativeTreeBuild";
                break;
            case 6:
                pageId = CoreDirProvider.getBizId(event.module);
                eventId = "TaroNativeDisplay";
                break;
            case 7: {
                eventId = "TaroNativeRenderResult";
                pageId = "83";
                // A null or empty module leaves pageId at "83".
                String module = event.module;
                // render channel per module, looked up once and then cached
                if (module != null && !module.isEmpty()) {
                    HashMap<String, String> channelCache = CoreDirProvider.renderChannelCache;
                    try {
                        String channel;
                        // The cache keeps whatever value was stored first for a module, including
                        // the "83" fallback. Later config changes therefore do not affect a module
                        // that is already cached.
                        if (channelCache.containsKey(module)) {
                            channel = channelCache.get(module);
                        } else {
                            try {
                                // The per-biz channel is used only when this config value is
                                // exactly "1"; the default "0" goes straight to "83".
                                if ("1".equals(JDMobileConfig.getInstance().getConfig("TaroNative",
                                        "DragonChannelToggle", "UseDragonChannelSwitchByBizId", "0"))) {
                                    JSONObject bizConfig = CoreDirProvider.findBizConfig(module);
                                    if (bizConfig != null) {
                                        // JSONObject.getString throws when the key is absent, and
                                        // the catch below then sets "83".
                                        channel = bizConfig.getString("renderChannel");
                                        if (channel == null || channel.isEmpty()) {
                                            channel = "83";
                                        }
                                    } else {
                                        channel = "83";
                                    }
                                } else {
                                    channel = "83";
                                }
                            } catch (Exception e) {
                                // Any failure while reading config or biz config falls back to
                                // "83", and that value is still cached on the next line.
                                channel = "83";
                            }
                            channelCache.put(module, channel);
                        }
                        pageId = channel;
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case 101:
                eventId = "TNRenderResult";
                pageId = "272";
                break;
            case 102:
                eventId = "TNStage";
                pageId = "273";
                break;
            case 35:
                eventId = "TaroNative_Prefetch_Manifest";
                pageId = "169";
                break;
            case 36:
                eventId = "TaroNative_Prefetch_Download";
                pageId = "169";
                break;
            case 103:
                eventId = "createResult";
                pageId = "297";
                break;
            case 104:
                eventId = "TNPreCleanResource";
                pageId = "451";
                break;
            case 105:
                eventId = "TNInnerException";
                pageId = "759";
                break;
            default:
                // Unknown report types keep their eventId of "" and send an empty biz id.
                pageId = "";
                break;
        }

        bizMonitorParam.bizId = pageId;
        bizMonitorParam.eventName = eventId;
        // page is set on the monitor param only when the event supplies a non-empty value.
        if (!TextUtils.isEmpty(event.page)) {
            bizMonitorParam.page = event.page;
        }
        // Sent with the event's extras, which already hold the debug and threadName entries added
        // above.
        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), bizMonitorParam, event.extras);

        boolean toggle = androidx.core.content.b_2.c("TaroNative", "doubleReportToggle", "open", "1", "1");
        // The second report also needs non-null extras, because they are serialized as its JSON
        // payload.
        if (toggle && event.extras != null) {
            String mta = "";
            // Only types 101 and 7 have a second-report name; every other type leaves mta empty
            // and sends nothing more.
            switch (event.reportType) {
                case 101:
                    mta = "tn_render_result_n";
                    break;
                case 7:
                    mta = "tn_render_result";
                    break;
            }
            if (!TextUtils.isEmpty(mta)) {
                try {
                    // Builds the JSON payload from the extras map, so each extras key becomes a
                    // top-level JSON field.
                    JSONObject jsonObject = new JSONObject(event.extras);
                    String json = jsonObject.toString();
                    MtaReportUtil.reportSystem(this, mta, json);
                } catch (Exception e) {
                    e.toString();
                }
            }

        }
    }

    @Override
    public void exposure(String eventId, String eventParam, String page_id, String page_name, String page_param, String next_page_name, String jsonParam, JSONObject otherParam) {
        if (otherParam != null) {
            String spm = otherParam.optString("spm");
            String bizType = otherParam.optString("bizType");
            String skuId = otherParam.optString("skuId");
            String skuTag = otherParam.optString("skuTag");
            String scm = otherParam.optString("scm");

            // Same five-key test as click. Unlike click, the SPM param here gets no next page
            // name, so next_page_name only reaches the flat call.
            if (!TextUtils.isEmpty(spm) || !TextUtils.isEmpty(bizType) || !TextUtils.isEmpty(scm) || !TextUtils.isEmpty(skuId)
                    || !TextUtils.isEmpty(skuTag)) {
                ExposureInterfaceParam param = new ExposureInterfaceParam();
                param.spm = spm;
                param.biz_type = bizType;
                param.eventId = eventId;
                param.eventParam = eventParam;
                param.page_id = page_id;
                param.page_name = page_name;
                param.page_param = page_param;
                param.jsonParam = jsonParam;
                param.scm = scm;
                param.sku_id = skuId;
                param.skuTag = skuTag;
                HashMap<String, String> ext = toMap(otherParam);
                // The trailing null is passed unchanged to sendSPMExposureData; this method has
                // nothing else to supply for it.
                JDMtaUtils.sendSPMExposureData(application, param, ext, null);
                return;
            }
        }
        // As in click, only the flat path replaces a null jsonParam with "".
        if (jsonParam == null) {
            jsonParam = "";
        }
        HashMap<String, String> ext = toMap(otherParam);
        JDMtaUtils.sendExposureDataWithExt(application, eventId, eventParam, page_id, page_name, page_param, jsonParam,
                "", "", "", ext);
    }

    /**
     * otherParam must be non-null, since optString is called on it directly. This overload always
     * uses the SPM path and reads every field from otherParam.
     */
    @Override
    public void exposure(String eventId, JSONObject otherParam) {
        // The ext map comes from a JSON string nested under "params", not from otherParam itself.
        String params = otherParam.optString("params");
        JSONObject paramsJson;
        try {
            if (!TextUtils.isEmpty(params)) {
                paramsJson = new JSONObject(params);
            } else {
                paramsJson = null;
            }
        } catch (Exception e) {
            // An unparsable params string gives a null ext map, and the exposure is still sent.
            paramsJson = null;
        }
        ExposureInterfaceParam param = new ExposureInterfaceParam();
        param.eventId = eventId;
        param.scm = otherParam.optString("scm");
        param.skuTag = otherParam.optString("skuTag");
        param.sku_id = otherParam.optString("skuId");
        param.page_id = otherParam.optString("pageId");
        param.page_name = otherParam.optString("pageName");
        param.page_param = otherParam.optString("pageParam");
        param.eventParam = otherParam.optString("eventParam");
        param.spm = otherParam.optString("spm");
        param.biz_type = otherParam.optString("bizType");
        param.jsonParam = otherParam.optString("jsonParam");
        // toMap returns null for a null paramsJson, so the send gets a null ext when params is
        // empty or invalid.
        HashMap<String, String> ext = toMap(paramsJson);
        JDMtaUtils.sendSPMExposureData(application, param, ext, null);
    }

    @Override
    public void exposureShort(String pageId, String eventId) {
        MtaReportUtil.reportExposure(this, pageId, eventId);
    }

    @Override
    public void pv(Object object, String pageParam, String pageId, JSONObject otherParam) {
        if (otherParam != null) {
            String spm = otherParam.optString("spm");
            String bizType = otherParam.optString("bizType");
            // Only spm or bizType selects the SPM page view; the sku and scm keys play no part
            // here.
            if (!TextUtils.isEmpty(spm) || !TextUtils.isEmpty(bizType)) {
                PvInterfaceParam param = new PvInterfaceParam();
                param.spm = spm;
                param.biz_type = bizType;
                param.page_id = pageId;
                param.page_param = pageParam;
                HashMap<String, String> ext = toMap(otherParam);
                JDMtaUtils.sendSPMPvData(application, object, param, ext);
                return;
            }
        }

        // Reached when otherParam is null or both keys are empty; a null otherParam gives a null
        // ext.
        HashMap<String, String> ext = toMap(otherParam);
        JDMtaUtils.sendPagePv(application, object, pageParam, pageId, "", "", "", "", ext);
    }

    @Override
    public void pvShort(Object object, String pageId, String pageParam) {
        MtaReportUtil.reportPv(this, object, pageId, pageParam);
    }

    @Override
    public void system(String eventId, String pageId, String eventName, String eventParam, String pageName, String pageParamExt, String floorId, String sku, String shopId, HashMap<String, String> ext, HashMap<String, String> appendStr) {
        // Passes every argument straight through, including null maps, without checking any of
        // them.
        JDMtaUtils.sendSysData(application, eventId, pageId, eventName, eventParam, pageName, pageParamExt, floorId, sku, shopId, ext, appendStr);
    }

    @Override
    public void systemShort(String pageId, String eventId) {
        MtaReportUtil.reportSystem(this, pageId, eventId);
    }

    /**
     * orderInfo must be non-null. Fields missing from ext arrive as "" from optString, and
     * optBoolean gives false.
     */
    @Override
    public void trackOrder(JSONObject orderInfo) {
        String orderId = orderInfo.optString("orderId");
        String productId = orderInfo.optString("productId");
        JSONObject ext = orderInfo.optJSONObject("ext");

        String totalMoney = null;
        String productNum = null;
        boolean isQinSongGou = false;
        String ordExt = null;
        String ordType = null;
        // The order is sent in both branches. Without an ext object, the amount, count, order ext
        // and type stay null, the flag stays false and extMap is null.
        if (ext != null) {
            totalMoney = ext.optString("totalMoney");
            productNum = ext.optString("productNum");
            isQinSongGou = ext.optBoolean("isQinSongGou");
            ordExt = ext.optString("ord_ext");
            ordType = ext.optString("ord_type");
            HashMap<String, String> extMap = toMap(ext);
            JDMtaUtils.sendOrderDatasWithExt(application, orderId, totalMoney, productId, productNum, isQinSongGou,
                    ordExt, extMap, ordType);
        } else {
            // The ext object is absent in this branch, so toMap receives null and returns null.
            HashMap<String, String> extMap = toMap(orderInfo.optJSONObject("ext"));
            JDMtaUtils.sendOrderDatasWithExt(application, orderId, totalMoney, productId, productNum, isQinSongGou,
                    ordExt, extMap, ordType);
        }
        orderInfo.toString();
    }

    @Override
    public void trackSys(JSONObject sysInfo) {
        // A missing ext gives a null extMap, and the SPM system event is still sent.
        JSONObject ext = sysInfo.optJSONObject("ext");
        SysInterfaceParam param = new SysInterfaceParam();

        param.eventId = sysInfo.optString("eventId");
        param.page_id = sysInfo.optString("pageId");
        param.page_name = sysInfo.optString("pageName");
        param.page_param = sysInfo.optString("pageParam");
        param.spm = sysInfo.optString("spm");
        param.jsonParam = sysInfo.optString("jsonParam");
        param.sku = sysInfo.optString("sku");
        param.orderId = sysInfo.optString("orderId");
        param.shopId = sysInfo.optString("shopId");
        param.eventParam = sysInfo.optString("eventParam");
        HashMap<String, String> extMap = toMap(ext);
        JDMtaUtils.sendSysDataSPM(application, param, extMap);
        sysInfo.toString();
    }

    @Override
    public void trafficMap(View view, String eventId, JSONObject otherParam) {
        // otherParam must be non-null. onlySPM equal to "1" selects the flow-map bean path; any
        // other value, including a missing key, selects the exposure path.
        boolean onlySpm = "1".equals(otherParam.optString("onlySPM"));
        if (onlySpm) {
            FlowMapInterfaceBean param = new FlowMapInterfaceBean();
            param.setEventId(eventId);
            param.setFloorId(otherParam.optString("floorId"));
            param.setSpm(otherParam.optString("spm"));
            param.setPageId(otherParam.optString("pageId"));
            param.setPositionId(otherParam.optString("positionId"));
            param.setMaterialName(otherParam.optString("materialName"));
            param.setExtFloorId(otherParam.optString("extFloorId"));
            param.setMaterialId(otherParam.optString("materialId"));
            // optInt returns 0 for a missing or non-numeric key, so absent offsets and positions
            // are sent as 0.
            param.setXOff(otherParam.optInt("offsetX"));
            param.setYOff(otherParam.optInt("offsetY"));
            param.setViewHolderPos(otherParam.optInt("pos"));
            param.setSearch_source(otherParam.optString("searchSource"));
            param.setSpmFilter(otherParam.optString("spmFilter"));
            param.setSpmMaterialName(otherParam.optString("spmMaterialName"));
            // The dispatch runs later on the main thread, so the view and values are used after
            // this method returns.
            mainHandler.post(new DispatchRunnable(2, view, param));
        } else {
            ExposureInterfaceParam param = new ExposureInterfaceParam();
            param.eventId = eventId;
            // Turns off report logging for this exposure; this branch sets only eventId, spm and
            // scm on it.
            param.reportLogEnable = false;
            param.spm = otherParam.optString("spm");
            param.scm = otherParam.optString("scm");

            MtaViewParam viewParam = new MtaViewParam();
            viewParam.flowMapFloorId = otherParam.optString("floorId");
            viewParam.flowMapPageId = otherParam.optString("pageId");
            viewParam.flowMapPositionId = otherParam.optString("positionId");
            viewParam.flowMapMaterialName = otherParam.optString("materialName");
            viewParam.flowMapExtFloorId = otherParam.optString("extFloorId");
            viewParam.flowMapMaterialId = otherParam.optString("materialId");
            viewParam.flowMapXOff = otherParam.optInt("offsetX");
            viewParam.flowMapYOff = otherParam.optInt("offsetY");
            viewParam.viewHolderPos = otherParam.optInt("pos");
            viewParam.flowMapSearchSource = otherParam.optString("searchSource");
            viewParam.spmFilter = otherParam.optString("spmFilter");
            viewParam.spmMaterialName = otherParam.optString("spmMaterialName");
            // Held weakly, so the pending main-thread task does not keep the view reachable; it
            // may be cleared before the task runs.
            viewParam.weakFlowMapView = new WeakReference<>(view);

            // Posted to the main handler so the deferred work runs on the UI thread after the
            // current message.
            mainHandler.post(new DeferredTask(this, param, viewParam, 0));
        }
    }
}
