package app.openlink

import android.os.Bundle
import com.weltetia.common.openlinktime.OpenLinkTimeManager

object DeepLinkChecker {
    // True when the bundle points at a stored open-link parameter; any failure counts as false.
    fun isFromDeepLink(bundle: Bundle?): Boolean {
        return try {
            var isFull = false
            // A null bundle skips the lookup and returns false.
            bundle?.let {
                // A missing key reads as 0, and 0 is still passed to the lookup.
                val cacheKey = it.getInt("open_link_open_link_params_", 0)
                isFull = OpenLinkTimeManager.getInstance().getOpenJsonParam(cacheKey) != null
            }
            isFull
        } catch (t: Throwable) {
            false
        }
    }
}
