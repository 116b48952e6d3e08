/*
 * Returns true only when the mobile config lookup for fixPageContainerNPE yields the string "1".
 */
package app.tn.util

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

object TnRecommendConfig {

    fun enableFixPageContainerNPE(): Boolean {
        return "1" == JDMobileConfig.getInstance().getConfig("JDUniformRecommend", "TNCardRefactor", "fixPageContainerNPE", "1")
    }
}
