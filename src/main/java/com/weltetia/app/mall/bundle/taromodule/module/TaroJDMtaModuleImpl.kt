/*
 * Forwards reporting calls from the Taro side to JDMtaUtils. The report methods read string fields
 * from the option map, use an empty string for any absent field, fill a parameter object, send it,
 * then resolve the promise; they reject it when the option is null. In pv, click and exposure, the
 * mere presence of an spm or scm key selects the SPM send variant over the plain one. onResume and
 * onStop share one lazily created MtaPopUtil and drive it on the main thread. The getter methods
 * resolve values read from JDMtaUtils.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDMtaModule
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.ExposureInterfaceParam
import com.weltetia.jdma.minterface.MtaViewParam
import com.weltetia.jdma.minterface.PvInterfaceParam
import com.weltetia.jdma.minterface.SysInterfaceParam
import com.weltetia.jdma.widget.MtaPopUtil
import com.weltetia.jdsdk.JdSdk
import com.weltetia.jdsdk.mta.JDMtaUtils
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * MTA 事件上报
 */
open class TaroJDMtaModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDMtaModule {
    override fun getName(): String {
        return "JDMTA"
    }

    /**
     * Stays null until an onResume or onStop call gets a non-null result from createMtaPopUtil.
     * Once set it is never cleared or replaced, so page_id and spm from later calls are ignored.
     */
    private var mtaPopUtil: MtaPopUtil? = null

    companion object {
        private const val TAG = "TaroJDMtaModuleImpl"

        /** The posted onResume step: resumes the helper on the main thread, then resolves the promise. */
        @JvmStatic
        fun resumePopUtil(mtaPopUtil: MtaPopUtil, promise: TaroPromise?) {
            mtaPopUtil.onResume()
            promise?.resolve()
        }
    }

