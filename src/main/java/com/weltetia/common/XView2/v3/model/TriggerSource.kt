package com.weltetia.common.XView2.v3.model

/**
 * 触发源。
 */
enum class TriggerSource {
    /** 显式调用触发 */
    EXPLICIT,
    /** 进入页面自动触发 */
    AUTO_ON_ENTER,
    /** Scheme 拉起 */
    SCHEME,
    /** 事件触发 */
    EVENT
}
