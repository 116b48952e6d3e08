package com.jd.silk.api

import org.json.JSONException
import org.json.JSONObject

/**
 * Makes the data wrappers that cards load. Text that is not a JSON object gives an empty object.
 */
class TNDataUtils private constructor() {
    companion object {
        @JvmStatic
        fun generateDataWrapper(json: String?): TNDataWrapper {
            val data = try {
                if (json.isNullOrEmpty()) null else JSONObject(json)
            } catch (e: JSONException) {
                null
            }
            return if (data == null) TNDataWrapper(JSONObject(), "{}") else TNDataWrapper(data, json)
        }

        @JvmStatic
        fun generateDataWrapper(data: JSONObject?): TNDataWrapper = TNDataWrapper(data, data?.toString())

        /** Wraps data whose string form the caller already has. */
        @JvmStatic
        fun generateDataWrapper(data: JSONObject?, stringData: String?): TNDataWrapper = TNDataWrapper(data, stringData)
    }
}
