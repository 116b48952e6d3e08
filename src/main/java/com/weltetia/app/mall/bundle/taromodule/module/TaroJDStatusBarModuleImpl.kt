/*
 * Exposes a bridge module named JDStatusBar that lets script code switch the status bar icon style
 * of the current activity. setStatusBarMode rejects the promise if the option or the activity is
 * missing. Otherwise it applies the change on the UI thread and resolves with the utility's return
 * value.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDStatusBarModule
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDStatusBarModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDStatusBarModule {
    companion object {
        private const val TAG = "TaroJDStatusBarModuleImpl"
    }

    override fun getName(): String {
        return "JDStatusBar"
    }

    override fun setStatusBarMode(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        val activity = context.currentActivity
        if (null == activity) {
            promise?.reject("context.getCurrentActivity() must not be null.")
            return
        }
        activity.runOnUiThread {
            val mode = option.getString("mode")
            val result =
                if ("light" == (mode ?: "")) {
                    UnStatusBarTintUtil.setStatusBarDarkMode(activity)
                } else {
                    UnStatusBarTintUtil.setStatusBarLightMode(activity)
                }
            promise?.resolve(result)
        }
    }
}
