/*
 * Keeps one parent head entity and rewrites its search, inner title icon, share and button MTA
 * fields from whichever child tab is shown. setTTTHeadEntity must be called first, or
 * mergeChildData returns without calling back. The first non-null value of each field seen by
 * setTTTHeadEntity is kept as a backup and restored when the child supplies nothing usable. The
 * parent is changed in place and then handed to the callback.
 */
package app.elbetix.head

import app.layout.getSearchOpenAppEncode
import com.jd.lib.ttt.elbetix.head.model.KeyShareInfoEntity
import com.jd.lib.ttt.elbetix.head.model.SearchEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.single.NaviItemHandler
import com.weltetia.common.entity.ShareEntity

/**
 * Tab头部数据合并
 *
 */
class TabHeadMerger {
    /**
     * The same object is changed by every merge and passed to each callback.
     */
    private var parentData: TTTHeadEntity? = null
    /**
     * Each backup is written only while still null, so a later set call can fill it but never
     * replace it.
     */
    private var backUpSearchInfo: SearchEntity? = null
    private var backUpCustomInnerTitleIcon: List<TTTHeadEntity.CustomTitleIcon>? = null
    private var backShareInfo: ShareEntity? = null
    private var backKeyShareInfo: KeyShareInfoEntity? = null
    private var backKeyShare: String? = null
    private var backBtnMta: TTTHeadEntity.BtnMta? = null

    fun mergeChildData(childData: TTTHeadEntity?, currentTabIndex: Int, callBack: (TTTHeadEntity) -> Unit) {
        val parent = parentData ?: return
        parent.newHeadInfo.currentTabIndex = currentTabIndex            // 可见Tab的位置

        // 是否使用了子Tab的数据，未使用时传递的Tab位置为-1
        var useChildData = false
        // 合并搜索框信息
        // 子Tab数据可用时使用子Tab数据，否则使用首次设置的备份数据
        if (childData != null) {
            // The child's search info is used only when getSearchOpenAppEncode on its
            // tabJumpSearchList gives a non-empty result.
            val useChildSearchEntity = !getSearchOpenAppEncode(childData.searchInfo?.tabJumpSearchList)
                .isNullOrEmpty()
            parent.searchInfo = if (useChildSearchEntity) childData.searchInfo else backUpSearchInfo


            // Child inner icons are filtered against the parent's outer icons; an empty result
            // restores the backups for icons, share, keyShare and btnMta.
            val filterList = NaviItemHandler.filterData(childData.customInnerTitleIcon, parent.customOuterTitleIcon)
            // 过滤掉没用的
            if (filterList.isNullOrEmpty()) {
                parent.customInnerTitleIcon = backUpCustomInnerTitleIcon
                parent.shareInfo = backShareInfo
                parent.keyShare = backKeyShare
                parent.keyShareInfo = backKeyShareInfo
                parent.btnMta = backBtnMta
                // In this branch the child counts as used only if its search info was taken.
                useChildData = useChildSearchEntity
            } else {
                parent.customInnerTitleIcon = filterList
                parent.shareInfo = childData.shareInfo
                parent.keyShare = childData.keyShare
                parent.keyShareInfo = childData.keyShareInfo
                parent.btnMta = childData.btnMta
                useChildData = true
            }
        } else {
            // With no child, every field is restored and useChildData stays false.
            parent.searchInfo = backUpSearchInfo
            parent.customInnerTitleIcon = backUpCustomInnerTitleIcon
            parent.shareInfo = backShareInfo
            parent.keyShare = backKeyShare
            parent.keyShareInfo = backKeyShareInfo
            parent.btnMta = backBtnMta
        }

        parent.transferParams.mtaAgain = false
        // Example: usable child search but empty filtered icons keeps currentTabIndex; neither
        // usable gives -1.
        parent.transferParams.currentTabIndex =
            if (!useChildData) -1 else currentTabIndex
        callBack(parent)
    }

    fun setTTTHeadEntity(entity: TTTHeadEntity) {
        // Each call replaces the parent that later merges modify.
        parentData = entity
        if (backUpSearchInfo == null) backUpSearchInfo = entity.searchInfo
        if (backUpCustomInnerTitleIcon == null) backUpCustomInnerTitleIcon =
            entity.customInnerTitleIcon
        if (backShareInfo == null) backShareInfo = entity.shareInfo
        if (backKeyShareInfo == null) backKeyShareInfo = entity.keyShareInfo
        if (backKeyShare == null) backKeyShare = entity.keyShare
        if (backBtnMta == null) backBtnMta = entity.btnMta
    }
}
