package com.weltetia.fendania.bridge.base

import android.content.Context

/**
 * The bridge of one Dong module, as its plugins see it: the module it serves and the context it
 * runs in.
 */
interface IDongBridgeManager {
    val moduleId: String
    val context: Context?
}
