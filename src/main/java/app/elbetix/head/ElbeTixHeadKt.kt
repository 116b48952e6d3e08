/*
 * Extension functions on TTTHeadEntity pick which head entity supplies the accessibility config
 * and the search info when a multi-tab head is configured. The main head is the topTabList entry
 * at topTabIndex, and the child head is the entry at newHeadInfo.currentTabIndex. Either lookup
 * gives null when the list or the index is missing. With the flags off, the entity's own fields
 * are returned.
 */
package app.elbetix.head

import app.layout.SkinMode
import com.jd.lib.ttt.elbetix.head.model.SearchEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

fun TTTHeadEntity.useNewHead(): Boolean {
    // True only when useTabHeadConfig equals 1; a null upgradeMultiTab gives false.
    return this.newHeadInfo.upgradeMultiTab?.useTabHeadConfig == 1
}

private fun TTTHeadEntity.partUseNewHead(): Boolean {
    return this.newHeadInfo.upgradeMultiTab?.partUseTabHeadConfig == 1
}

// 当前可见Tab的头部数据
private fun TTTHeadEntity.getChildHead(): TTTHeadEntity? {
    return this.newHeadInfo.upgradeMultiTab?.topTabList?.getOrNull(this.newHeadInfo.currentTabIndex)?.headInfo
}

fun TTTHeadEntity.getEstimateMainHead(): TTTHeadEntity? {
    // Can return null in new-head mode when topTabList has no entry at topTabIndex.
    return if (this.useNewHead()) {
        this.getMainHead()
    } else {
        this
    }
}

fun TTTHeadEntity.getAccessibilityConfig(): TTTHeadEntity.AccessibilityConfig? {
    return if (this.useNewHead()) {
        val childHead = getChildHead()
        // The child's config wins only if topLogoSource is 1 and SkinMode yields a non-empty URL
        // for the current skin; otherwise the main head's config is used.
        if (childHead?.accessibilityConfig?.topLogoSource == 1) {
            val accessibilityConfig = childHead.accessibilityConfig
            val url = SkinMode.getSkinUrl(accessibilityConfig.iconUrl, accessibilityConfig.iconUrlDark)
            if (!url.isNullOrEmpty()) {
                childHead.accessibilityConfig
            } else {
                getMainHead()?.accessibilityConfig
            }
        } else {
            getMainHead()?.accessibilityConfig
        }
    } else {
        this.accessibilityConfig
    }
}

// searchBarSource：1 优先使用子Tab的搜索框，2 使用自身的搜索框，其他使用主Tab的搜索框
fun TTTHeadEntity.getSearchInfo(): SearchEntity? {
    // Partial mode also routes through tab heads. Example: searchBarSource 1 with null child
    // searchInfo falls back to the main head, and a null child head takes the else branch.
    return if (this.useNewHead() || partUseNewHead()) {
        val childHead = getChildHead()
        when (childHead?.searchBarSource) {
            1 -> {
                childHead.searchInfo ?: getMainHead()?.searchInfo
            }

            2 -> this.searchInfo

            else -> getMainHead()?.searchInfo
        }
    } else {
        this.searchInfo
    }
}

// topTabIndex所指Tab的头部数据
private fun TTTHeadEntity.getMainHead(): TTTHeadEntity? {
    // A null topTabIndex is treated as 0.
    return this.newHeadInfo.upgradeMultiTab?.topTabList?.getOrNull(this.newHeadInfo.upgradeMultiTab?.topTabIndex ?: 0)?.headInfo
}
