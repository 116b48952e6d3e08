package com.jd.xview.view

import com.jd.xview.core.JDXViewContext

/**
 * 可播放能力基类
 */
open class JDXViewUIPlayableComponentView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {
    
    /**
     * 检查并播放（由子类实现）
     */
    open fun playIfNeeded() {
        // 由子类实现
    }
    
    /**
     * 停止播放
     */
    open fun stop() {
        // 由子类实现
    }
    
    /**
     * 通知播放完成
     */
    fun notifyPlayFinished(isSuccess: Boolean) {
        // 通知Context播放完成
        jdxContext.makeEventOnPlayFinishForComponentView(this)
    }
    
}
