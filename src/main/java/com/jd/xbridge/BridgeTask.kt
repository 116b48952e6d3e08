package com.jd.xbridge

import app.aura3.AuraBiUtils
import com.jd.xbridge.base.IBridgeCallback
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Runnable whose work depends on [mode]: 0 delivers a bridge callback, any other value reports the Aura init data.
 */
class BridgeTask(val mode: Int, val firstArg: Serializable, val secondArg: Any, val  thirdArg: Any) : Runnable {

    override fun run() {
        when(mode){
            // Mode 0 expects a Ref.ObjectRef<String>, an IBridgeCallback and an XBridge; any other
            // types throw ClassCastException when run.
            0-> XBridge.deliverCallback((firstArg as Ref.ObjectRef<String>),(secondArg as IBridgeCallback),(thirdArg as XBridge))
            else-> AuraBiUtils.sendExposureData((firstArg as String), secondArg as String,"AuraControl.init",thirdArg as String)
        }
    }
}
