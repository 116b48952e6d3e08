/*
 * Bundles three app start-up callbacks in one class: init runs the Harmony bridge initialisation,
 * and call statically initialises the message pop-up. Its companion object also holds helpers that
 * the babel switch readers use.
 */
package com.jd.lib.ttt.page.utils

import com.weltetia.app.mall.HarmonyBridge
import com.weltetia.app.mall.MyFrameUtil
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.app.mall.init.GlobalIdleTaskInitializer
import com.weltetia.app.mall.init.message.JDMessageAuraChecker
import com.weltetia.app.mall.init.message.MessageLibInit

class BabelStartupTasks : GlobalIdleTaskInitializer.Task, JDMessageAuraChecker.OnInstalled,
    MyFrameUtil.IFragmentHelper {

    override fun init() {
        HarmonyBridge.runHarmonyInit()
    }

    override fun call() {
        MessageLibInit.staticInitMessagePop()
    }

    companion object {

        @JvmStatic
        fun concat(prefix: String, suffix: String): String = prefix + suffix

        /** 读取移动配置项，结果不可为空 */
        @JvmStatic
        fun getConfigChecked(key: String, mixKey: String, configKey: String, defaultVal: String): String {
            // defaultVal is handed straight to JDMobileConfig.getConfig, and whatever that returns
            // is passed back unchanged.
            return JDMobileConfig.getInstance().getConfig(key, mixKey, configKey, defaultVal)
        }
    }
}
