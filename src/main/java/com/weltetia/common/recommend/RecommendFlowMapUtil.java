package com.weltetia.common.recommend;

import android.text.TextUtils;
import android.view.View;

import com.weltetia.common.R;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendTab;
import com.weltetia.common.recommend.entity.RecommendType;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RecommendFlowMapUtil {
    /**
     * Returns null when flow map is switched off or the item is null; callers must handle that.
     */
    public static MtaViewParam createMtaViewParam(RecommendItem recommendItem, View convertView, int viewHolderPos, int floorType) {
        if (!RecommendTestFeatures.isFlowMapEnable() || recommendItem == null) {
            return null;
        }

        MtaViewParam mtaViewParam = new MtaViewParam();
        mtaViewParam.flowMapPositionId = recommendItem.feedsAllIndex + "";
        mtaViewParam.viewHolderPos = viewHolderPos;
        // Held weakly so the parameter never keeps a recycled row view alive.
        mtaViewParam.weakFlowMapView = new WeakReference<>(convertView);
        String feedsFaultFlowMapFloorId = getFloorId(floorType);
        // getFloorId never returns empty, so this block runs for every floor type.
        if (!TextUtils.isEmpty(feedsFaultFlowMapFloorId)) {
            mtaViewParam.flowMapFloorId = feedsFaultFlowMapFloorId;
            // Null material or source leaves the field at its default rather than overwriting it.
            if (recommendItem.matrtType != null) {
                mtaViewParam.flowMapMaterialName = recommendItem.matrtType;
            }

            if (recommendItem.trafficMapSource != null) {
                mtaViewParam.flowMapSearchSource = recommendItem.trafficMapSource;
            }
        }
        return mtaViewParam;
    }

    public static void generateMtaVieParam(RecommendItem recommendItem, View convertView, int viewHolderPos, int floorType) {
        // Built at most once per item: an existing parameter is kept even if the view or holder
        // position has since changed.
        if (!RecommendTestFeatures.isFlowMapEnable() || recommendItem == null || recommendItem.mtaViewParam != null) {
            return;
        }
        MtaViewParam mtaViewParam = new MtaViewParam();
        mtaViewParam.flowMapPositionId = recommendItem.feedsAllIndex + "";
        mtaViewParam.viewHolderPos = viewHolderPos;
        mtaViewParam.weakFlowMapView = new WeakReference<>(convertView);
        String feedsFaultFlowMapFloorId = getFloorId(floorType);
        if (!TextUtils.isEmpty(feedsFaultFlowMapFloorId)) {
            mtaViewParam.flowMapFloorId = feedsFaultFlowMapFloorId;
            if (recommendItem.matrtType != null) {
                mtaViewParam.flowMapMaterialName = recommendItem.matrtType;
            }
            if (recommendItem.trafficMapSource != null) {
                mtaViewParam.flowMapSearchSource = recommendItem.trafficMapSource;
            }
        }
        recommendItem.mtaViewParam = mtaViewParam;
    }

    public static void tabFlowMapExpo(MtaViewParam mtaViewParam, RecommendTab recommendTab, int floorType) {
        if (mtaViewParam == null || recommendTab == null) {
            return;
        }
        // Overwrites any item-based position, material and floor with the tab's values.
        mtaViewParam.flowMapPositionId = recommendTab.pos + "";
        mtaViewParam.flowMapMaterialName = recommendTab.title;
        mtaViewParam.flowMapFloorId = getFloorId(floorType);
    }

    /**
     * 从点击那信息缓存后进行补漏
     */
    public static void clickFlowMap(int faultFlowMapFloorType, HashMap<String, String> eventIds, HashMap<String, String> eventParam) {
        if (eventIds == null || eventParam == null) {
            return;
        }
        String feedsFaultFlowMapFloorId = eventIds.get("trafficmap_position_id");
        if (!TextUtils.isEmpty(feedsFaultFlowMapFloorId)) {
            eventParam.put("trafficmap_position_id", feedsFaultFlowMapFloorId);
        }
        // The floor id sent is always derived from the type argument, replacing any floor id
        // carried in eventIds.
        feedsFaultFlowMapFloorId = getFloorId(faultFlowMapFloorType);
        if (!TextUtils.isEmpty(feedsFaultFlowMapFloorId)) {
            eventParam.put("trafficmap_floor_id", feedsFaultFlowMapFloorId);
            String trafficMapMaterialName = eventIds.get("trafficmap_material_name");
            // Empty values from eventIds are skipped, so existing entries in eventParam stay.
            if (!TextUtils.isEmpty(trafficMapMaterialName)) {
                eventParam.put("trafficmap_material_name", trafficMapMaterialName);
            }
            String flowMapSearchSource = eventIds.get("trafficmap_search_source");
            if (!TextUtils.isEmpty(flowMapSearchSource)) {
                eventParam.put("trafficmap_search_source", flowMapSearchSource);
            }
        }
    }

    public static void flowMap(RecommendItem recommendItem, View convertView, int feedsType, int viewHolderPos, int curIndex) {
        if (recommendItem == null || convertView == null) {
            return;
        }
        try {
            // Stays empty for types that are neither aggregation nor product; updateFlowMap then
            // returns without tagging the view.
            String eventId = "";
            // Aggregation is tested first, so an item matching both kinds uses the aggregation
            // event id.
            if (RecommendType.isAggreationType(recommendItem.type, recommendItem)) {
                eventId = RecommendMtaUtils.getAggreatioExpoExpoId(curIndex)[0];
            } else if (RecommendType.isProduct(recommendItem.type)) {
                eventId = RecommendMtaUtils.getProductExpoEventId(curIndex)[0];
            }
            updateFlowMap(recommendItem, convertView, eventId, viewHolderPos, curIndex);
        } catch (Exception e) {
            // Failures are reported and swallowed so a tracking error never breaks binding.
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Never returns null or empty; unlisted types fall back to "similar". Several types share an
     * id, e.g. 99, 101, 108, 109 and 110 all give "927", and 24 and 10024 give "929".
     */
    public static String getFloorId(int floorType) {
        String floor;
        switch (floorType) {
            case 24:
                floor = "929";
                break;
            case 93:
                floor = "926";
                break;
            case 0:
                floor = "925";
                break;
            case 99:
                floor = "927";
                break;
            case 9:
                floor = "924";
                break;
            case 6:
                floor = "928";
                break;
            case 101:
                floor = "927";
                break;
            case 108:
                floor = "927";
                break;
            case 109:
                floor = "927";
                break;
            case 110:
                floor = "927";
                break;
            case 10024:
                floor = "929";
                break;
            default:
                floor = "similar";
                break;
        }
        return floor;
    }

    public static void tabFlowMapClick(HashMap<String, String> eventParam, RecommendTab recommendTab, int floorType) {
        if (eventParam == null || recommendTab == null) {
            return;
        }
        eventParam.put("trafficmap_position_id", "" + recommendTab.pos);
        eventParam.put("trafficmap_material_name", recommendTab.title);
        eventParam.put("trafficmap_floor_id", getFloorId(floorType));
    }

    public static void updateFlowMap(RecommendItem recommendItem, View itemView, String eventId, int viewHolderPos, int curIndex) {
        try {
            // Both the tracking library switch and the recommend test switch must be on.
            if (recommendItem != null && itemView != null && JDMtaUtils.isFlowMapEnable() && RecommendTestFeatures.isFlowMapEnable()) {
                FlowMapInterfaceBean cInfoBean = new FlowMapInterfaceBean();
                cInfoBean.setEventId(eventId);
                if (TextUtils.isEmpty(cInfoBean.getEventId())) {
                    return;
                }
                cInfoBean.setPositionId("" + recommendItem.feedsAllIndex);
                cInfoBean.setViewHolderPos(viewHolderPos);
                // A floor id set on the item takes precedence; otherwise curIndex is treated as a
                // floor type.
                String faultFlowMapFloorId = recommendItem.mtaFloorId;
                if (TextUtils.isEmpty(faultFlowMapFloorId)) {
                    faultFlowMapFloorId = getFloorId(curIndex);
                }
                if (!TextUtils.isEmpty(faultFlowMapFloorId)) {
                    if (recommendItem.trafficMapSource != null) {
                        cInfoBean.setSearch_source(recommendItem.trafficMapSource);
                    }
                    if (recommendItem.matrtType != null) {
                        cInfoBean.setMaterialName(recommendItem.matrtType);
                    }
                    cInfoBean.setFloorId(faultFlowMapFloorId);
                }
                // Replaces any bean left on a recycled view under the same tag key.
                itemView.setTag(R.id.jdma_flow_map_tag_id, cInfoBean);
            }
        } catch (Exception ignored) {
        }
    }

}
