/*
 * Builds and sends the product detail page's analytics events (clicks, single and list exposures,
 * and page views) through JDMtaUtils, with SPM strings assembled from the SPM1, SPM2 and SPM3_*
 * fields by spmCreate. Most public overloads only fill in defaults, such as the detail activity
 * class as page name, the entity's sku id as page param, or null and empty maps. They then funnel
 * into createClickBean, createExposureInterfaceParam or createPvParam, and end in one JDMtaUtils
 * send call or an SpmClickableNode bound to a view. An isQuick flag becomes a map holding
 * scene=quick, which the factories copy into the bean's scene field. A Bundle made by
 * onClickExtData carries spm and biz_type, and getResult reads them back. Most sending methods
 * wrap their work in a try block and hand failures to ExceptionReporter instead of throwing.
 */
package com.jd.lib.productdetail.core.utils.mta;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jd.lib.productdetail.core.entitys.ProductDetailEntity;
import com.weltetia.common.helper.PDHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.tracker.SpmClickableNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 将mta所有埋点spm统一使用PDSPMUtils进行管理
 */
public class PDSPMUtils {

    /**
     * First segment of every SPM that spmCreate builds. The field is public and not final, so
     * reassigning it changes every SPM built afterwards, in any caller.
     */
    public static String SPM1 = "a0003";
    /**
     * Second segment of every SPM from spmCreate. Like SPM1 it can be reassigned at run time, and
     * spmCreate reads the current value on each call.
     */
    public static String SPM2 = "b000008";

    /**
     * The same string that the methods below pass as the default page name and as the key for
     * PDHelper.getPageId.
     */
    public static final String CLASS_NAME = "com.jd.lib.productdetail.ProductDetailActivity";

    /**
     * Third SPM segments, meant as the spm3 argument of spmCreate. Each name ends with the numeric
     * part of its value, for example SPM3_3915 holds "c00003915".
     */
    public static String SPM3_3915 = "c00003915";
    public static String SPM3_3916 = "c00003916";

    public static String SPM3_3913 = "c00003913";
    public static String SPM3_3917 = "c00003917";
    public static String SPM3_4512 = "c00004512";
    public static String SPM3_4539 = "c00004539";
    public static String SPM3_4543 = "c00004543";
    public static String SPM3_4544 = "c00004544";
    public static String SPM3_4092 = "c00004092";
    public static String SPM3_56 = "c00000056";
    public static String SPM3_57 = "c00000057";
    public static String SPM3_94 ="c00000094";
    public static String SPM3_12777 ="c00012777";

    public static String SPM3_4858 ="c00004858";
    public static String SPM3_4857 ="c00004857";

    public static String SPM3_46 = "c00000046";
    public static String SPM3_47 = "c00000047";
    public static String SPM3_48 = "c00000048";
    public static String SPM3_49 = "c00000049";
    public static String SPM3_50 = "c00000050";
    public static String SPM3_51 = "c00000051";
    public static String SPM3_52 = "c00000052";
    public static String SPM3_53 = "c00000053";
    public static String SPM3_54 = "c00000054";
    public static String SPM3_55 = "c00000055";
    public static String SPM3_5175 = "c00005175";
    public static String SPM3_5176 = "c00005176";
    public static String SPM3_5177 = "c00005177";
    public static String SPM3_5178 = "c00005178";
    public static String SPM3_5179 = "c00005179";
    public static String SPM3_5182 = "c00005182";
    public static String SPM3_5183 = "c00005183";
    public static String SPM3_5391 = "c00005391";
    public static String SPM3_3923 = "c00003923";
    public static String SPM3_3918 = "c00003918";

    public static String SPM3_3894 = "c00003894";
    public static String SPM3_3924 = "c00003924";
    public static String SPM3_3925 = "c00003925";
    public static String SPM3_3960 = "c00003960";
    public static String SPM3_3920 = "c00003920";

    public static String SPM3_5588 = "c00005588";

    public static String SPM3_59 = "c00000059";
    public static String SPM3_60 = "c00000060";
    public static String SPM3_61 = "c00000061";
    public static String SPM3_62 = "c00000062";
    public static String SPM3_63 = "c00000063";
    public static String SPM3_64 = "c00000064";
    public static String SPM3_65 = "c00000065";
    public static String SPM3_66 = "c00000066";
    public static String SPM3_67 = "c00000067";
    public static String SPM3_68 = "c00000068";
    public static String SPM3_69 = "c00000069";
    public static String SPM3_70 = "c00000070";
    public static String SPM3_71 = "c00000071";
    public static String SPM3_72 = "c00000072";
    public static String SPM3_73 = "c00000073";
    public static String SPM3_74 = "c00000074";
    public static String SPM3_75 = "c00000075";
    public static String SPM3_76 = "c00000076";
    public static String SPM3_77 = "c00000077";
    public static String SPM3_78 = "c00000078";
    public static String SPM3_79 = "c00000079";
    public static String SPM3_80 = "c00000080";
    public static String SPM3_81 = "c00000081";
    public static String SPM3_82 = "c00000082";
    public static String SPM3_83 = "c00000083";
    public static String SPM3_84 = "c00000084";
    public static String SPM3_85 = "c00000085";
    public static String SPM3_86 = "c00000086";
    public static String SPM3_87 = "c00000087";
    public static String SPM3_88 = "c00000088";
    public static String SPM3_89 = "c00000089";
    public static String SPM3_90 = "c00000090";
    public static String SPM3_91 = "c00000091";
    public static String SPM3_92 = "c00000092";
    public static String SPM3_93 = "c00000093";
    public static String SPM3_95 = "c00000095";
    public static String SPM3_96 = "c00000096";
    public static String SPM3_97 = "c00000097";
    public static String SPM3_42 = "c00000042";

    /**
     * These two hold plain words rather than c-prefixed codes. spmCreate joins them exactly like
     * any other spm3 string.
     */
    public static String SPM3_44_switchreport ="switchreport";
    public static String SPM3_44_paipaiinfo ="paipaiinfo";
    public static String SPM3_44 ="c00000044";
    public static String SPM3_43 = "c00000043";
    public static String SPM3_45 = "c00000045";
    public static String SPM3_58 = "c00000058";
    public static String SPM3_6670 = "c00006670";
    public static String SPM3_5161 = "c00005161";
    public static String SPM3_5165 = "c00005165";
    public static String SPM3_5166 = "c00005166";
    public static String SPM3_5169 = "c00005169";
    /**
     * Fourth segment for the two-argument spmCreate, appended after a third dot.
     */
    public static String SPM4_ALL = "all";

