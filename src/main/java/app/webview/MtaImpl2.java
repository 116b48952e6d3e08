/*
 * Implements the IMMta tracking interface on top of JDMtaUtils, routing click, exposure and
 * page-view reports either to the SPM-based calls or to the older JDMtaUtils calls. Shorter click
 * and exposure overloads fill trailing arguments with null and delegate to the longest one. That
 * overload looks up a SpmConfig for the event id and takes the SPM path only when a config exists
 * and isSpmDowngraded() is false; otherwise the legacy method gets the raw arguments. Page views
 * and common data use only the legacy calls, while sendEvent builds SPM parameters straight from a
 * MtaEntity. A single MtaPopUtil in flowMapUtil holds the flow-map state: initFlowMap creates it,
 * the resume and stop hooks forward to it, setViewflowMap tags views through it, and
 * flowMapOnDestroy drops it.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.mta.ExposureRvUtils;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.service.callback.ExposureStateListener;
import com.weltetia.service.entity.MtaEntity;
import com.weltetia.service.impl.IMMta;

import app.config.DefaultCallbacks;
import spm.SpmConfig;
import spm.SpmConfigLookup;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/** 基于 JDMtaUtils 的 MTA 埋点实现 */
public final class MtaImpl2 extends IMMta {

    /** flowMap 工具类 */
    public MtaPopUtil flowMapUtil;

    /**
     * 读取 ICSSDK.spmReport.isDowngrade SPM 上报降级开关
     * @return true 表示降级（走旧路径），false 表示不降级（走 SPM）
     */
    public static boolean isSpmDowngraded() {
        // The returned flag gates the SPM branch of the config-driven click and exposure methods
        // below, which send through SPM only when it is false and a SpmConfig exists for the event
        // id; it is read again on every report rather than stored in this class.
        return androidx.core.text.b_2.a("ICSSDK", "spmReport", "isDowngrade", "0", "1");
    }

    /**
     * 构建 MtaViewParam
     * @param view 需要检测曝光的 View
     * @return mtaViewReport 降级或 view 为 null 时返回 null
     */
    public static MtaViewParam buildViewParam(View view) {
        // With the fallback value "1", an absent mtaViewReport setting counts as downgraded and
        // null is returned; only a value other than "1" lets a view be attached. This check comes
        // first, so a downgraded switch yields null even for a non-null view.
        if ("1".equals(JDMobileConfig.getInstance().getConfig("ICSSDK", "mtaViewReport", "isDowngrade", "1"))) {
            return null;
        }
        if (view == null) {
            return null;
        }
        MtaViewParam viewParam = new MtaViewParam();
        // Only a weak reference is kept, so the parameter object does not by itself keep the view
        // alive, and whoever reads it must expect the referent to have been cleared.
        viewParam.weakFlowMapView = new WeakReference<>(view);
        return viewParam;
    }


    // ==================== 定制化处理 ====================

    @Override
    public boolean enableAccurateEp() {
        // Hard-wired to true; unlike the SPM and view-report paths, no configuration switch is
        // consulted here.
        return true;
    }

    // ==================== 生命周期 ====================

