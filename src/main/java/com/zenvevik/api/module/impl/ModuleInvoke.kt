package com.zenvevik.api.module.impl

import android.util.Log
import com.zenvevik.api.module.TaroModule

/**
 * Runs a synchronous module call for a page script; an exception is logged with the module and
 * method names and gives null instead of reaching the script engine.
 */
fun <T> TaroModule.safelyInvokeSync(method: String, block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        Log.e("TaroModule", "$name.$method failed", e)
        null
    }
}