    /**
     * Same as the 13-argument createClickBean with an empty scm, so the bean never carries a scene
     * unless map has a non-empty "scene" entry.
     */
    public static ClickInterfaceParam createClickBean(String eventId, String eventParam, String pageName,
            String pageParam, String skuTag, String jsonParam, String shopId, String extraInfo, String extraData,
            String spm, String bizType, HashMap<String, String> map) {
        return createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, shopId, extraInfo,
                extraData, spm, bizType, map, "");
    }

    /**
     * Same as the 13-argument createExposureInterfaceParam with an empty scm. The caller must
     * already have looked up page_id, because this factory does not derive it.
     */
    public static ExposureInterfaceParam createExposureInterfaceParam(String eventId, String eventParam,
            String pageId, String pageName, String pageParam, String jsonParam, String shopId, String orderId,
            String skuTag, String spm, String bizType, HashMap<String, String> map) {
        return createExposureInterfaceParam(eventId, eventParam, pageId, pageName, pageParam, jsonParam, shopId,
                orderId, skuTag, spm, bizType, map, "");
    }

    /**
     * Forwards with viewHolderPos -1 and an empty flowMapSearchSource, the values used when no
     * list position or search source applies.
     */
    public static MtaViewParam createMtaViewParam(View view, String flowMapPageId, String flowMapFloorId,
            String flowMapExtFloorId, String flowMapPositionId, String flowMapMaterialId, String flowMapMaterialName) {
        return createMtaViewParam(view, flowMapPageId, flowMapFloorId, flowMapExtFloorId, flowMapPositionId,
                flowMapMaterialId, flowMapMaterialName, -1, "");
    }

    /**
     * Sends one exposure in which pageName drives the page-id lookup and is also sent as
     * page_name, with an empty name falling back to the detail class. jsonParam goes out empty and
     * no scene is set, because the map passed to the factory is null.
     */
    public static void exposure(Object pageObject, String pageName, String eventId, String pageParam,
            String eventParam, String shopId, String orderId, String skuTag, MtaViewParam param, String spm,
            String bizType) {
        try {
            // The string concatenation runs only when debug logging is on, so builds with Log.D
            // off never pay for it.
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag);
            }
            // Uses the application context from JdSdk rather than a caller's context. The SDK
            // receives a null extra map and the caller's MtaViewParam, which may be null.
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam, PDHelper.getPageId(pageName), pageName,
                    pageParam, "", shopId, orderId, skuTag, spm, bizType, null),
                    null, param);
        } catch (Exception e) {
            // An Exception thrown while building or sending is reported here and not rethrown, so
            // the tracking call does not interrupt the caller.
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Forwards with a null eventParam to the seven-argument form. That form adds an empty scm and
     * skips entities flagged as cache data.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, ProductDetailEntity entity,
            MtaViewParam param, String spm, String bizType) {
        // The null literal selects the String eventParam overload, not the boolean isQuick one.
        exposureJsonParam(eventId, jsonParam, null, entity, param, spm, bizType);
    }

    /**
     * Forwards with a null eventParam to the list sender, which builds one bean and passes it with
     * the whole list to sendSPMExposureDataList.
     */
    public static void exposureJsonParamList(String eventId, String jsonParam, ProductDetailEntity entity,
            List<MtaViewParam> list, String spm, String bizType) {
        exposureJsonParamList(eventId, jsonParam, null, entity, list, spm, bizType);
    }

    /**
     * A null entity sends nothing. Otherwise the pageName-first exposureJsonParam receives the
     * detail class, so both page id and page_name come from it, together with the entity's own
     * jsonParam, shop id and sku tag.
     */
    public static void exposurePageIdentifier(String eventId, String pageParam, String eventParam,
            ProductDetailEntity entity, MtaViewParam param, String spm, String bizType) {
        if (entity != null) {
            exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                    entity.getJsonParam(), entity.getShopId(), null, entity.getSkuTag(), param, spm, bizType);
        }
    }

    /**
     * A null entity sends nothing. The entity's sku id becomes page_param. The call runs through
     * the 8-, 10- and 11-argument onClick in turn, and the last of these has no try block.
     */
    public static void onClick(String eventId, String eventParam, ProductDetailEntity entity, String spm,
            String bizType) {
        if (entity != null) {
            onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), entity.getShopId(), spm, bizType);
        }
    }

    /**
     * The scene map is always created but gets scene=quick only when isQuick, so only quick clicks
     * carry a scene. map goes to the SDK as its extra-data map and is never searched for a scene.
     * The shop goes into the bean as an empty string.
     */
    public static void onClickJsonParam(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, HashMap<String, String> map, boolean isQuick,
            String spm, String bizType) {
        try {
            // Resolving the context inside the try means a missing JdSdk application is reported
            // rather than thrown.
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            HashMap<String, String> sceneMap = new HashMap<>();
            if (isQuick) {
                sceneMap.put("scene", "quick");
            }
            ClickInterfaceParam param = createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam,
                    "", "", "", spm, bizType, sceneMap);
            // The click is sent at once, unlike the Auto variants, which bind the bean to a view.
            JDMtaUtils.sendSPMClickData(applicationContext, param, map);
        } catch (Throwable e) {
            // Catches Throwable, so Errors raised during the send are reported too, not only
            // Exceptions.
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * spm and biz_type come from the bundle through getResult, so a null bundle or missing keys
     * send empty strings. A null entity sends nothing.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, ProductDetailEntity entity, Bundle bundle) {
        if (entity != null) {
            Result result = getResult(bundle);
            // Passing null for the last three Strings selects the 11-argument onClickJsonParm,
            // which adds an empty scm.
            onClickJsonParm(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, result.spm, result.biz_type);
        }
    }

    /**
     * Does not send at once. It binds the click bean to view through the 12-argument
     * onClickJsonParmAuto and uses the detail class as page name and the sku id as page_param.
     */
    public static void onClickJsonParmAuto(String eventId, String jsonParam, ProductDetailEntity entity, String spm,
            String bizType, View view) {
        if (entity != null) {
            onClickJsonParmAuto(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, spm, bizType, view);
        }
    }

    /**
     * Sends immediately, with empty shop and extraData in the bean and no scene, because the
     * factory gets a null map. map only reaches the SDK as extra data.
     */
    public static void onClickJsonParmWithFlowMap(String eventId, String eventParam, String pageName,
            String pageParam, String skuTag, String jsonParam, String extraInfo, String extraData,
            HashMap<String, String> map, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, "", extraInfo, "",
                    spm, bizType, null), map);
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Forwards with a null extra map, after which an empty page_id is filled from page_name.
     */
    public static void sendClickData(Context context, ClickInterfaceParam param) {
        sendClickData(context, param, null);
    }

    /**
     * Forwards with a null eventParam. The target sends no scene and does not check isCacheData.
     */
    public static void sendEpDataJsonParam(String eventId, String jsonParam, ProductDetailEntity entity,
            MtaViewParam param, String spm, String bizType) {
        sendEpDataJsonParam(eventId, jsonParam, null, entity, param, spm, bizType);
    }

    /**
     * Forwards with null extra map and null view param. The four-argument form fills an empty
     * page_id before sending.
     */
    public static void sendExposureData(Context context, ExposureInterfaceParam param) {
        sendExposureData(context, param, null, null);
    }

    /**
     * pageId is stored as passed. Unlike sendPvData, this path never fills an empty id from the
     * page name, and createPvParam fixes page_name to the detail class.
     */
    public static void sendPagePv(Context context, Object pageObject, String pageParam, String pageId, String shp,
            String sku, String skuTag, String clickUrl, String spm, String bizType) {
        JDMtaUtils.sendSPMPvData(context, pageObject,
                createPvParam(pageParam, pageId, shp, sku, skuTag, clickUrl, spm, bizType), null);
    }

    /**
     * Forwards with a null extra map. The four-argument form derives an empty page_id from
     * page_name.
     */
    public static void sendPvData(Context context, Object pageObject, PvInterfaceParam param) {
        sendPvData(context, pageObject, param, null);
    }

    /**
     * Joins the current SPM1, SPM2 and spm3 with dots. For example spmCreate(SPM3_56) gives
     * "a0003.b000008.c00000056". A null spm3 is appended by StringBuilder as the text "null".
     */
    public static String spmCreate(String spm3) {
        return new StringBuilder().append(SPM1).append(".").append(SPM2).append(".").append(spm3).toString();
    }

    /**
     * Shared factory for every click bean in this class. The page id is looked up from page_name
     * as passed, before the empty-name fallback below. An empty name therefore sends the detail
     * class as page_name, with whatever id PDHelper returns for the empty input. event_func is
     * always "onClick". The bean's shop comes only from the shop argument.
     */
    public static ClickInterfaceParam createClickBean(String event_id, String event_param, String page_name,
            String page_param, String sku_tag, String jsonParam, String shop, String extraInfo, String extraData,
            String spm, String biz_type, HashMap<String, String> map, String scm) {
        String pageId = PDHelper.getPageId(page_name);
        ClickInterfaceParam param = new ClickInterfaceParam();
        param.event_param = event_param;
        param.event_id = event_id;
        if (!TextUtils.isEmpty(page_name)) {
            param.page_name = page_name;
        } else {
            param.page_name = "com.jd.lib.productdetail.ProductDetailActivity";
        }
        param.sku_tag = sku_tag;
        param.page_id = pageId;
        param.shop = shop;
        param.page_param = page_param;
        param.biz_type = biz_type;
        param.spm = spm;
        param.scm = scm;
        param.event_func = "onClick";
        param.jsonParam = jsonParam;
        // Only a non-empty "scene" value is copied. For example {scene=quick} sets scene to
        // "quick", while a null map, a map without the key, or {scene=""} leaves scene as the new
        // bean had it. Other map entries are ignored.
        if (map != null && map.containsKey("scene") && !TextUtils.isEmpty(map.get("scene"))) {
            param.scene = map.get("scene");
        }
        return param;
    }

    /**
     * Shared factory for exposure beans. Unlike createClickBean, page_id is stored exactly as
     * given and never looked up, so every caller passes the result of PDHelper.getPageId itself.
     * An empty or null pageName becomes the detail class.
     */
    public static ExposureInterfaceParam createExposureInterfaceParam(String eventId, String eventParam,
            String page_id, String pageName, String page_param, String jsonParam, String shopId, String orderId,
            String skuTag, String spm, String biz_type, HashMap<String, String> map, String scm) {
        ExposureInterfaceParam param = new ExposureInterfaceParam();
        param.page_name = TextUtils.isEmpty(pageName) ? "com.jd.lib.productdetail.ProductDetailActivity" : pageName;
        param.page_id = page_id;
        param.page_param = page_param;
        param.orderId = orderId;
        param.shopId = shopId;
        param.spm = spm;
        param.biz_type = biz_type;
        param.eventId = eventId;
        param.eventParam = eventParam;
        param.jsonParam = jsonParam;
        param.skuTag = skuTag;
        param.scm = scm;
        // Same scene rule as the click factory. Only this key is read, and the map itself is not
        // attached to the bean.
        if (map != null && map.containsKey("scene") && !TextUtils.isEmpty(map.get("scene"))) {
            param.scene = map.get("scene");
        }
        return param;
    }

    /**
     * Forwards with an empty flowMapSearchSource and keeps the caller's viewHolderPos.
     */
    public static MtaViewParam createMtaViewParam(View view, String flowMapPageId, String flowMapFloorId,
            String flowMapExtFloorId, String flowMapPositionId, String flowMapMaterialId, String flowMapMaterialName,
            int viewHolderPos) {
        return createMtaViewParam(view, flowMapPageId, flowMapFloorId, flowMapExtFloorId, flowMapPositionId,
                flowMapMaterialId, flowMapMaterialName, viewHolderPos, "");
    }

    /**
     * The page id still comes from pageName, but an empty page name is passed, so the detail class
     * is sent as page name. map is only consulted for its "scene" entry.
     */
    public static void exposure(Object pageObject, String pageName, String eventId, String pageParam,
            String eventParam, String shopId, String orderId, String skuTag, HashMap<String, String> map,
            MtaViewParam param, String spm, String bizType) {
        try {
            // map reaches only createExposureInterfaceParam, where just its scene entry matters.
            // The SDK itself is given a null extra map.
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam, PDHelper.getPageId(pageName), "", pageParam,
                    "", shopId, orderId, skuTag, spm, bizType, map),
                    null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * With isQuick true this goes to the eight-argument form, which adds scene=quick. With false
     * it goes to the form that returns early for cache data and sends no scene. Only the false
     * branch reaches the isCacheData check.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, ProductDetailEntity entity,
            boolean isQuick, MtaViewParam param, String spm, String bizType) {
        if (isQuick) {
            exposureJsonParam(eventId, jsonParam, null, entity, true, param, spm, bizType);
        } else {
            exposureJsonParam(eventId, jsonParam, null, entity, param, spm, bizType);
        }
    }

    /**
     * isQuick chooses between the list sender that adds scene=quick and the one that sends no
     * scene. Both use entity.skuId as page_param.
     */
    public static void exposureJsonParamList(String eventId, String jsonParam, ProductDetailEntity entity,
            boolean isQuick, List<MtaViewParam> list, String spm, String bizType) {
        if (isQuick) {
            exposureJsonParamList(eventId, jsonParam, null, entity, true, list, spm, bizType);
        } else {
            exposureJsonParamList(eventId, jsonParam, null, entity, list, spm, bizType);
        }
    }

    /**
     * Same as the entity-only version, except that jsonParam comes from the argument instead of
     * entity.getJsonParam().
     */
    public static void exposurePageIdentifier(String eventId, String pageParam, String eventParam,
            ProductDetailEntity entity, String jsonParam, MtaViewParam param, String spm, String bizType) {
        if (entity != null) {
            exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                    jsonParam, entity.getShopId(), null, entity.getSkuTag(), param, spm, bizType);
        }
    }

    /**
     * Quick clicks go through the 12-argument onClick, which swallows any Throwable. Non-quick
     * clicks run through the chain that ends in the 11-argument onClick, which has no try block,
     * so a failure there reaches the caller.
     */
    public static void onClick(String eventId, String eventParam, ProductDetailEntity entity, boolean isQuick,
            String spm, String bizType) {
        if (entity != null) {
            if (isQuick) {
                HashMap<String, String> sceneMap = new HashMap<>();
                sceneMap.put("scene", "quick");
                onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), entity.getShopId(), null, null, null, sceneMap, spm, bizType);
            } else {
                onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), entity.getShopId(), spm, bizType);
            }
        }
    }

    /**
     * Forwards with a null extra map. The target builds its own scene map from isQuick.
     */
    public static void onClickJsonParam(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, boolean isQuick, String spm, String bizType) {
        onClickJsonParam(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, extraInfo, null, isQuick, spm,
                bizType);
    }

    /**
     * Like the Bundle overload, but spm and bizType are taken directly instead of read through
     * getResult.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, ProductDetailEntity entity, String spm,
            String bizType) {
        if (entity != null) {
            onClickJsonParm(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, spm, bizType);
        }
    }

    /**
     * A scene map is built only in the quick branch. Both branches bind the bean to view instead
     * of sending.
     */
    public static void onClickJsonParmAuto(String eventId, String jsonParam, ProductDetailEntity entity,
            boolean isQuick, String spm, String bizType, View view) {
        if (entity != null) {
            if (isQuick) {
                HashMap<String, String> sceneMap = new HashMap<>();
                sceneMap.put("scene", "quick");
                onClickJsonParmAuto(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), jsonParam, null, null, null, sceneMap, spm, bizType, view);
            } else {
                onClickJsonParmAuto(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), jsonParam, null, null, null, spm, bizType, view);
            }
        }
    }

    /**
     * Forwards to onClickJsonParam, which builds its own scene map from isQuick and passes map to
     * the SDK as extra data.
     */
    public static void onClickJsonParmWithFlowMap(String eventId, String eventParam, String pageName,
            String pageParam, String skuTag, String jsonParam, String extraInfo, boolean isQuick,
            HashMap<String, String> map, String spm, String bizType) {
        onClickJsonParam(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, extraInfo, map, isQuick, spm,
                bizType);
    }

    /**
     * Fills an empty page_id from page_name before sending, which modifies the caller's bean in
     * place. A null param skips the fill and is passed to the SDK as is. There is no try block
     * here.
     */
    public static void sendClickData(Context context, ClickInterfaceParam param, HashMap<String, String> map) {
        if (param != null && TextUtils.isEmpty(param.page_id)) {
            param.page_id = PDHelper.getPageId(param.page_name);
        }
        JDMtaUtils.sendSPMClickData(context, param, map);
    }

    /**
     * Exposure with the detail class as page-id source, entity.skuId as page_param and no scene or
     * cache check. A null entity throws NullPointerException while the arguments are built, and
     * the catch reports it.
     */
    public static void sendEpDataJsonParam(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, MtaViewParam param, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper",
                        "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + entity.skuId + " skuTag="
                        + entity.getSkuTag() + "jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam,
                    PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity"),
                    "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId, jsonParam, entity.getShopId(),
                    null, entity.getSkuTag(), spm, bizType, null), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Forwards with a null MtaViewParam, so the SDK gets no view data for this exposure.
     */
    public static void sendExposureData(Context context, ExposureInterfaceParam param, HashMap<String, String> map) {
        sendExposureData(context, param, map, null);
    }

    /**
     * Same as the shorter sendPagePv, except that map is handed to the SDK as extra data.
     */
    public static void sendPagePv(Context context, Object pageObject, String pageParam, String pageId, String shp,
            String sku, String skuTag, String clickUrl, HashMap<String, String> map, String spm, String bizType) {
        JDMtaUtils.sendSPMPvData(context, pageObject,
                createPvParam(pageParam, pageId, shp, sku, skuTag, clickUrl, spm, bizType), map);
    }

    /**
     * Same in-place page_id fill as sendClickData. A null param is passed to the SDK unchanged.
     */
    public static void sendPvData(Context context, Object pageObject, PvInterfaceParam param,
            HashMap<String, String> map) {
        if (param != null && TextUtils.isEmpty(param.page_id)) {
            param.page_id = PDHelper.getPageId(param.page_name);
        }
        JDMtaUtils.sendSPMPvData(context, pageObject, param, map);
    }

    /**
     * Shared factory for view parameters. The view is held through a WeakReference, so this param
     * does not keep the view alive, and a null view still gives a reference whose get() returns
     * null. The other overloads pass viewHolderPos -1 when there is no list position.
     */
    public static MtaViewParam createMtaViewParam(View view, String flowMapPageId, String flowMapFloorId,
            String flowMapExtFloorId, String flowMapPositionId, String flowMapMaterialId, String flowMapMaterialName,
            int viewHolderPos, String flowMapSearchSource) {
        MtaViewParam param = new MtaViewParam();
        param.weakFlowMapView = new WeakReference<>(view);
        param.flowMapPageId = flowMapPageId;
        param.flowMapFloorId = flowMapFloorId;
        param.flowMapExtFloorId = flowMapExtFloorId;
        param.flowMapPositionId = flowMapPositionId;
        param.flowMapMaterialId = flowMapMaterialId;
        param.flowMapMaterialName = flowMapMaterialName;
        param.viewHolderPos = viewHolderPos;
        param.flowMapSearchSource = flowMapSearchSource;
        return param;
    }

    /**
     * A null entity sends nothing. The map always exists but holds scene only for quick exposures.
     * pageParam comes from the argument, not from the entity's sku. There is no try block, so a
     * failure in getPageId or the send propagates.
     */
    public static void exposure(String eventId, String pageParam, String eventParam, ProductDetailEntity entity,
            boolean isQuick, MtaViewParam param, String spm, String bizType) {
        if (entity != null) {
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            // The empty page name becomes the detail class inside the factory, which matches the
            // id looked up just above.
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam,
                    PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity"), "", pageParam, "",
                    entity.getShopId(), null, entity.getSkuTag(), spm, bizType, map), null, param);
        }
    }

    /**
     * Forwards with an empty scm to the overload that skips cache-data entities.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, MtaViewParam param, String spm, String bizType) {
        exposureJsonParam(eventId, jsonParam, eventParam, entity, param, spm, bizType, "");
    }

    /**
     * Sends one bean with the whole MtaViewParam list through sendSPMExposureDataList. There is no
     * scene, and entity.skuId is used as page_param.
     */
    public static void exposureJsonParamList(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, List<MtaViewParam> list, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper",
                        "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + entity.skuId + " skuTag="
                        + entity.getSkuTag() + "jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMExposureDataList(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam,
                    PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity"), "", entity.skuId,
                    jsonParam, entity.getShopId(), null, entity.getSkuTag(), spm, bizType, null), null, list);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Picks the quick or non-quick pageName-first exposureJsonParam. Both use the detail class for
     * page name and id, and the caller's jsonParam.
     */
    public static void exposurePageIdentifier(String eventId, String pageParam, String eventParam,
            ProductDetailEntity entity, String jsonParam, boolean isQuick, MtaViewParam param, String spm,
            String bizType) {
        if (entity != null) {
            if (isQuick) {
                exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                        jsonParam, entity.getShopId(), null, entity.getSkuTag(), true, param, spm, bizType);
            } else {
                exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                        jsonParam, entity.getShopId(), null, entity.getSkuTag(), param, spm, bizType);
            }
        }
    }

    /**
     * Combines getResult's bundle values with a scene map that is empty unless isQuick. An empty
     * map leads createClickBean to leave scene unset, just as a null one would.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, ProductDetailEntity entity, boolean isQuick,
            Bundle bundle) {
        if (entity != null) {
            Result result = getResult(bundle);
            HashMap<String, String> sceneMap = new HashMap<>();
            if (isQuick) {
                sceneMap.put("scene", "quick");
            }
            onClickJsonParm(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, sceneMap, result.spm, result.biz_type);
        }
    }

    /**
     * Terminal exposure sender. It fills an empty page_id from page_name, modifying param in
     * place, then hands map and viewParam to the SDK without catching failures.
     */
    public static void sendExposureData(Context context, ExposureInterfaceParam param, HashMap<String, String> map,
            MtaViewParam viewParam) {
        if (param != null && TextUtils.isEmpty(param.page_id)) {
            param.page_id = PDHelper.getPageId(param.page_name);
        }
        JDMtaUtils.sendSPMExposureData(context, param, map, viewParam);
    }

    /**
     * Passes the detail class both as pageObject and as pageName, so the page id and page_name
     * both come from it. orderId is null.
     */
    public static void exposure(String eventId, String pageParam, String eventParam, String shopId, String skuTag,
            MtaViewParam param, String spm, String bizType) {
        exposure("com.jd.lib.productdetail.ProductDetailActivity", "com.jd.lib.productdetail.ProductDetailActivity",
                eventId, pageParam, eventParam, shopId, null, skuTag, param, spm, bizType);
    }

    /**
     * Exposure for the detail page that sends entity.skuId as page_param, the detail class as page
     * name and the given scm.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, MtaViewParam param, String spm, String bizType, String scm) {
        try {
            if (Log.D) {
                Log.d("PDHelper",
                        "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + entity.skuId + " skuTag="
                        + entity.getSkuTag() + "jsonParam=" + jsonParam);
            }
            // 缓存数据不上报曝光
            if (entity != null && entity.isCacheData) {
                return;
            }
            // The scm argument reaches the bean only on this path among the exposure senders. With
            // a null map, the bean gets scm but never a scene.
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam,
                    PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity"), "", entity.skuId,
                    jsonParam, entity.getShopId(), null, entity.getSkuTag(), spm, bizType, null, scm), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * List variant that always builds a map and puts scene=quick in it only when isQuick.
     * page_param is entity.skuId.
     */
    public static void exposureJsonParamList(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, boolean isQuick, List<MtaViewParam> list, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper",
                        "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + entity.skuId + " skuTag="
                        + entity.getSkuTag() + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity");
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            JDMtaUtils.sendSPMExposureDataList(applicationContext,
                    createExposureInterfaceParam(eventId, eventParam, pageId, "", entity.skuId, jsonParam,
                    entity.getShopId(), eventId, entity.getSkuTag(), spm, bizType, map), null, list);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Like the jsonParam overload of exposurePageIdentifier, but the jsonParam comes from
     * entity.getJsonParam().
     */
    public static void exposurePageIdentifier(String eventId, String pageParam, String eventParam,
            ProductDetailEntity entity, boolean isQuick, MtaViewParam param, String spm, String bizType) {
        if (entity != null) {
            if (isQuick) {
                exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                        entity.getJsonParam(), entity.getShopId(), null, entity.getSkuTag(), true, param, spm,
                        bizType);
            } else {
                exposureJsonParam("com.jd.lib.productdetail.ProductDetailActivity", eventId, pageParam, eventParam,
                        entity.getJsonParam(), entity.getShopId(), null, entity.getSkuTag(), param, spm, bizType);
            }
        }
    }

    /**
     * A quick click adds a scene map and goes to the 12-argument onClickJsonParm. Otherwise the
     * 11-argument form sends with an empty scm.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, ProductDetailEntity entity, boolean isQuick,
            String spm, String bizType) {
        if (entity != null) {
            if (isQuick) {
                HashMap<String, String> sceneMap = new HashMap<>();
                sceneMap.put("scene", "quick");
                onClickJsonParm(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), jsonParam, null, null, null, sceneMap, spm, bizType);
            } else {
                onClickJsonParm(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                        entity.getSkuTag(), jsonParam, null, null, null, spm, bizType);
            }
        }
    }

    /**
     * Single-view counterpart of the quick list sender. It has no isCacheData check, so cached
     * entities are still exposed on this path.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, boolean isQuick, MtaViewParam param, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper",
                        "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + entity.skuId + " skuTag="
                        + entity.getSkuTag() + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity");
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            JDMtaUtils.sendSPMExposureData(applicationContext,
                    createExposureInterfaceParam(eventId, eventParam, pageId, "", entity.skuId, jsonParam,
                    entity.getShopId(), eventId, entity.getSkuTag(), spm, bizType, map), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * The caller supplies page param, shop id and sku tag directly. The page id comes from the
     * detail class, and the empty page name falls back to the detail class in the factory. No
     * scene is set.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam, String pageParam,
            String shopId, String skuTag, MtaViewParam param, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam,
                    PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity"), "", pageParam, jsonParam,
                    shopId, null, skuTag, spm, bizType, null), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Same join as the one-argument form with a fourth segment. For example spmCreate(SPM3_57,
     * SPM4_ALL) gives "a0003.b000008.c00000057.all".
     */
    public static String spmCreate(String spm3, String spm4) {
        StringBuilder builder = new StringBuilder();
        builder.append(SPM1);
        builder.append(".");
        builder.append(SPM2);
        builder.append(".");
        builder.append(spm3);
        builder.append(".");
        return builder.append(spm4).toString();
    }

    /**
     * pageName comes first here, while most exposureJsonParam overloads start with eventId. All of
     * these are Strings, so swapping arguments still compiles and sends the wrong fields. pageName
     * both drives the page-id lookup and is sent as page_name.
     */
    public static void exposureJsonParam(String pageName, String eventId, String pageParam, String eventParam,
            String jsonParam, String shopId, String orderId, String skuTag, MtaViewParam param, String spm,
            String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMExposureData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createExposureInterfaceParam(eventId, eventParam, PDHelper.getPageId(pageName), pageName,
                    pageParam, jsonParam, shopId, orderId, skuTag, spm, bizType, null),
                    null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Click with only an event id. The detail class is the page name, page_param, sku tag and shop
     * are null, and the call ends in the 11-argument onClick.
     */
    public static void onClick(String eventId, String spm, String bizType) {
        onClick(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", null, null, null, spm, bizType);
    }

    /**
     * Builds the bean without a scene and with extraData empty. The bean and map are then attached
     * to view by building an SpmClickableNode instead of being sent now.
     */
    public static void onClickJsonParmAuto(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            String spm, String bizType, View view) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            ClickInterfaceParam param = createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam,
                    "", extraInfo, "", spm, bizType, null);
            SpmClickableNode.newBuilder(view).clickParam(param).ext(map).build();
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Same as the 11-argument pageName-first form, plus a map that holds scene=quick when isQuick.
     */
    public static void exposureJsonParam(String pageName, String eventId, String pageParam, String eventParam,
            String jsonParam, String shopId, String orderId, String skuTag, boolean isQuick, MtaViewParam param,
            String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId(pageName);
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            JDMtaUtils.sendSPMExposureData(applicationContext,
                    createExposureInterfaceParam(eventId, eventParam, pageId, pageName, pageParam, jsonParam, shopId,
                    orderId, skuTag, spm, bizType, map), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * pageParam comes from the caller instead of entity.skuId. A null entity sends nothing.
     */
    public static void onClick(String eventId, String eventParam, String pageParam, ProductDetailEntity entity,
            String spm, String bizType) {
        if (entity != null) {
            onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", pageParam,
                    entity.getSkuTag(), entity.getShopId(), spm, bizType);
        }
    }

    /**
     * Like the 12-argument Auto form, except that sceneMap feeds the bean's scene and extraData is
     * passed on to createClickBean.
     */
    public static void onClickJsonParmAuto(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            HashMap<String, String> sceneMap, String spm, String bizType, View view) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            ClickInterfaceParam param = createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam,
                    "", extraInfo, extraData, spm, bizType, sceneMap);
            SpmClickableNode.newBuilder(view).clickParam(param).ext(map).build();
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * getResult runs inside the try, and a null bundle yields empty spm and biz_type rather than
     * failing.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam, String pageParam,
            String shopId, String skuTag, boolean isQuick, MtaViewParam param, Bundle bundle) {
        try {
            Result result = getResult(bundle);
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity");
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            JDMtaUtils.sendSPMExposureData(applicationContext,
                    createExposureInterfaceParam(eventId, eventParam, pageId, "", pageParam, jsonParam, shopId, null,
                    skuTag, result.spm, result.biz_type, map), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Same branching as the entity-only quick onClick. Quick failures are swallowed silently,
     * while non-quick ones can propagate from the 11-argument onClick.
     */
    public static void onClick(String eventId, String eventParam, String pageParam, ProductDetailEntity entity,
            boolean isQuick, String spm, String bizType) {
        if (entity != null) {
            if (isQuick) {
                HashMap<String, String> sceneMap = new HashMap<>();
                sceneMap.put("scene", "quick");
                onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", pageParam,
                        entity.getSkuTag(), entity.getShopId(), null, null, null, sceneMap, spm, bizType);
            } else {
                onClick(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", pageParam,
                        entity.getSkuTag(), entity.getShopId(), spm, bizType);
            }
        }
    }

    /**
     * Like the entity-only onClickJsonParm, but the caller's eventParam is kept instead of null.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, String spm, String bizType) {
        if (entity != null) {
            onClickJsonParm(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, spm, bizType);
        }
    }

    /**
     * Page id and page name are always those of the detail page class.
     */
    public static void exposureJsonParam(String eventId, String jsonParam, String eventParam, String pageParam,
            String shopId, String skuTag, boolean isQuick, MtaViewParam param, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId("com.jd.lib.productdetail.ProductDetailActivity");
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            JDMtaUtils.sendSPMExposureData(applicationContext,
                    createExposureInterfaceParam(eventId, eventParam, pageId, "", pageParam, jsonParam, shopId, null,
                    skuTag, spm, bizType, map), null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Passes the caller's scm through to the 12-argument onClickJsonParm, which sets it on the
     * click bean.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, String spm, String bizType, String scm) {
        if (entity != null) {
            onClickJsonParm(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, null, null, null, spm, bizType, scm);
        }
    }

    /**
     * Spm values come from the bundle, and map is sent as SDK extra data while sceneMap carries
     * the quick flag. Unlike most click paths here, the entity's shop id reaches the bean.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, HashMap<String, String> map, boolean isQuick, Bundle bundle) {
        if (entity != null) {
            Result result = getResult(bundle);
            HashMap<String, String> sceneMap = new HashMap<>();
            if (isQuick) {
                sceneMap.put("scene", "quick");
            }
            onClickJsonParm(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, entity.getShopId(), null, null, map, sceneMap, result.spm,
                    result.biz_type);
        }
    }

    /**
     * Same as the Bundle variant, except that spm and bizType are passed directly.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, HashMap<String, String> map, boolean isQuick, String spm, String bizType) {
        if (entity != null) {
            HashMap<String, String> sceneMap = new HashMap<>();
            if (isQuick) {
                sceneMap.put("scene", "quick");
            }
            onClickJsonParm(eventId, eventParam, "com.jd.lib.productdetail.ProductDetailActivity", entity.skuId,
                    entity.getSkuTag(), jsonParam, entity.getShopId(), null, null, map, sceneMap, spm, bizType);
        }
    }

    /**
     * Forwards with a null extra map.
     */
    public static void onClickJsonParm(String eventId, String jsonParam, String eventParam,
            ProductDetailEntity entity, boolean isQuick, String spm, String bizType) {
        onClickJsonParm(eventId, jsonParam, eventParam, entity, null, isQuick, spm, bizType);
    }

    /**
     * Click on the detail page with the caller's pageParam and no event param, sku tag or shop.
     */
    public static void onClick(String eventId, String pageParam, String spm, String bizType) {
        onClick(eventId, null, "com.jd.lib.productdetail.ProductDetailActivity", pageParam, null, null, spm, bizType);
    }

    /**
     * Among the onClickJsonParm methods that send directly, this is the only one that puts a shop
     * value into the bean. The others pass an empty shop.
     */
    public static void onClickJsonParm(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String shopId, String extraInfo, String extraData,
            HashMap<String, String> map, HashMap<String, String> sceneMap, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, shopId, extraInfo,
                    extraData, spm, bizType, sceneMap), map);
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * The caller's pageName is used, and an empty one falls back to the detail class inside
     * createClickBean.
     */
    public static void onClick(String eventId, String pageName, String pageParam, String spm, String bizType) {
        onClick(eventId, null, pageName, pageParam, null, null, spm, bizType);
    }

    /**
     * Forwards with an empty scm.
     */
    public static void onClickJsonParm(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            String spm, String bizType) {
        onClickJsonParm(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, extraInfo, extraData, map, spm,
                bizType, "");
    }

    /**
     * Forwards with null extraInfo and extraData.
     */
    public static void onClick(String eventId, String eventParam, String pageName, String pageParam, String skuTag,
            String shopId, String spm, String bizType) {
        onClick(eventId, eventParam, pageName, pageParam, skuTag, shopId, null, null, spm, bizType);
    }

    /**
     * Sends with the caller's scm and no scene. map reaches only the SDK.
     */
    public static void onClickJsonParm(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            String spm, String bizType, String scm) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, "", extraInfo, "",
                    spm, bizType, null, scm), map);
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Forwards with a null extra map to the terminal onClick.
     */
    public static void onClick(String eventId, String eventParam, String pageName, String pageParam, String skuTag,
            String shopId, String extraInfo, String extraData, String spm, String bizType) {
        onClick(eventId, eventParam, pageName, pageParam, skuTag, shopId, extraInfo, extraData, null, spm, bizType);
    }

    /**
     * Carries sceneMap into the bean, so a quick flag prepared by the caller is kept.
     */
    public static void onClickJsonParm(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            HashMap<String, String> sceneMap, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, "", extraInfo,
                    extraData, spm, bizType, sceneMap), map);
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Terminal onClick. It builds a bean with an empty jsonParam and no scene, and sends map as
     * extra data. Unlike most senders here there is no try block, so a failure in the lookup or
     * send reaches the caller.
     */
    public static void onClick(String eventId, String eventParam, String pageName, String pageParam, String skuTag,
            String shopId, String extraInfo, String extraData, HashMap<String, String> map, String spm,
            String bizType) {
        ClickInterfaceParam param = createClickBean(eventId, eventParam, pageName, pageParam, skuTag, "", shopId,
                extraInfo, "", spm, bizType, null);
        JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(), param, map);
    }

    /**
     * isQuick true gives a one-entry scene map, and false gives null. Both are valid inputs for
     * createClickBean's scene check.
     */
    public static void onClickJsonParm(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, String extraData, HashMap<String, String> map,
            boolean isQuick, String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + " jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            HashMap<String, String> sceneMap;
            if (isQuick) {
                sceneMap = new HashMap<>();
                sceneMap.put("scene", "quick");
            } else {
                sceneMap = null;
            }
            JDMtaUtils.sendSPMClickData(applicationContext,
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam, "", extraInfo,
                    extraData, spm, bizType, sceneMap), map);
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Scene-aware onClick that sends jsonParam empty. Unlike the onClick overloads that end in the
     * 11-argument form, a failure here never reaches the caller.
     */
    public static void onClick(String eventId, String eventParam, String pageName, String pageParam, String skuTag,
            String shopId, String extraInfo, String extraData, HashMap<String, String> map,
            HashMap<String, String> sceneMap, String spm, String bizType) {
        try {
            JDMtaUtils.sendSPMClickData(JdSdk.getInstance().getApplication().getApplicationContext(),
                    createClickBean(eventId, eventParam, pageName, pageParam, skuTag, "", shopId, extraInfo, "", spm,
                    bizType, sceneMap), map);
        } catch (Throwable e) {
            // 点击上报失败时忽略
        }
    }

    /**
     * Builds a scene map only for quick clicks and passes null otherwise, then uses the
     * 12-argument onClick, which absorbs failures.
     */
    public static void onClick(String eventId, String eventParam, String pageName, String pageParam, String skuTag,
            String shopId, boolean isQuick, String spm, String bizType) {
        HashMap<String, String> sceneMap = null;
        if (isQuick) {
            sceneMap = new HashMap<>();
            sceneMap.put("scene", "quick");
        }
        onClick(eventId, eventParam, pageName, pageParam, skuTag, shopId, null, null, null, sceneMap, spm, bizType);
    }

    /**
     * Builds a page-view bean with the detail class as page name and page_id as given. Unlike
     * createPvParam, it sets no spm or biz_type.
     */
    public static PvInterfaceParam createPvInterfaceParam(String page_param, String page_id, String shp, String sku,
            String sku_tag, String click_url) {
        PvInterfaceParam param = new PvInterfaceParam();
        param.page_name = "com.jd.lib.productdetail.ProductDetailActivity";
        param.page_param = page_param;
        param.page_id = page_id;
        param.sku = sku;
        param.sku_tag = sku_tag;
        param.click_url = click_url;
        param.shp = shp;
        return param;
    }

    /**
     * Page-view factory used by sendPagePv. page_id is stored as passed and not looked up, and
     * page_name is always the detail class, whichever page the caller is on.
     */
    public static PvInterfaceParam createPvParam(String page_param, String page_id, String shp, String sku,
            String sku_tag, String click_url, String spm, String biz_type) {
        PvInterfaceParam param = new PvInterfaceParam();
        param.page_param = page_param;
        param.page_id = page_id;
        param.sku = sku;
        param.page_name = "com.jd.lib.productdetail.ProductDetailActivity";
        param.sku_tag = sku_tag;
        param.click_url = click_url;
        param.shp = shp;
        param.spm = spm;
        param.biz_type = biz_type;
        return param;
    }

    /**
     * Flow-map exposure. pageName feeds only the page-id lookup, and the same id may also be
     * copied into the caller's MtaViewParam before sending.
     */
    public static void exposureJsonParamFlowMap(String pageName, String eventId, String pageParam, String eventParam,
            String jsonParam, String shopId, String orderId, String skuTag, boolean isQuick, MtaViewParam param,
            String spm, String bizType) {
        try {
            if (Log.D) {
                Log.d("PDHelper", "eventId=" + eventId + " eventParam=" + eventParam + " pageParam=" + pageParam
                        + " skuTag=" + skuTag + "jsonParam=" + jsonParam);
            }
            Context applicationContext = JdSdk.getInstance().getApplication().getApplicationContext();
            String pageId = PDHelper.getPageId(pageName);
            HashMap<String, String> map = new HashMap<>();
            if (isQuick) {
                map.put("scene", "quick");
            }
            // pageName only feeds the page id lookup. The exposure itself passes an empty page
            // name, which goes out as the detail class.
            ExposureInterfaceParam exposureParam = createExposureInterfaceParam(eventId, eventParam, pageId, "",
                    pageParam, jsonParam, shopId, null, skuTag, spm, bizType, map);
            // 未指定流量图页面id时补上当前页面id（sx_2、sx_22楼层除外）
            if (param != null && TextUtils.isEmpty(param.flowMapPageId)
                    && !TextUtils.equals(param.flowMapFloorId, "sx_2")
                    && !TextUtils.equals(param.flowMapFloorId, "sx_22")) {
                // This writes into the caller's MtaViewParam, so the filled id stays on that
                // object for any later send that reuses it. For example a param with floor "sx_5"
                // and an empty flowMapPageId receives pageId, while one with floor "sx_2" keeps
                // its empty id.
                param.flowMapPageId = pageId;
            }
            // The bean is sent with a null extra map. Its scene came only from isQuick.
            JDMtaUtils.sendSPMExposureData(applicationContext, exposureParam, null, param);
        } catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * page_id is looked up from page_name, which is stored unchanged with no fallback. A null
     * entity leaves sku and sku_tag unset. spm and biz_type are not set.
     */
    public static PvInterfaceParam getPvBean(String page_name, ProductDetailEntity entity) {
        PvInterfaceParam param = new PvInterfaceParam();
        param.page_id = PDHelper.getPageId(page_name);
        param.page_name = page_name;
        if (entity != null) {
            param.sku = entity.skuId;
            param.sku_tag = entity.getSkuTag();
        }
        return param;
    }

    /**
     * Both fields default to empty strings. Bundle.getString with a default also replaces a
     * missing key or a null value, so callers never get null. For example a bundle holding only
     * spm "x" gives Result("x", "").
     */
    private static Result getResult(Bundle bundle) {
        String spm = "";
        String bizType;
        if (bundle != null) {
            spm = bundle.getString("spm", "");
            bizType = bundle.getString("biz_type", "");
        } else {
            bizType = "";
        }
        return new Result(spm, bizType);
    }

    /**
     * Writes the two keys that getResult reads, so the two methods round-trip spm and biz_type. A
     * null passed here comes back from getResult as an empty string.
     */
    public static Bundle onClickExtData(String spm, String bizType) {
        Bundle bundle = new Bundle();
        bundle.putString("spm", spm);
        bundle.putString("biz_type", bizType);
        return bundle;
    }

    /**
     * Builds the same bean as onClickJsonParam, with a scene only for quick clicks and empty shop,
     * extraInfo and extraData. The bean and map are then attached to view through SpmClickableNode
     * instead of being sent at once.
     */
    public static void onClickJsonParamAuto(String eventId, String eventParam, String pageName, String pageParam,
            String skuTag, String jsonParam, String extraInfo, HashMap<String, String> map, boolean isQuick,
            String spm, String bizType, View view) {
        try {
            JdSdk.getInstance().getApplication().getApplicationContext();
            HashMap<String, String> sceneMap = new HashMap<>();
            if (isQuick) {
                sceneMap.put("scene", "quick");
            }
            ClickInterfaceParam param = createClickBean(eventId, eventParam, pageName, pageParam, skuTag, jsonParam,
                    "", "", "", spm, bizType, sceneMap);
            SpmClickableNode.newBuilder(view).clickParam(param).ext(map).build();
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }
    }

    /**
     * Passes the flag straight to JDMtaUtils, and this class keeps no copy of it.
     */
    public static void setRollBackFlag(boolean rollBack) {
        JDMtaUtils.setRollBackFlag(rollBack);
    }

    /**
     * Immutable pair returned by getResult. Both fields are final and set once in the constructor.
     */
    public static class Result {
        public final String spm;
        public final String biz_type;

        public Result(String spm, String biz_type) {
            this.spm = spm;
            this.biz_type = biz_type;
        }
    }
}