    @Override
    public void flowMapOnResume() {
        try {
            // Needs both the global flow-map switch and an earlier initFlowMap. If the switch was
            // off when initFlowMap ran, flowMapUtil was never assigned and this does nothing.
            // Exceptions from MtaPopUtil are caught here, so they never leave the lifecycle
            // callback.
            if (JDMtaUtils.isFlowMapEnable()
                    && flowMapUtil != null) {
                flowMapUtil.onResume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void flowMapOnStop() {
        // Same guards as flowMapOnResume: onStop is forwarded only while the helper exists and the
        // switch is on.
        try {
            if (JDMtaUtils.isFlowMapEnable()
                    && flowMapUtil != null) {
                flowMapUtil.onStop();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void flowMapOnDestroy() {
        // Dropping the reference releases the MtaPopUtil built from the Activity in initFlowMap.
        // After this, resume, stop and setViewflowMap return without effect until initFlowMap runs
        // again.
        if (flowMapUtil != null) {
            flowMapUtil = null;
        }
    }

    @Override
    public void initFlowMap(Activity activity, String pageId) {
        try {
            // Each enabled call builds a new helper for the given page id and replaces any
            // existing one, so a second call discards the first instance.
            if (JDMtaUtils.isFlowMapEnable()) {
                flowMapUtil = new MtaPopUtil(activity, pageId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initRVExp(int source, View root, int exposureTime, ExposureStateListener  stateListener) {
        // Only a RecyclerView root is handled; any other view, or null (instanceof is false for
        // null), is ignored.
        if (root instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) root;
            try {
                // The caller's listener is wrapped so that a null stateListener is tolerated; the
                // wrapper checks for null before each callback.
                final ExposureRvUtils exposureRvUtils = new ExposureRvUtils(source, recyclerView, exposureTime,
                        new ExposureStateWrapper(stateListener));
                // Exposure tracking is driven only by scroll events. The listener is not removed
                // here, so calling initRVExp again on the same RecyclerView adds a second listener
                // with its own ExposureRvUtils.
                recyclerView.addOnScrollListener(new ExposureScrollListener(exposureRvUtils));
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Forwards ExposureRvUtils callbacks to the caller's listener; with a null delegate, both
     * start and end callbacks are dropped.
     */
    private static final class ExposureStateWrapper implements ExposureStateListener {

        private ExposureStateListener delegate;

        public ExposureStateWrapper(ExposureStateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onExpStart(String skuId, int state) {
            if (delegate != null) {
                delegate.onExpStart(skuId, state);
            }
        }

        @Override
        public void onExpEnd(String skuId, int state, long stayTime) {
            if (delegate != null) {
                delegate.onExpEnd(skuId, state, stayTime);
            }
        }
    }

    /**
     * Bridges RecyclerView scroll callbacks to one ExposureRvUtils, which stays in use as long as
     * this listener remains registered on the view.
     */
    private static final class ExposureScrollListener
            extends RecyclerView.OnScrollListener {

        private ExposureRvUtils exposureRvUtils;

        public ExposureScrollListener(ExposureRvUtils exposureRvUtils) {
            this.exposureRvUtils = exposureRvUtils;
        }

        /**
         * Receives the scroll deltas in pixels and passes them on unchanged.
         */
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (exposureRvUtils != null) {
                exposureRvUtils.onScrolled(recyclerView, dx, dy);
            }
        }

        /**
         * Scroll state changes are passed through as received, with the same RecyclerView
         * instance.
         */
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (exposureRvUtils != null) {
                exposureRvUtils.onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    // ==================== 新版点击埋点 ====================

    @Override
    public void onClickWithPageId(Context pageContext, String eventId, String pageName, String eventParam, String pageParam, String pageId) {
        // Passes null as jsonParam, so the SPM path sends no JSON payload; the legacy path has no
        // jsonParam argument at all.
        onClickWithPageId(pageContext, eventId, pageName, eventParam, pageParam, pageId, null);
    }

    @Override
    public void onClickWithPageId(Context pageContext, String eventId, String pageName, String eventParam, String pageParam, String pageId, String jsonParam) {
        SpmConfig spmConfig = SpmConfigLookup.find(eventId); // 若降级标记为：0，则走 spm 埋点上报逻辑，否则走旧的逻辑
        // Example: an event id with a registered SpmConfig and the switch off goes to
        // sendSPMClickData, with spm and biz_type copied from the config. An unregistered id, or
        // any id while downgraded, goes to the legacy call. The lookup runs before the switch is
        // read.
        if (spmConfig != null && !isSpmDowngraded()) {
            ClickInterfaceParam clickJXParam = new ClickInterfaceParam();
            clickJXParam.event_id = eventId;
            clickJXParam.page_name = pageName;
            clickJXParam.event_param = eventParam;
            clickJXParam.page_param = pageParam;
            clickJXParam.page_id = pageId;
            clickJXParam.jsonParam = jsonParam;
            clickJXParam.spm = spmConfig.spm;
            clickJXParam.biz_type = spmConfig.bizType;
            // This overload has no ext map, so null is passed.
            JDMtaUtils.sendSPMClickData(pageContext, clickJXParam, null);
        }
        // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
        else {
            // The legacy call takes no jsonParam, so jsonParam reaches the report only on the SPM
            // path.
            JDMtaUtils.onClickWithPageId(pageContext, eventId, pageName, eventParam, pageParam, pageId);
        }
    }

    /**
     * Unlike onClickWithPageId, this overload also carries event_func, next_page_name and an ext
     * map, and the ext map is forwarded on both paths.
     */
    @Override
    public void sendClickDataWithExt(Context context, String event_id, String event_param, String event_func,
                                     String page_id, String page_name, String page_param,
                                     String next_page_name, String jsonParam, HashMap<String, String> ext) {
        // 从 SpmConfigLookup 查找 SPM 配置，有配置且未降级走 SPM，否则走旧链路
        SpmConfig spmConfig = SpmConfigLookup.find(event_id);
        if (spmConfig != null && !isSpmDowngraded()) {
            ClickInterfaceParam clickJXParam = new ClickInterfaceParam();
            clickJXParam.event_id = event_id;
            clickJXParam.event_param = event_param;
            clickJXParam.event_func = event_func;
            clickJXParam.page_id = page_id;
            clickJXParam.page_name = page_name;
            clickJXParam.page_param = page_param;
            clickJXParam.next_page_name = next_page_name;
            clickJXParam.jsonParam = jsonParam;
            // spm and biz_type always come from the looked-up config and never from the caller, so
            // changing an event's SPM means changing its SpmConfig entry.
            clickJXParam.spm = spmConfig.spm;
            clickJXParam.biz_type = spmConfig.bizType;
            JDMtaUtils.sendSPMClickData(context, clickJXParam, ext);
        } else { // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
            JDMtaUtils.sendClickDataWithExt(context, event_id, event_param, event_func, page_id, page_name,
                    page_param, next_page_name, jsonParam, ext);
        }
    }

    // ==================== 新版 PV 埋点 ====================

    @Override
    public void sendPagePv(Context context, Object object, String pageId, String pageName, String pageParam) {
        sendPagePv(context, object, pageId, pageName, pageParam, null);
    }

    @Override
    public void sendPagePv(Context context, Object object, String pageId, String pageName, String pageParam, String jsonParam) {
        final String strOrd = "";
        final String strShop = "";
        // 始终走 JDMtaUtils 原 PV 逻辑
        JDMtaUtils.sendPagePv(context, object, pageId, pageName, pageParam, strOrd, strShop);
    }

    // ==================== 新版 EP 曝光埋点 ====================

    @Override
    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam,
                           String eventId, String eventParam, String shopId, String orderId, String skuTag) {
        // jsonParam and view both default to null, so the SPM path sends no JSON and attaches no
        // view.
        sendEpData(context, pageObj, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag, null, null);
    }

    @Override
    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam,
                           String eventId, String eventParam, String shopId, String orderId, String skuTag,
                           String jsonParam) {
        // view defaults to null, so buildViewParam returns null and no view is attached.
        sendEpData(context, pageObj, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag, jsonParam, null);
    }

    @Override
    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam,
                           String eventId, String eventParam, String shopId, String orderId, String skuTag,
                           String jsonParam, View view) {
        SpmConfig spmConfig = SpmConfigLookup.find(eventId);
        // Same routing rule as the click methods: SPM only when a config exists for eventId and
        // the switch is not downgraded.
        if (spmConfig != null && !isSpmDowngraded()) { // 是否降级
            ExposureInterfaceParam exposureJXParam = new ExposureInterfaceParam();
            // No page name is passed to this overload; DefaultCallbacks.describe derives it from
            // the page object.
            exposureJXParam.page_name = DefaultCallbacks.describe(pageObj);
            exposureJXParam.page_id = pageId;
            exposureJXParam.page_param = pageParam;
            exposureJXParam.eventId = eventId;
            exposureJXParam.eventParam = eventParam;
            exposureJXParam.shopId = shopId;
            exposureJXParam.orderId = orderId;
            exposureJXParam.skuTag = skuTag;
            exposureJXParam.jsonParam = jsonParam;
            exposureJXParam.spm = spmConfig.spm;
            exposureJXParam.biz_type = spmConfig.bizType;
            // buildViewParam may return null (view report downgraded, or view null), in which case
            // the exposure is sent without a view; ext is null because this overload has none.
            JDMtaUtils.sendSPMExposureData(context, exposureJXParam, null, buildViewParam(view));
        } else { // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
            // The legacy call receives the page object instead of a name and takes neither
            // jsonParam nor view.
            JDMtaUtils.sendEpData(context, pageObj, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag);
        }
    }

    @Override
    public void sendEpData(Context context, String eventId, String eventParam, String pageId, String pageName,
                           String pageParam, String jsonParam, HashMap<String, String> ext) {
        // Delegates to the overload below with a null view.
        sendEpData(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, ext, null);
    }

    @Override
    public void sendEpData(Context context, String eventId, String eventParam, String pageId, String pageName,
                           String pageParam, String jsonParam, HashMap<String, String> ext, View view) {
        SpmConfig spmConfig = SpmConfigLookup.find(eventId);
        if (spmConfig != null && !isSpmDowngraded()) {
            ExposureInterfaceParam exposureJXParam = new ExposureInterfaceParam();
            exposureJXParam.eventId = eventId;
            exposureJXParam.eventParam = eventParam;
            exposureJXParam.page_id = pageId;
            // Here the caller supplies a page name, which still goes through
            // DefaultCallbacks.describe, as the page object does in the overloads above.
            exposureJXParam.page_name = DefaultCallbacks.describe(pageName);
            exposureJXParam.page_param = pageParam;
            exposureJXParam.jsonParam = jsonParam;
            exposureJXParam.spm = spmConfig.spm;
            exposureJXParam.biz_type = spmConfig.bizType;
            // ext is forwarded on both paths, whereas the page-object overloads pass null for it
            // on the SPM path.
            JDMtaUtils.sendSPMExposureData(context, exposureJXParam, ext, buildViewParam(view));
        } else { // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
            JDMtaUtils.sendEpData(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, ext);
        }
    }

    @Override
    public void sendExposureData(Context context, Object object, String pageId, String pageParam,
                                 String eventId, String eventParam, String shopId, String orderId, String skuTag) {
        // Defaults jsonParam and view to null, mirroring sendEpData; the two families differ only
        // in which legacy JDMtaUtils method the fallback calls.
        sendExposureData(context, object, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag, null, null);
    }

    @Override
    public void sendExposureData(Context context, Object object, String pageId, String pageParam,
                                 String eventId, String eventParam, String shopId, String orderId, String skuTag,
                                 String jsonParam) {
        sendExposureData(context, object, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag, jsonParam, null);
    }

    @Override
    public void sendExposureData(Context context, Object object, String pageId, String pageParam,
                                 String eventId, String eventParam, String shopId, String orderId, String skuTag,
                                 String jsonParam, View view) {
        // The SPM branch builds the same ExposureInterfaceParam as the matching sendEpData
        // overload, including the page name derived from the object.
        SpmConfig spmConfig = SpmConfigLookup.find(eventId);
        if (spmConfig != null && !isSpmDowngraded()) {
            ExposureInterfaceParam exposureJXParam = new ExposureInterfaceParam();
            exposureJXParam.page_name = DefaultCallbacks.describe(object);
            exposureJXParam.page_id = pageId;
            exposureJXParam.page_param = pageParam;
            exposureJXParam.eventId = eventId;
            exposureJXParam.eventParam = eventParam;
            exposureJXParam.shopId = shopId;
            exposureJXParam.orderId = orderId;
            exposureJXParam.skuTag = skuTag;
            exposureJXParam.jsonParam = jsonParam;
            exposureJXParam.spm = spmConfig.spm;
            exposureJXParam.biz_type = spmConfig.bizType;
            JDMtaUtils.sendSPMExposureData(context, exposureJXParam, null, buildViewParam(view));
        } else { // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
            // Falls back to JDMtaUtils.sendExposureData rather than sendEpData; this is the only
            // difference from the matching sendEpData overload.
            JDMtaUtils.sendExposureData(context, object, pageId, pageParam, eventId, eventParam, shopId, orderId, skuTag);
        }
    }

    @Override
    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId,
                                        String pageName, String pageParam, String jsonParam,
                                        HashMap<String, String> ext) {
        // Delegates to the overload below with a null view.
        sendExposureDataWithExt(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, ext, null);
    }

    @Override
    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId,
                                        String pageName, String pageParam, String jsonParam,
                                        HashMap<String, String> ext, View view) {
        SpmConfig spmConfig = SpmConfigLookup.find(eventId);
        if (spmConfig != null && !isSpmDowngraded()) {
            ExposureInterfaceParam exposureJXParam = new ExposureInterfaceParam();
            exposureJXParam.eventId = eventId;
            exposureJXParam.eventParam = eventParam;
            exposureJXParam.page_id = pageId;
            exposureJXParam.page_name = DefaultCallbacks.describe(pageName);
            exposureJXParam.page_param = pageParam;
            exposureJXParam.jsonParam = jsonParam;
            exposureJXParam.spm = spmConfig.spm;
            exposureJXParam.biz_type = spmConfig.bizType;
            // Same SPM branch as the ext-taking sendEpData overload; only the legacy fallback
            // below differs.
            JDMtaUtils.sendSPMExposureData(context, exposureJXParam, ext, buildViewParam(view));
        } else { // 当前 event_id 没有设置事件 spm 或已降级，走原逻辑
            JDMtaUtils.sendExposureDataWithExt(context, eventId, eventParam, pageId, pageName, pageParam, jsonParam, ext);
        }
    }

    // ==================== 通用上报 ====================

    @Override
    public void sendCommonData(Context context, String eventId, String eventParam, String eventFunc, Object object,
                               String pageParam, String nextPageName, String pageId, String pageName,
                               String jsonParam) {
        // No SPM lookup is done: common data always goes through the legacy call.
        JDMtaUtils.sendCommonData(context, eventId, eventParam, eventFunc, object, pageParam, nextPageName, pageId, pageName, jsonParam);
    }

    @Override
    public void sendCommonData(Context context, String eventId, String eventParam, String eventFunc, Object object,
                               String pageParam, String nextPageName, String pageId, String pageName,
                               String jsonParam, String sku) {
        // 始终走 JDMtaUtils 原逻辑，sku 不上报
        JDMtaUtils.sendCommonData(context, eventId, eventParam, eventFunc, object, pageParam, nextPageName, pageId, pageName, jsonParam);
    }

    // ==================== 新版通用上报 ====================
    @Override
    public void sendEvent(MtaEntity mtaEntity) {
        // sendEvent uses neither SpmConfigLookup nor isSpmDowngraded. spm and biz_type come from
        // the entity, and each event type goes straight to its SPM call. A null entity or a null
        // context ends the call with nothing sent.
        if (mtaEntity == null) {
            return;
        }
        Context context = mtaEntity.getContext();
        if (context == null) {
            return;
        }
        // Event types other than CLICK, EXPOSURE and PV fall into default and nothing is sent.
        switch (mtaEntity.getEventType()) {
            case CLICK:
                ClickInterfaceParam clickParam = new ClickInterfaceParam();
                clickParam.spm = mtaEntity.getSpm();
                clickParam.biz_type = mtaEntity.getBizType();
                clickParam.event_id = mtaEntity.getEventId();
                clickParam.event_param = mtaEntity.getEventParam();
                clickParam.event_func = mtaEntity.getEventFunc();
                clickParam.next_page_name = mtaEntity.getNextPageName();
                clickParam.page_name = mtaEntity.getPageName();
                clickParam.page_param = mtaEntity.getPageParam();
                clickParam.page_id = mtaEntity.getPageId();
                // Unlike the config-driven click methods, this path also fills sku_tag, ord and
                // shop from the entity.
                clickParam.sku_tag = mtaEntity.getSkuTag();
                clickParam.ord = mtaEntity.getOrderId();
                clickParam.shop = mtaEntity.getShopId();
                clickParam.jsonParam = mtaEntity.getJsonParam();
                JDMtaUtils.sendSPMClickData(context, clickParam, mtaEntity.getExt());
                break;
            case EXPOSURE:
                ExposureInterfaceParam exposureParam = new ExposureInterfaceParam();
                exposureParam.spm = mtaEntity.getSpm();
                exposureParam.biz_type = mtaEntity.getBizType();
                exposureParam.eventId = mtaEntity.getEventId();
                exposureParam.eventParam = mtaEntity.getEventParam();
                exposureParam.page_name = mtaEntity.getPageName();
                exposureParam.page_param = mtaEntity.getPageParam();
                exposureParam.page_id = mtaEntity.getPageId();
                exposureParam.orderId = mtaEntity.getOrderId();
                exposureParam.shopId = mtaEntity.getShopId();
                exposureParam.skuTag = mtaEntity.getSkuTag();
                exposureParam.jsonParam = mtaEntity.getJsonParam();

                // The view comes from the entity and goes through buildViewParam, so the
                // view-report switch still applies even though the SPM switch is not checked here.
                JDMtaUtils.sendSPMExposureData(context, exposureParam, mtaEntity.getExt(), buildViewParam(mtaEntity.getMtaView()));
                break;
            case PV:
                PvInterfaceParam pvParam = new PvInterfaceParam();
                pvParam.spm = mtaEntity.getSpm();
                pvParam.biz_type = mtaEntity.getBizType();
                pvParam.page_name = mtaEntity.getPageName();
                pvParam.page_param = mtaEntity.getPageParam();
                pvParam.page_id = mtaEntity.getPageId();
                // The page name is passed both as a separate argument and inside pvParam.
                JDMtaUtils.sendSPMPvData(context, mtaEntity.getPageName(), pvParam, mtaEntity.getExt());
                break;
            default:
                break;
        }
    }

    @Override
    public void setViewflowMap(View view, HashMap flowMap) {
        try {
            // The argument checks run first, then the helper and switch checks. Any exception is
            // caught, including a ClassCastException raised when a map value is not a String.
            if (view == null || flowMap == null) {
                return;
            }
            if (flowMapUtil == null || !JDMtaUtils.isFlowMapEnable()) {
                return;
            }
            // Only keys whose value is a non-empty string are copied; TextUtils.isEmpty treats a
            // missing key (null) the same as a zero-length value. Example: a map holding only
            // pageId "p1" sets just the page id and leaves the other bean fields untouched.
            FlowMapInterfaceBean bean = new FlowMapInterfaceBean();
            String pageId = (String) flowMap.get("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                bean.setPageId(pageId);
            }
            String eventId = (String) flowMap.get("eventId");
            if (!TextUtils.isEmpty(eventId)) {
                bean.setEventId(eventId);
            }
            String materialId = (String) flowMap.get("materialId");
            if (!TextUtils.isEmpty(materialId)) {
                bean.setMaterialId(materialId);
            }
            String materialName = (String) flowMap.get("materialName");
            if (!TextUtils.isEmpty(materialName)) {
                bean.setMaterialName(materialName);
            }
            String floorId = (String) flowMap.get("floorId");
            if (!TextUtils.isEmpty(floorId)) {
                bean.setFloorId(floorId);
            }
            String positionId = (String) flowMap.get("positionId");
            if (!TextUtils.isEmpty(positionId)) {
                bean.setPositionId(positionId);
            }
            // The bean is attached even when none of the six keys supplied a value.
            flowMapUtil.setViewTagFlowBean(view, bean);
        } catch (Exception e) {
        }
    }

}
