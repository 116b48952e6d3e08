/*
 * Holds one layer's settings along with the entity objects it came from. The matches method
 * decides whether the layer applies to a page by comparing pageKey with the PageIdentity field
 * that matchKind selects.
 */
package com.weltetia.common.XView2.v3.model

import com.weltetia.common.XView2.entity.XViewConfigEntity

/**
 * 单层配置的内部结构。
 */
data class LayerConfig(
        val layerId: String,
        val url: String? = "",
        val matchKind: MatchKind,
        /** CLASS_NAME → 类名；H5_URL → URL 模板；ACTIVITY_ID → activityId。 */
        val pageKey: String,
        val priority: Int = 0,
        val scope: Scope = Scope.PAGE,
        val layer: XViewConfigEntity.LayersEntity,
        val targetsEntity: XViewConfigEntity.TargetsEntity
) {
    enum class Scope { PAGE, GLOBAL_WINDOW, GLOBAL_APP, GLOBAL_TTT }

    /**
     * 判断当前层是否匹配给定的页面身份（基于 pageKey + matchKind）。
     */
    fun matches(identity: PageIdentity): Boolean = when (matchKind) {
        MatchKind.CLASS_NAME -> pageKey == identity.deepestClass
        // A null or empty activityId never matches, even when pageKey is also empty.
        MatchKind.ACTIVITY_ID -> !identity.activityId.isNullOrEmpty() &&
                pageKey == identity.activityId
        MatchKind.H5_URL -> matchesH5Url(pageKey, identity.h5Url)
    }
}
