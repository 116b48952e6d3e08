package com.weltetia.common.XView2.v3.model

import org.json.JSONObject

/**
 * 业务侧投放请求 DTO。支持两种模式：
 * - **layerId 模式**：业务方已知 layerId
 * - **url 模式**：业务方只有 url
 *
 * 同时带上 url 与 layerId 时按 url 模式处理（见 [mode]）。
 *
 * @param layerId  目标层 ID
 * @param url      目标 url
 * @param raw      原始 JSON
 */
data class DispatchRequest(
    val layerId: String?,
    val url: String?,
    val raw: JSONObject?
) {
    enum class Mode {
        /** 有 url */
        URL,
        /** 无 url，有 layerId */
        LAYER_ID,
        /** 既无 layerId 也无 url */
        INVALID
    }

    /**
     * Recomputed on each read. byLayerId("") yields INVALID.
     */
    val mode: Mode
        get() = when {
            // url wins over layerId, and empty strings count as absent: layerId="a" with url=""
            // gives LAYER_ID.
            !url.isNullOrEmpty() -> Mode.URL
            !layerId.isNullOrEmpty() -> Mode.LAYER_ID
            else -> Mode.INVALID
        }

    companion object {
        /** 已知 layerId 路径 */
        fun byLayerId(layerId: String, raw: JSONObject? = null): DispatchRequest =
            DispatchRequest(layerId = layerId, url = null, raw = raw)

        /** url 路径 */
        fun byUrl(url: String, raw: JSONObject? = null): DispatchRequest =
            DispatchRequest(layerId = null, url = url, raw = raw)

        /** 从 JSON 中抽出 layerId/url，空串视为缺省 */
        fun fromJson(json: JSONObject?): DispatchRequest {
            // optString returns "" for a missing key and turns non-string values into text, so
            // only the empty case becomes null.
            val lid = json?.optString("layerId")?.takeIf { it.isNotEmpty() }
            val url = json?.optString("url")?.takeIf { it.isNotEmpty() }
            return DispatchRequest(layerId = lid, url = url, raw = json)
        }
    }
}