    /**
     * The presence of the key, not its value, selects the SPM path: a present spm key with no
     * string value still goes there, and its field falls back to an empty string. biz_type is read
     * only on that path.
     */
    override fun pv(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val pageId = option.getString("page_id") ?: ""
            val pageName = option.getString("page_name") ?: ""
            val pageParam = option.getString("page_param") ?: ""
            val hasSpm = option.containsKey("spm")
            val hasScm = option.containsKey("scm")
            if (hasScm || hasSpm) {
                val param = PvInterfaceParam()
                param.spm = option.getString("spm") ?: ""
                param.scm = option.getString("scm") ?: ""
                param.page_id = pageId
                param.page_param = pageParam
                param.page_name = pageName
                param.biz_type = option.getString("biz_type") ?: ""
                JDMtaUtils.sendSPMPvData(JdSdk.getInstance().application, pageName, param, null)
            } else {
                // The plain path passes page_param and page_id separately, with an empty string as
                // the last argument; spm, scm and biz_type are not read here.
                JDMtaUtils.sendPagePv(JdSdk.getInstance().application, pageName, pageParam, pageId, "")
            }
            // Resolves as soon as the send call returns, with no result, whatever the send did.
            promise?.resolve()
            return
        }
        promise?.reject("option shouldn't be null")
    }

    /**
     * Reads the same page fields as pv plus the event fields. It also flattens the optional params
     * sub-map into a string map, which both send paths receive.
     */
    override fun click(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val eventId = option.getString("event_id") ?: ""
            val eventParam = option.getString("event_param") ?: ""
            val pageId = option.getString("page_id") ?: ""
            val pageName = option.getString("page_name") ?: ""
            val pageParam = option.getString("page_param") ?: ""
            val jsonParam = option.getString("json_param") ?: ""
            val nextPageName = option.getString("next_page_name") ?: ""
            val map: MutableMap<String, String> = HashMap()
            val hasSpm = option.containsKey("spm")
            val hasScm = option.containsKey("scm")
            val extParam = option.getMap("params")
            if (extParam != null) {
                val itr = extParam.keySetIterator()
                while (itr.hasNextKey()) {
                    val k = itr.nextKey()
                    val v = extParam.getAny(k)
                    // Values of any type are flattened with toString, so a boolean true becomes
                    // "true". Keys whose value comes back null are skipped rather than stored as
                    // empty.
                    if (v != null) {
                        map[k] = v.toString()
                    }
                }
            }
            if (hasScm || hasSpm) {
                val param = ClickInterfaceParam()
                param.spm = option.getString("spm") ?: ""
                param.scm = option.getString("scm") ?: ""
                param.biz_type = option.getString("biz_type") ?: ""
                param.event_id = eventId
                param.event_param = eventParam
                param.page_id = pageId
                param.page_name = pageName
                param.page_param = pageParam
                param.jsonParam = jsonParam
                param.next_page_name = nextPageName
                JDMtaUtils.sendSPMClickData(
                    JdSdk.getInstance().application,
                    param,
                    map
                )
            } else {
                // Without spm or scm, the click goes out with the literal string "onClick" as the
                // third argument, and biz_type is not read.
                JDMtaUtils.sendClickDataWithExt(
                    JdSdk.getInstance().application,
                    eventId, eventParam, "onClick", pageId, pageName,
                    pageParam, nextPageName, jsonParam, map
                )
            }
            promise?.resolve()
            return
        }
        promise?.reject("option shouldn't be null")
    }

    /**
     * Unlike pv and click, exposure fills one ExposureInterfaceParam for both paths, so spm, scm
     * and biz_type are set even when the plain sender is used.
     */
    override fun exposure(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val map: MutableMap<String, String> = HashMap()
            val extParam = option.getMap("params")
            if (extParam != null) {
                val itr = extParam.keySetIterator()
                while (itr.hasNextKey()) {
                    val k = itr.nextKey()
                    val v = extParam.getAny(k)
                    if (v != null) {
                        map[k] = v.toString()
                    }
                }
            }
            // param
            val param = ExposureInterfaceParam()
            param.eventId = option.getString("event_id") ?: ""
            param.eventParam = option.getString("event_param") ?: ""
            param.page_id = option.getString("page_id") ?: ""
            param.page_name = option.getString("page_name") ?: ""
            param.page_param = option.getString("page_param") ?: ""
            param.jsonParam = option.getString("json_param") ?: ""
            // The param holds its own concurrent copy of the flattened map, while the original map
            // is still passed separately on the SPM path.
            param.map = ConcurrentHashMap(map)
            param.spm = option.getString("spm") ?: ""
            param.scm = option.getString("scm") ?: ""
            param.biz_type = option.getString("biz_type") ?: ""

            val mParam = MtaViewParam()
            // The five trafficmap_ entries of params are lifted into MtaViewParam, and a missing
            // entry gives an empty string. For example, params {trafficmap_floor_id: "f1"} sets
            // flowMapFloorId to "f1" and leaves the other four empty.
            mParam.flowMapFloorId = param.map["trafficmap_floor_id"]?: ""
            mParam.flowMapExtFloorId = param.map["trafficmap_extfloor_id"]?: ""
            mParam.flowMapPositionId = param.map["trafficmap_position_id"]?: ""
            mParam.flowMapMaterialId = param.map["trafficmap_material_id"]?: ""
            mParam.flowMapMaterialName = param.map["trafficmap_material_name"]?: ""
            val hasSpm = option.containsKey("spm")
            val hasScm = option.containsKey("scm")
            if (hasScm || hasSpm) {
                // 发送数据
                JDMtaUtils.sendSPMExposureData(
                    JdSdk.getInstance().application,
                    param,
                    map,
                    mParam
                )
            } else {
                JDMtaUtils.sendExposureData(
                    JdSdk.getInstance().application,
                    param,
                    mParam
                )
            }
            promise?.resolve()
            return
        }
        promise?.reject("option shouldn't be null")
    }

    /**
     * Always uses the SPM sys sender with no branch on spm; scm is never read, and an empty extra
     * map is passed. Unlike the other reporters it passes the Taro context's context instead of
     * the SDK application.
     */
    override fun sys(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val eventId = option.getString("event_id") ?: ""
            val pageId = option.getString("page_id") ?: ""
            val pageName = option.getString("page_name") ?: ""
            val pageParam = option.getString("page_param") ?: ""
            val jsonParam = option.getString("json_param") ?: ""
            val eventParam = option.getString("event_param") ?: ""
            val spm = option.getString("spm") ?: ""
            val bizType = option.getString("biz_type") ?: ""
            val params = SysInterfaceParam()
            params.eventId = eventId
            params.page_id = pageId
            params.page_name = pageName
            params.page_param = pageParam
            params.jsonParam = jsonParam
            params.eventParam = eventParam
            params.spm = spm
            params.biz_type = bizType
            JDMtaUtils.sendSysDataSPM(context.context, params, HashMap())
            promise?.resolve()
            return
        }
        promise?.reject("option shouldn't be null")
    }


    /**
     * Resolves with the flow-map flag directly and never rejects, even for a null option.
     */
    override fun isTrafficMapEnable(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        promise?.resolve(JDMtaUtils.isFlowMapEnable())
    }

    /**
     * When the flow map is off this resolves at once and creates nothing. Otherwise page_id is
     * required only while no helper exists. A "createMtaPopUtil failed" rejection means
     * createMtaPopUtil returned null, and the next call tries again.
     */
    override fun onResume(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        when{
            !JDMtaUtils.isFlowMapEnable() -> {
                promise?.resolve()
                return
            }
            mtaPopUtil == null -> {
                val pageId = option?.getString("page_id")
                if (pageId == null) {
                    promise?.reject("require pageId")
                    return
                }
                val pageSpm = option.getString("spm")?: ""
                mtaPopUtil = createMtaPopUtil(pageId, pageSpm)
            }
        }

        // Copied into a local so the posted task captures a non-null value instead of rereading
        // the mutable field.
        val mtaPopUtil = this.mtaPopUtil
        if (mtaPopUtil != null) {
            // The promise resolves inside the posted task, so callers see completion only after
            // onResume has run on the main thread.
            ThreadManager.getMainHandler().post { resumePopUtil(mtaPopUtil, promise) }
        } else {
            promise?.reject("createMtaPopUtil failed")
        }
    }

    /**
     * Uses the same gating and lazy creation as onResume, so an onStop that arrives first can
     * create the helper. The stop and the resolve both happen on the main thread.
     */
    override fun onStop(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        when{
            !JDMtaUtils.isFlowMapEnable() -> {
                promise?.resolve()
                return
            }
            mtaPopUtil == null -> {
                val pageId = option?.getString("page_id")
                if (pageId == null) {
                    promise?.reject("require pageId")
                    return
                }
                val pageSpm = option.getString("spm")?: ""
                mtaPopUtil = createMtaPopUtil(pageId, pageSpm)
            }
        }

        val mtaPopUtil = this.mtaPopUtil
        if (mtaPopUtil != null) {
            ThreadManager.getMainHandler().post {
                mtaPopUtil.onStop()
                promise?.resolve()
            }
        } else {
            promise?.reject("createMtaPopUtil failed")
        }
    }

    /**
     * A null value resolves as an empty string, so callers never receive null; getUnpl follows the
     * same rule.
     */
    override fun getJdv(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        promise?.resolve(
            JDMtaUtils.getJdv() ?: ""
        )
    }

    override fun getUnpl(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        promise?.resolve(
            JDMtaUtils.getUnpl() ?: ""
        )
    }

    /**
     * Any exception from the lookup becomes a rejection carrying its message. The id is passed
     * through without the empty-string fallback used by getJdv.
     */
    override fun getCurClickEventId(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        try {
            val lastEventId = JDMtaUtils.getLastEventId()
            promise?.resolve(lastEventId)
        } catch (e: Exception) {
            promise?.reject(e.message)
        }
    }

    /**
     * Open so a subclass can supply the helper another way. It returns null when no activity is
     * current, and the lifecycle methods turn that into a rejection.
     */
    open fun createMtaPopUtil(pageId: String, spm: String): MtaPopUtil? {
        if (context.currentActivity != null) {
            return MtaPopUtil(context.currentActivity, pageId, spm)
        }
        return null
    }
}
