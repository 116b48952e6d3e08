package com.weltetia.common.XView2.v3.model

/**
 * 页面身份，供 [LayerConfig.matches] 判定使用。
 */
data class PageIdentity(
        /** 当前 Activity 的类名 */
        val activityClass: String,
        /** 当前 Fragment 的类名，可为 null */
        val fragmentClass: String? = null,
        /** H5 页面 URL，可为 null */
        val h5Url: String? = null,
        /** activityId，可为 null */
        val activityId: String? = null
) {
    /**
     * 优先 Fragment 维度，回退 Activity 维度。
     */
    val deepestClass: String get() = fragmentClass ?: activityClass
}
