/*
 * Default host environment whose members are all open for override. The defaults disable nothing,
 * give an empty app key, no uuid or pin, and a zero config gap.
 */
package com.jd.libs.xwin.dong

open class RuntimeEnv {
    open fun isApp64BitBeforeAndroidM(): Boolean {
        return false
    }

    /**
     * An empty key makes DongCoreRequestImpl.request return without sending anything.
     */
    open fun appKey(): String {
        return ""
    }

    open val clientVersion: String
        get() = "1.0.0"

    open val clientBuild: Int
        get() = 0

    open val uuid: String?
        get() = null

    open val pin: String?
        get() = null

    open fun isDebug(): Boolean {
        return false
    }

    /**
     * Seconds; the request adapter multiplies this by 1000, so 0 throttles only when no time has
     * elapsed.
     */
    open val configGapTimeInSec: Int
        get() = 0

    open fun requestDisable(): Boolean {
        return false
    }

    open fun downloadDisable(): Boolean {
        return false
    }

    open fun downloadByMobileData(): Boolean {
        return false
    }

    open fun downloadByNotFirstHit(): Boolean {
        return false
    }

    open fun isCoreVerForbid(): String {
        return ""
    }

    open val phoneBrand: String?
        get() = null

    open val phoneModel: String?
        get() = null
}
