/*
 * Turns a floor's JSON into a Taro Native template floor. The tNConfigInfo object is parsed into a
 * TNConfigInfo and validated, then a TNLoadInfo for the babel module is built and passed to
 * TaroNative.isTNAvailable. Only if every step succeeds are configInfo, loadInfo and template set
 * and bizData and srvDataMap taken over.
 */
package com.jd.jdlite.lib.home.model.entity

import com.jd.framework.json.JDJSONObject
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo

class TNFloorEntity: BaseFloorEntity() {

    /**
     * This reads the inherited template before parseData overwrites it; for example, template
     * "floor" with tnId "a1" gives "floor_ttt_unique_a1".
     */
    private fun generateTemplateId(configInfo: TNConfigInfo): String {
        return "${template}_ttt_unique_${configInfo.tnId}"
    }

    /**
     * Missing keys fall back to the opt defaults rather than throwing, and checkValid then judges
     * the result.
     */
    private fun parseConfig(jsonObject: JDJSONObject): TNConfigInfo {
        return TNConfigInfo(
                jsonObject.optInt("floorHeight"),
                jsonObject.optString("loadType"),
                jsonObject.optString("picUrl"),
                jsonObject.optString("tnId"),
                jsonObject.optString("zipCdnUrl"),
                jsonObject.optString("zipMd5"),
                jsonObject.optString("fullGroupVersionCode"),
                jsonObject.optString("version")
        )
    }

    var configInfo: TNConfigInfo? = null
    var loadInfo: TNLoadInfo? = null
    /**
     * Stays the text of an empty JSON object unless bizData is present and non-empty.
     */
    var loadJSON: String = JDJSONObject().toString()
    var activityId: String = ""
    var requestId: String = ""
    var mtaPageId: String = ""
    var srvDataMap: JDJSONObject = JDJSONObject()

    override fun parseData(jsonObject: JDJSONObject?): Boolean {
        // Every false return happens before any field is assigned, so a rejected floor leaves this
        // entity unchanged.
        jsonObject?:return false

        val oConfig = jsonObject.optJSONObject("tNConfigInfo")?:return false

        val config = parseConfig(oConfig)
        if (!config.checkValid()) {
            config.toString()
            return false
        }
        // The package is identified by fullGroupVersionCode here, while tnId only feeds the
        // template id.
        val loadInfo = TNLoadInfo.create().module("babel")
                .fileMd5(config.zipMd5)
                .fileUrl(config.zipCdnUrl)
                .templateId(config.fullGroupVersionCode)

        if (TaroNative.isTNAvailable("babel", loadInfo, true)) {
            this.configInfo = config
            this.loadInfo = loadInfo
            this.template = generateTemplateId(config)
        } else {
            config.toString()
            return false
        }

        jsonObject.optJSONObject("bizData")?.toString()?.takeIf { it.isNotEmpty() }?.also {
            this.loadJSON = it
        }
        // This falls back to an empty object when srvDataMap is absent, so it is never null.
        this.srvDataMap = jsonObject.optJSONObject("srvDataMap")?:JDJSONObject()
        return true
    }

    override fun toString(): String {
        return "TNFloorEntity(configInfo=$configInfo)"
    }

}
