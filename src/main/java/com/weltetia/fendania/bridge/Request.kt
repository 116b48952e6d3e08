package com.weltetia.fendania.bridge

import org.json.JSONObject

/**
 * One call of a Dong module to a native plugin.
 */
class Request(
    var plugin: String?,
    var action: String?,
    var params: Any?,
    var callbackId: String?,
    var callbackName: String?
)

/** Reads a request from the module's JSON (plugin, action, params, callbackId, callbackName). */
fun JSONObject.toRequest(): Request = Request(
    optString("plugin").takeIf { it.isNotEmpty() },
    optString("action").takeIf { it.isNotEmpty() },
    opt("params")?.takeIf { it != JSONObject.NULL },
    optString("callbackId").takeIf { it.isNotEmpty() },
    optString("callbackName").takeIf { it.isNotEmpty() }
)
