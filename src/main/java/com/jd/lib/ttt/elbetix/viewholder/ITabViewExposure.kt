/*
 * Declares what a tab view holder offers for exposure tracking: its bound position, an exposure
 * report, and a Lottie-support flag that defaults to false.
 */
package com.jd.lib.ttt.elbetix.viewholder

import app.telmelix.MtaSender
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

interface ITabViewExposure {
    /**
     * 获取实际绑定的位置
     */
    fun getRealPosition(): Int
    /**
     * Tab埋点
     */
    fun expoMta(customMtaData: TTTHeadEntity.CustomMtaData?, flowMapParams: MtaSender.FlowMapParams)

    fun supportPlayLottie():Boolean{
        return false
    }

}
