package com.weltetia.common.XView2.v3.model

import org.json.JSONObject

/**
 * 投放扩展信息：从入参 JSON 的 `state` 字段抽取的 [bizState]
 */
data class DispatchExtras(
    val bizState: JSONObject? = null
) {
    companion object {
        /** params 为空或无 `state` 对象时返回 [EMPTY] */
        fun fromParams(params: JSONObject?): DispatchExtras {
            params ?: return EMPTY
            // optJSONObject yields null when state is missing or is not an object, such as a
            // string, and both cases return the shared EMPTY.
            val bizState = params.optJSONObject("state") ?: return EMPTY
            return DispatchExtras(bizState = bizState)
        }

        val EMPTY: DispatchExtras = DispatchExtras()
    }
}
