/*
 * Sets up intents that target the reminder receiver class and chooses the package name for it. Two
 * switches read from the "JDReminder" config space decide whether the intent is changed at all and
 * which default package name is used. The running application's package is preferred, and the
 * default is used only when JdSdk has no application.
 */
package com.weltetia.common.utils

import android.content.Intent

import androidx.core.content.d

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.jdsdk.JdSdk
import com.weltetia.sdk.baseinfo.BaseInfo

object ReminderToolUtils {
    private const val MOBILE_SPACE_NAME = "JDReminder"

    private fun closeSetClassNameForPending(): Boolean {
        return d.c(MOBILE_SPACE_NAME, "useSetClassNameForPending", "switchType", "1")
    }

    private fun useNewDefaultPackageName(): Boolean {
        // Only an exact "1" from the config counts as on. Any other returned value, including
        // null, selects the fixed package name.
        return "1" == JDMobileConfig.getInstance().getConfig(MOBILE_SPACE_NAME, "useNewDefaultPackageName", "switchType", "1")
    }

    fun getDefaultPackageName(): String {
        return if (useNewDefaultPackageName()) {
            BaseInfo.getAppPackageName()
        } else {
            "com.weltetia.app.mall"
        }
    }

    fun setClassNameForPendingIntent(intent: Intent) {
        if (closeSetClassNameForPending()) {
            return
        }

        // The default package is used only before JdSdk holds an application, so the receiver
        // class is still named inside some package.
        val pkg = if (JdSdk.getInstance().application == null) {
            getDefaultPackageName()
        } else {
            JdSdk.getInstance().application.packageName
        }

        // Naming a class makes the intent explicit, aimed at this receiver inside pkg.
        intent.setClassName(pkg, "com.weltetia.app.mall.localreminder.JDReminderReceiver")
    }
}
