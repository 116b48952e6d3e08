/*
 * Stand-in for the analytics (click, exposure, page-view, order) upload client: events are not sent to a
 * server; each one is built from its arguments into a record kept in a bounded local queue, and the last event
 * id and the latest exposure SPM values are tracked from those records. The flow-map switch is the overlay's own
 * (MtaPopUtil) together with the server config's (the storage ConfigManager stand-in).
 */
package com.weltetia.jdsdk.mta;

import android.content.Context;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public final class JDMtaUtils {
    private static final String TAG = "JDMtaUtils";
    private static final int MAX_EVENTS = 200;
    private static final int MAX_SPM = 10;

    private static final Deque<JDJSONObject> EVENTS = new ArrayDeque<>();
    private static final Deque<String> EXPOSURE_SPM = new ArrayDeque<>();
    private static volatile String lastEventId = "";
    private static volatile String mtaContent = "";
    private static volatile String mtaContentUnion = "";
    private static volatile boolean acceptedProtocol;
    private static volatile boolean rollBack;

    private JDMtaUtils() {
    }

    private static void record(String type, Context context, String eventId, Object... fields) {
        JDJSONObject event = new JDJSONObject();
        event.put("type", type);
        event.put("time", System.currentTimeMillis());
        event.put("context", context == null ? "" : context.getClass().getName());
        if (eventId != null) {
            event.put("eventId", eventId);
            if (!eventId.isEmpty()) {
                lastEventId = eventId;
            }
        }
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Object value = fields[i + 1];
            if (value != null) {
                event.put(String.valueOf(fields[i]), value instanceof String || value instanceof Map
                        ? value : JDJSON.toJSON(value));
            }
        }
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.removeFirst();
            }
            EVENTS.addLast(event);
        }
        if (OKLog.D) {
            OKLog.d(TAG, event.toJSONString());
        }
    }

    private static void recordSpm(Object param) {
        JDJSONObject json = param == null ? null : (JDJSONObject) JDJSON.toJSON(param);
        String spm = json == null ? "" : json.optString("spm");
        if (spm.isEmpty()) {
            return;
        }
        synchronized (EXPOSURE_SPM) {
            if (EXPOSURE_SPM.size() >= MAX_SPM) {
                EXPOSURE_SPM.removeFirst();
            }
            EXPOSURE_SPM.addLast(spm);
        }
    }

    // ---- state ----

    public static void acceptProtocal(boolean accepted) {
        acceptedProtocol = accepted;
    }

    public static void setRollBackFlag(boolean flag) {
        rollBack = flag;
    }

    /**
     * The flow map (on-screen event overlay) is on once an analyst opened it (MtaPopUtil's switch) while the
     * server config has the overlay on: the same two switches MtaPopUtil checks.
     */
    public static boolean isFlowMapEnable() {
        return MtaPopUtil.isFlowMapEnable && ConfigManager.instance().isEnabled();
    }

    public static String getLastEventId() {
        return lastEventId;
    }

    /** The latest exposure SPM values, comma separated, oldest first. */
    public static String getLatestEpSpmList() {
        synchronized (EXPOSURE_SPM) {
            return String.join(",", EXPOSURE_SPM);
        }
    }

    /** The event ids of the recorded events, oldest first, comma separated. */
    public static String getUserPathData() {
        List<String> ids = new ArrayList<>();
        synchronized (EVENTS) {
            for (JDJSONObject event : EVENTS) {
                String id = event.optString("eventId");
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return String.join(",", ids);
    }

    /** Campaign source values come from the server-side session; none without it. */
    public static String getJdv() {
        return "";
    }

    public static String getUnpl() {
        return "";
    }

    public static void setMtaContent(Context context, String content) {
        mtaContent = content == null ? "" : content;
    }

    public static void setMtaContentUnion(String content) {
        mtaContentUnion = content == null ? "" : content;
    }

    public static void setMtaWebViewParam(Object page, Object webViewContainer) {
        record("webViewParam", null, null, "page", page == null ? null : page.getClass().getName(),
                "container", webViewContainer == null ? null : webViewContainer.getClass().getName());
    }

    // ---- SPM events ----

    public static void sendSPMClickData(Context context, ClickInterfaceParam param, Map<String, String> ext) {
        record("spmClick", context, null, "param", param, "ext", ext);
    }

    public static void sendSPMClickDataAuto(Context context, ClickInterfaceParam param, Map<String, String> ext) {
        record("spmClickAuto", context, null, "param", param, "ext", ext);
    }

    public static void sendSPMExposureData(Context context, ExposureInterfaceParam param, Map<String, String> ext,
                                           MtaViewParam viewParam) {
        recordSpm(param);
        record("spmExposure", context, null, "param", param, "ext", ext, "view", viewParam);
    }

    public static void sendSPMExposureDataList(Context context, ExposureInterfaceParam param, Map<String, String> ext,
                                               List<MtaViewParam> viewParams) {
        recordSpm(param);
        record("spmExposure", context, null, "param", param, "ext", ext, "views", viewParams);
    }

    public static void sendSPMPvData(Context context, Object page, PvInterfaceParam param, Map<String, String> ext) {
        record("spmPv", context, null, "page", page instanceof String ? page : pageName(page), "param", param, "ext", ext);
    }

    public static void sendSPMPvDataAuto(Context context, Object page, PvInterfaceParam param, Map<String, String> ext,
                                         String pageHash) {
        record("spmPvAuto", context, null, "page", pageName(page), "param", param, "ext", ext, "hash", pageHash);
    }

    public static void sendSysDataSPM(Context context, Object param, Map<String, String> ext) {
        record("spmSys", context, null, "param", param, "ext", ext);
    }

    public static void doH5SpmPvByJs(String associateId, String spm, String url, String pageName, String pageParam) {
        record("h5Pv", null, null, "associateId", associateId, "spm", spm, "url", url, "pageName", pageName,
                "pageParam", pageParam);
    }

    // ---- classic events ----

    public static void onClick(Context context, String eventId, String page, String eventParam) {
        record("click", context, eventId, "page", page, "eventParam", eventParam);
    }

    public static void onClick(Context context, String eventId, String page, String eventParam, String pageParam) {
        record("click", context, eventId, "page", page, "eventParam", eventParam, "pageParam", pageParam);
    }

    public static void onClickWithPageId(Context context, String eventId, String page, String eventParam,
                                         String pageId) {
        record("click", context, eventId, "page", page, "eventParam", eventParam, "pageId", pageId);
    }

    public static void onClickWithPageId(Context context, String eventId, String page, String eventParam,
                                         String pageParam, String pageId) {
        record("click", context, eventId, "page", page, "eventParam", eventParam, "pageParam", pageParam,
                "pageId", pageId);
    }

    public static void sendClickDataWithExt(Context context, String eventId, String eventParam, String eventFunc,
                                            String pageId, String pageName, String pageParam, String nextPageName,
                                            String jsonParam, Map<String, String> ext) {
        record("click", context, eventId, "eventParam", eventParam, "eventFunc", eventFunc, "pageId", pageId,
                "pageName", pageName, "pageParam", pageParam, "nextPageName", nextPageName, "jsonParam", jsonParam,
                "ext", ext);
    }

    public static void sendClickDataWithExt(Context context, String eventId, String eventParam, String eventFunc,
                                            String pageId, String pageName, String pageParam, String nextPageName,
                                            String jsonParam, String shopId, String skuTag, String orderId,
                                            String sku, Map<String, String> ext) {
        record("click", context, eventId, "eventParam", eventParam, "eventFunc", eventFunc, "pageId", pageId,
                "pageName", pageName, "pageParam", pageParam, "nextPageName", nextPageName, "jsonParam", jsonParam,
                "shopId", shopId, "skuTag", skuTag, "orderId", orderId, "sku", sku, "ext", ext);
    }

    public static void sendCommonData(Context context, String eventId, String eventParam, String eventFunc,
                                      Object page, String pageParam, String nextPageName, String pageId) {
        sendCommonData(context, eventId, eventParam, eventFunc, page, pageParam, nextPageName, pageId, "", "");
    }

    public static void sendCommonData(Context context, String eventId, String eventParam, String eventFunc,
                                      Object page, String pageParam, String nextPageName, String pageId,
                                      String pageName) {
        sendCommonData(context, eventId, eventParam, eventFunc, page, pageParam, nextPageName, pageId, pageName, "");
    }

    public static void sendCommonData(Context context, String eventId, String eventParam, String eventFunc,
                                      Object page, String pageParam, String nextPageName, String pageId,
                                      String pageName, String jsonParam) {
        record("click", context, eventId, "eventParam", eventParam, "eventFunc", eventFunc, "page", pageName(page),
                "pageParam", pageParam, "nextPageName", nextPageName, "pageId", pageId, "pageName", pageName,
                "jsonParam", jsonParam);
    }

    public static void sendEpData(Context context, String eventId, String eventParam, String pageId, String pageName,
                                  String pageParam, String jsonParam, Map<String, String> ext) {
        record("exposure", context, eventId, "eventParam", eventParam, "pageId", pageId, "pageName", pageName,
                "pageParam", pageParam, "jsonParam", jsonParam, "ext", ext);
    }

    public static void sendEpData(Context context, Object page, String pageId, String pageParam, String eventId,
                                  String eventParam, String shopId, String orderId, String skuTag) {
        record("exposure", context, eventId, "page", pageName(page), "pageId", pageId, "pageParam", pageParam,
                "eventParam", eventParam, "shopId", shopId, "orderId", orderId, "skuTag", skuTag);
    }

    public static void sendExposureData(Context context, ExposureInterfaceParam param, Object viewParams) {
        recordSpm(param);
        record("exposure", context, null, "param", param, "views", viewParams);
    }

    public static void sendExposureData(Context context, Object page, String pageId, String pageParam,
                                        String eventId, String eventParam, String shopId, String orderId,
                                        String skuTag) {
        record("exposure", context, eventId, "page", pageName(page), "pageId", pageId, "pageParam", pageParam,
                "eventParam", eventParam, "shopId", shopId, "orderId", orderId, "skuTag", skuTag);
    }

    public static void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId,
                                               String pageName, String pageParam, String jsonParam,
                                               Map<String, String> ext) {
        record("exposure", context, eventId, "eventParam", eventParam, "pageId", pageId, "pageName", pageName,
                "pageParam", pageParam, "jsonParam", jsonParam, "ext", ext);
    }

    public static void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId,
                                               String pageName, String pageParam, String jsonParam, String shopId,
                                               String skuTag, String orderId, Map<String, String> ext) {
        record("exposure", context, eventId, "eventParam", eventParam, "pageId", pageId, "pageName", pageName,
                "pageParam", pageParam, "jsonParam", jsonParam, "shopId", shopId, "skuTag", skuTag,
                "orderId", orderId, "ext", ext);
    }

    public static void sendExposureDataWithExt(Context context, String eventId, String eventParam, String eventFunc,
                                               String pageId, String pageName, String pageParam, String jsonParam,
                                               String shopId, String skuTag, String orderId, Map<String, String> ext) {
        record("exposure", context, eventId, "eventParam", eventParam, "eventFunc", eventFunc, "pageId", pageId,
                "pageName", pageName, "pageParam", pageParam, "jsonParam", jsonParam, "shopId", shopId,
                "skuTag", skuTag, "orderId", orderId, "ext", ext);
    }

    public static void sendPagePv(Context context, String pageName, String pageParam, String pageId, String shopId) {
        record("pv", context, null, "pageName", pageName, "pageParam", pageParam, "pageId", pageId, "shopId", shopId);
    }

    public static void sendPagePv(Context context, Object page, String pageId, String pageName, String pageParam,
                                  String orderId, String shopId) {
        record("pv", context, null, "page", pageName(page), "pageId", pageId, "pageName", pageName,
                "pageParam", pageParam, "orderId", orderId, "shopId", shopId);
    }

    public static void sendPagePv(Context context, Object page, String pageParam, String pageId, String pageName,
                                  String orderId, String shopId, String skuTag, Map<String, String> ext) {
        record("pv", context, null, "page", pageName(page), "pageParam", pageParam, "pageId", pageId,
                "pageName", pageName, "orderId", orderId, "shopId", shopId, "skuTag", skuTag, "ext", ext);
    }

    public static void sendSysData(Context context, String eventId, String eventParam, String eventFunc,
                                   String pageId, String pageName, String jsonParam, String pageParam,
                                   String shopId, String skuTag, Map<String, String> ext, Map<String, String> sysExt) {
        record("sys", context, eventId, "eventParam", eventParam, "eventFunc", eventFunc, "pageId", pageId,
                "pageName", pageName, "jsonParam", jsonParam, "pageParam", pageParam, "shopId", shopId,
                "skuTag", skuTag, "ext", ext, "sysExt", sysExt);
    }

    public static void sendOrderDatasWithExt(Context context, String orderId, String totalMoney, String productId,
                                             String productNum, boolean isQinSongGou, String orderExt,
                                             Map<String, String> ext, String orderType) {
        record("order", context, null, "orderId", orderId, "totalMoney", totalMoney, "productId", productId,
                "productNum", productNum, "qinSongGou", isQinSongGou, "orderExt", orderExt, "ext", ext,
                "orderType", orderType);
    }

    public static void onSaveProductOrderPage(String page) {
        record("orderPage", null, null, "page", page);
    }

    public static void onSavePackOrderPage(String page) {
        record("packOrderPage", null, null, "page", page);
    }

    public static void onSaveProductOrderPageWithSkuTag(String page, String skuTag) {
        record("orderPage", null, null, "page", page, "skuTag", skuTag);
    }

    private static String pageName(Object page) {
        if (page == null) {
            return "";
        }
        return page instanceof String ? (String) page : page.getClass().getName();
    }
}
