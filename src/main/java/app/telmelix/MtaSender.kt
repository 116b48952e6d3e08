/*
 * Sends click and exposure analytics through JDMtaUtils along one of two paths. For each event,
 * getOldMtaSrvDataMapWrapper looks in eventParam's srvDataMap for the entry keyed by the event ID.
 * The SPM send runs only when that entry is marked standard and the SwitchConfig2 switch is off;
 * every other case uses the plain send. Optional flow-map parameters add traffic-map data on both
 * paths. The two merge helpers put extra keys into a JSON string and return the input unchanged
 * when it cannot be merged.
 */
package app.telmelix

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.layout.SwitchConfig2
import com.jd.framework.json.JDJSON
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.ExposureInterfaceParam
import com.weltetia.jdma.minterface.MtaViewParam
import com.weltetia.jdsdk.mta.JDMtaUtils
import java.lang.ref.WeakReference

class MtaSender {
    companion object {

        /**
         * Keys from addParam overwrite matching keys: {"a":1} merged with {"a":2,"b":3} gives a=2,
         * b=3. The result is jsonParam unchanged if either string is empty or fails to parse.
         */
        fun addJsonParam(jsonParam: String?, addParam: String?): String? {
            if (TextUtils.isEmpty(jsonParam)) {
                return jsonParam
            }
            if (TextUtils.isEmpty(addParam)) {
                return jsonParam
            }
            val jsonObj = JDJSON.optParseObject(jsonParam) ?: return jsonParam
            val addObj = JDJSON.optParseObject(addParam) ?: return jsonParam
            jsonObj.putAll(addObj)
            return jsonObj.toJSONString()
        }

        /**
         * A null or empty expoSrvData is returned as it is, so it never gains new keys. Map
         * entries overwrite existing keys of the same name.
         */
        fun addPairToJson(expoSrvData: String?, pairs: Map<String, Any?>?): String? {
            if (expoSrvData.isNullOrEmpty()) {
                return expoSrvData
            }
            if (pairs.isNullOrEmpty()) {
                return expoSrvData
            }
            val jsonObject = JDJSON.optParseObject(expoSrvData) ?: return expoSrvData
            jsonObject.putAll(pairs)
            return jsonObject.toJSONString()
        }

        /**
         * Returns a standard result only through the branch that returns OldMtaData(jsonObject1,
         * true); every other exit gives a null map and false.
         */
        fun getOldMtaSrvDataMapWrapper(eventId: String?, eventParam: String?): OldMtaData {
            // 如果存量mta不走spm，就返回空
            if (SwitchConfig2.existingMtaNoUsingSPM()) {
                // While this switch is on, every event takes the plain, non-SPM send path.
                return OldMtaData(null, false)
            }

            try {
                // A null or malformed eventParam can throw here; the catch below turns that into a
                // non-standard result.
                val jsonObject = JDJSON.parseObject(eventParam).getJSONObject("srvDataMap")
                if (jsonObject != null) {
                    val jsonObject1 = jsonObject.getJSONObject(eventId)
                    if (jsonObject1 != null) {
                        // Only the exact string "1" counts. For example,
                        // {"srvDataMap":{"Babel_TabMainFrameBtn":{"_standard":"1"}}} is standard
                        // for event ID Babel_TabMainFrameBtn.
                        val isStandard = "1" == jsonObject1.optString("_standard")
                        if (isStandard) {
                            return OldMtaData(jsonObject1, true)
                        }
                    }
                }
            } catch (_: Exception) {
            }
            return OldMtaData(null, false)
        }

        /**
         * eventId 和 eventParam　为点击的eventId和eventParam
         * jsonParam 为 customEventId 的 jsonParam
         * @param clickFlowMapParams 如果流量地图没有，传null
         */
        fun sendClickMta(
            context: Context,
            customMtaData: TTTHeadEntity.CustomMtaData?,
            customEventId: String,
            clickFlowMapParams: ClickFlowMapParams? = null
        ) {
            if (customMtaData == null) {
                return
            }
            // The lookup is keyed by the custom event ID, not by the click's own ID inside
            // eventParam.
            val oldMtaSrvDataMapWrapper = getOldMtaSrvDataMapWrapper(customEventId, customMtaData.eventParam)
            if (oldMtaSrvDataMapWrapper.isStandard) {
                // The traffic-map values may be null; when clickFlowMapParams is null, the map is
                // sent empty.
                val map = hashMapOf<String, String?>()
                if (clickFlowMapParams != null) {
                    map["trafficmap_material_name"] = clickFlowMapParams.materialName
                    map["trafficmap_position_id"] = clickFlowMapParams.positionId
                    map["trafficmap_floor_id"] = clickFlowMapParams.moduleId
                }
                // This map is used without a null check. It is never null here, because isStandard
                // is true only when it is returned together with a non-null object.
                val srvDataMap = oldMtaSrvDataMapWrapper.srvDataMap
                // page_id is written into srvDataMap so that the read on the page_id line below
                // picks it up. When pageId is empty, the value already in srvDataMap is sent
                // instead.
                if (!TextUtils.isEmpty(customMtaData.pageId)) {
                    srvDataMap.put("page_id", customMtaData.pageId)
                }
                val param = ClickInterfaceParam()
                param.spm = srvDataMap.optString("")
                param.biz_type = srvDataMap.optString("")
                param.event_id = customEventId
                param.jsonParam = customMtaData.jsonParam
                param.event_param = customMtaData.eventParam
                param.page_id = srvDataMap.optString("page_id")
                param.page_name = customMtaData.pageName
                param.page_param = customMtaData.pageParam
                JDMtaUtils.sendSPMClickData(context, param, map)
                return
            } else {
                val map = hashMapOf<String, String?>()
                if (clickFlowMapParams != null) {
                    map["trafficmap_material_name"] = clickFlowMapParams.materialName
                    map["trafficmap_position_id"] = clickFlowMapParams.positionId
                    map["trafficmap_floor_id"] = clickFlowMapParams.moduleId
                }
                // The plain path passes pageId straight from customMtaData, together with the same
                // traffic-map map.
                JDMtaUtils.sendClickDataWithExt(
                    context, customEventId, customMtaData.eventParam, "",
                    customMtaData.pageId, customMtaData.pageName, customMtaData.pageParam, "",
                    customMtaData.jsonParam, map
                )
            }
        }

        /**
         * eventId 和 eventParam　为点击的eventId和eventParam
         * jsonParam 为 customEventId 的 jsonParam
         * @see MtaSender.FlowMapParams
         */
        fun sendTrafficMap(flowMap: FlowMapParams, customMtaData: TTTHeadEntity.CustomMtaData?, customEventId: String) {
            if (customMtaData == null) {
                return
            }
            val oldMtaSrvDataMapWrapper = getOldMtaSrvDataMapWrapper(customEventId, customMtaData.eventParam)
            if (oldMtaSrvDataMapWrapper.isStandard) {
                // On both paths the context comes from the flow-map view, so a view is needed even
                // when the flow map is turned off.
                val context = flowMap.view.context
                val param1 = ExposureInterfaceParam()
                param1.eventId = customEventId
                param1.page_id = customMtaData.pageId
                param1.eventParam = customMtaData.eventParam
                param1.jsonParam = customMtaData.jsonParam
                param1.page_param = customMtaData.pageParam
                param1.page_name = customMtaData.pageName

                // spm 格式组装
                val srvDataMap = oldMtaSrvDataMapWrapper.srvDataMap
                param1.spm = srvDataMap.optString("")
                param1.biz_type = srvDataMap.optString("")

                // param2 is null when enableFlowMap is false. Otherwise the names and IDs are
                // always set, but the view is attached, through a WeakReference that does not keep
                // it from being collected, only when JDMtaUtils reports the flow map as enabled.
                val param2 = flowMap.takeIf { it.enableFlowMap }?.let {
                    var param2: MtaViewParam = MtaViewParam()
                    if (JDMtaUtils.isFlowMapEnable()) {
                        param2.weakFlowMapView = WeakReference(it.view)
                    }
                    param2.flowMapMaterialName = it.materialName
                    param2.flowMapPositionId = it.positionId
                    param2.flowMapFloorId = it.moduleId
                    param2
                }
                JDMtaUtils.sendSPMExposureData(context, param1, null, param2)
                return
            } else {
                val context = flowMap.view.context
                val param1 = ExposureInterfaceParam()
                param1.eventId = customEventId
                param1.page_id = customMtaData.pageId
                param1.eventParam = customMtaData.eventParam
                param1.jsonParam = customMtaData.jsonParam
                param1.page_param = customMtaData.pageParam
                param1.page_name = customMtaData.pageName

                val param2 = flowMap.takeIf { it.enableFlowMap }?.let {
                    var param2: MtaViewParam = MtaViewParam()
                    if (JDMtaUtils.isFlowMapEnable()) {
                        param2.weakFlowMapView = WeakReference(it.view)
                    }
                    param2.flowMapMaterialName = it.materialName
                    param2.flowMapPositionId = it.positionId
                    param2.flowMapFloorId = it.moduleId
                    param2
                }
                // The plain exposure is built from the same fields but carries no spm or biz_type.
                JDMtaUtils.sendExposureData(context, param1, param2)
            }
        }
    }

    /**
     * Holds the traffic-map fields for a click. Defaults are empty strings and nulls are accepted;
     * moduleId is sent as trafficmap_floor_id.
     */
    data class ClickFlowMapParams(
        val materialName: String? = "",
        val positionId: String? = "",
        val moduleId: String? = ""
    )

    /**
     * @param view: 流量地图的目标 view
     * @param enableFlowMap: 流量地图是否打开，默认打开
     */
    data class FlowMapParams(
        val view: View,
        val materialName: String? = "",
        val positionId: String? = "",
        val enableFlowMap: Boolean = true,
        val moduleId: String? = ""
    )
}
