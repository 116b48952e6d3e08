/*
 * Sends load-start and load-end records through TaroNativeUtils.logReport under the tags
 * "TaroNativeLoad" and "load", with the flags written into the message text. The end report also
 * passes the duration as its distance: "350" gives 350, while empty or non-numeric text gives 0.
 * @JvmOverloads gives Java callers overloads that leave isReload false.
 */
package uiutil

import com.jd.taronative.base.TNContext
import com.jd.taronative.utils.TaroNativeUtils

/**
 * Logs the start and the end of a container's load (data load up to the built root view).
 */
object AddressController {

    @JvmStatic
    @JvmOverloads
    fun reportStartLoadInfo(context: TNContext, isFirstCard: Boolean, isFirstLoad: Boolean, isReload: Boolean = false) {
        TaroNativeUtils.logReport(
            context,
            "startLoad: isFirstCard=$isFirstCard, isFirstLoad=$isFirstLoad, isReload=$isReload",
            "TaroNativeLoad",
            "load"
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportEndLoadInfo(
        context: TNContext,
        duration: String,
        blockingDuration: String,
        isFirstCard: Boolean,
        success: Boolean,
        isReload: Boolean = false
    ) {
        TaroNativeUtils.logReport(
            context,
            "endLoad: success=$success, blocking=$blockingDuration, isFirstCard=$isFirstCard, isReload=$isReload",
            "TaroNativeLoad",
            "load",
            distance = duration.toLongOrNull() ?: 0L
        )
    }
}
