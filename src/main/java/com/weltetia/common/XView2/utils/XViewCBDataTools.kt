/*
 * Builds the callback payload strings for layer events. Each method starts a fresh
 * DataJsonBuilder, adds a "type" value (fixed, or supplied by the caller) plus that event's
 * fields, and returns build()'s String. No state is kept between calls, so the methods can be
 * called in any order. @JvmStatic gives Java callers static access, and where @JvmOverloads is
 * present it generates overloads that leave out the defaulted parameters.
 */
package com.weltetia.common.XView2.utils

object XViewCBDataTools {

    //返回出错数据上报
    @JvmStatic
    fun assembleResultErrorData(errorCode: String, step: String, layerId: String? = "",
                                url: String? = "", errorMsg: String? = ""): String {
        // The error code is sent under "code", the same key assembleResultCloseData uses for its
        // close reason, so a receiver tells the two apart by "type".
        return DataJsonBuilder()
                .add("type", "onError")
                .add("layerId", layerId)
                .add("url", url)
                .add("step", step)
                .add("code", errorCode)
                .add("msg", errorMsg)
                .build()
    }

    //返回结果通用数据上报
    @JvmStatic
    fun assembleResultCommonData(type: String, layerId: String? = ""): String {
        // Carries only the caller-chosen type and the optional layerId, for events that have no
        // URL or extra data.
        return DataJsonBuilder()
                .add("type", type)
                .add("layerId", layerId)
                .build()
    }

    //返回结果data数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultXViewRequestData(type: String, layerId: String? = "", xViewRequest: String): String {
        // Only layerId has a default here, so @JvmOverloads adds one Java overload taking just
        // type and xViewRequest.
        return DataJsonBuilder()
                .add("type", type)
                .add("layerId", layerId)
                .add("xViewRequest", xViewRequest)
                .build()
    }

    //返回结果成功数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultSuccessData(layerId: String? = "", url: String? = ""): String {
        return DataJsonBuilder()
                .add("type", "layerShowSuccess")
                .add("layerId", layerId)
                .add("url", url)
                .build()
    }

    //返回结果LayerReady数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultLayerReadyData(layerId: String? = "", url: String? = ""): String {
        return DataJsonBuilder()
                .add("type", "onLayerReady")
                .add("layerId", layerId)
                .add("url", url)
                .build()
    }

    //返回结果endAnim数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultEndAnimData(layerId: String? = "", url: String? = ""): String {
        return DataJsonBuilder()
                .add("type", "endCloseAnim")
                .add("layerId", layerId)
                .add("url", url)
                .build()
    }

    //返回结果beginAnim数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultBeginAnimData(layerId: String? = "", url: String? = "", animT: Int, aboutTime: Long): String {
        // animT and aboutTime go into the payload as Int and Long rather than as strings. The
        // "beginCloseAnim" type pairs with the "endCloseAnim" payload from
        // assembleResultEndAnimData.
        return DataJsonBuilder()
                .add("type", "beginCloseAnim")
                .add("layerId", layerId)
                .add("url", url)
                .add("animT", animT)
                .add("aboutTime", aboutTime)
                .build()
    }

    //返回区域点击数据上报onClick 关闭按钮也是点击上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultClickData(clickType: Int, layerId: String? = "", info: String?, url: String? = ""): String {
        // info has no default, unlike layerId and url, so every caller must pass it, even as null.
        return DataJsonBuilder()
                .add("type", "onClick")
                .add("clickType", clickType) // 点击类型
                .add("layerId", layerId)
                .add("url", url)
                .add("info", info)
                .build()
    }

    //返回通用关闭数据上报
    @JvmStatic
    @JvmOverloads
    fun assembleResultCloseData(layerId: String? = "", reason: Int, url: String? = ""): String {
        // reason sits between two defaulted parameters, so a Kotlin caller that omits layerId must
        // pass reason by name. It is sent as "code".
        return DataJsonBuilder()
                .add("type", "layerClose")
                .add("layerId", layerId)
                .add("url", url)
                .add("code", reason)
                .build()
    }
}
