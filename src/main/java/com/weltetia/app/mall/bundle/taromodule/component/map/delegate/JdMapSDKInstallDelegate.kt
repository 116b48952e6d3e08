package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import com.weltetia.app.mall.bundle.jdmap.JDMapManager
import com.weltetia.aura.provided.api.AuraInstallRequest
import com.weltetia.jdsdk.JdSdk

/**
 * Installs the map plugin before the map view is made: with the install page, or silently for
 * any other install type.
 */
class JdMapSDKInstallDelegate : BaseDelegate() {

    interface ResultListener {
        fun onFailure(e: Exception?)
        fun onSuccess()
    }

    private var listener: ResultListener? = null

    fun installMapPlugin(installType: String, listener: ResultListener) {
        this.listener = listener
        val context = JdSdk.getInstance().getApplicationContext()
        val success = AuraInstallRequest.IOnSuccessListener { this.listener?.onSuccess() }
        val failure = AuraInstallRequest.IOnFailerListener { e -> this.listener?.onFailure(e) }
        if (INSTALL_TYPE_WITH_PAGE == installType) {
            JDMapManager.installMapPlugin(context, success, failure)
        } else {
            JDMapManager.installMapPluginSilence(context, success, failure)
        }
    }

    override fun onDestroy() {
        listener = null
    }

    companion object {
        const val INSTALL_TYPE_WITH_PAGE = "withPage"
        const val INSTALL_TYPE_SILENCE = "silence"
    }
}
