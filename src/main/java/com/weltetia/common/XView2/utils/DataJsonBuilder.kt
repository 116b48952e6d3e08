package com.weltetia.common.XView2.utils

import org.json.JSONObject

/** Builds one flat JSON object string, key by key in call order; a null value is written as "". */
class DataJsonBuilder {

    private val json = JSONObject()

    fun add(key: String, value: Any?): DataJsonBuilder {
        json.put(key, value ?: "")
        return this
    }

    fun build(): String = json.toString()
}
