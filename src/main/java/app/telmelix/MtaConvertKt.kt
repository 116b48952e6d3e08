/*
 * Builds the click and exposure MTA data for a head entity. Each property passes the estimated
 * main head's btnMta when getEstimateMainHead returns a value, and otherwise calls the overload
 * that takes no argument.
 */
package app.telmelix

import app.elbetix.head.getEstimateMainHead
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

val TTTHeadEntity.convertMtaClickData: TTTHeadEntity.CustomMtaData
    get() {
        val estimateMainHead = this.getEstimateMainHead()
        return if (estimateMainHead == null) {
            this.getCustomMtaClickData()
        } else {
            this.getCustomMtaClickData(estimateMainHead.btnMta)
        }
    }

val TTTHeadEntity.convertMtaExpData: TTTHeadEntity.CustomMtaData get() {
    val estimateMainHead = this.getEstimateMainHead()
    return if (estimateMainHead == null) {
        this.getCustomMtaExpData()
    } else {
        this.getCustomMtaExpData(estimateMainHead.btnMta)
    }
}
