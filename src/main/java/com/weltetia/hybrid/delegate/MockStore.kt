/*
 * Holds in-memory mock overrides: one map from config key to string value and one from host to
 * replacement host, both filled from JSON object strings and read back by single-key lookups. Both
 * maps stay null until their first fill call, so any lookup made before then returns null.
 */
package com.weltetia.hybrid.delegate

import android.net.Uri

import org.json.JSONObject

/**
 * mock 统一存储
 */
object MockStore {

    private var configMock: HashMap<String, String>? = null
    private var hostMock: HashMap<String, String>? = null

    fun getMockConfig(key: String?): String? {
        return if (key == null) null else configMock?.get(key)
    }

    /**
     * Returns null for non-http(s) URLs, URLs without a host or hosts with no mapping, so null
     * means no mock applies; otherwise every occurrence of the host text in the URL is replaced.
     */
    fun getMockUrl(url: String?): String? {
        if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
            val host = Uri.parse(url).host
            if (host != null) {
                val mockIp = hostMock?.get(host)
                if (mockIp != null) {
                    return url.replace(host, mockIp)
                }
            }
        }
        return null
    }

    fun mockConfig(mockStr: String) {
        try {
            // A malformed JSON string throws before any entry is added and is ignored; keys
            // repeated across calls overwrite earlier values.
            val configs = configMock ?: HashMap<String, String>().also { configMock = it }
            val json = JSONObject(mockStr)
            for (key in json.keys()) {
                configs[key] = json.optString(key)
            }
        } catch (e: Exception) {
        }
    }

    fun mockIp(mockStr: String) {
        try {
            val hosts = hostMock ?: HashMap<String, String>().also { hostMock = it }
            val json = JSONObject(mockStr)
            for (key in json.keys()) {
                val value = json.opt(key)
                if (value != null) {
                    hosts[key] = value.toString()
                }
            }
        } catch (e: Exception) {
        }
    }

}
