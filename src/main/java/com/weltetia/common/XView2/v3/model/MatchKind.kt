package com.weltetia.common.XView2.v3.model

/**
 * 页面标识匹配维度。
 */
enum class MatchKind {
    /** 按类名匹配（Fragment 优先，回退 Activity） */
    CLASS_NAME,
    /** 按 H5 URL 模板匹配（host 相同，path 相同或按 * 通配） */
    H5_URL,
    /** 按 activityId 匹配 */
    ACTIVITY_ID
}
