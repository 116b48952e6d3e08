package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.common.unification.title.theme.IThemeChangeListener
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap

/**
 * Hands each title theme change of a page to the script callback that asked for it, as a map of "isAlreadyBlack" and
 * "theme".
 */
class CallbackThemeListener(private val callback: TaroCallback) : IThemeChangeListener {
    override fun onThemeChange(isAlreadyBlack: Boolean, theme: String?) {
        val result = TaroMap.createWritableMap()
        result.putBoolean("isAlreadyBlack", isAlreadyBlack)
        result.putString("theme", theme)
        callback.invoke(result)
    }
}
