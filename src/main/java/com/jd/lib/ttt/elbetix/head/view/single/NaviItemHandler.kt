/*
 * Builds and handles the entries of a page header's navigation menu. convertData first drops
 * unwanted icons with filterData, then turns each known icon type into a NaviEntity and discards
 * unknown types. onItemClick looks up the entity at a position and acts on its type: it opens the
 * share panel, jumps to feedback, returns to the home screen or follows a custom link, and then
 * sends click tracking. The share path copies the head entity's share data into a ShareInfo, adds
 * the key-share, Xiaohongshu and mini-program settings, and opens the panel. Subclasses supply the
 * views and call these methods.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import app.layout.SkinMode
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import com.jd.framework.json.JDJSONArray
import com.jd.framework.json.JDJSONObject
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.model.HomeNaviEntity
import com.jd.lib.ttt.elbetix.head.model.NaviEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper
import com.weltetia.common.entity.ShareInfo
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.utils.ShareUtil
import com.weltetia.common.utils.inter.JDOverseasUtil

/**
 * Holds the context used by the share path and for reading string resources; subclasses own the
 * views that are clicked.
 */
abstract class NaviItemHandler(context: Context) {

    val context: Context = context

    /**
     * An extension on View, so `this.context` and `getContext()` here refer to the clicked view's
     * context, not to the handler's field.
     */
    fun View.onItemClick(
        naviEntities: List<NaviEntity>,
        position: Int,
        tttHeadEntity: TTTHeadEntity,
        customEventId: String? = null,
    ) {
        // A position outside the list returns silently, so no action and no click tracking happen.
        val navi = naviEntities.getOrNull(position) ?: return
        when (navi.type) {
            "share" -> clickShare(tttHeadEntity)
            "feedback" -> {
                val bundle = Bundle()
                bundle.putString("from", "tongtianta")
                JumpUtil.execJumpByDes("feedback", this.getContext(), bundle);
            }

            "homepage" -> {
                (this.context as? Activity)?.let {
                    DeepLinkCommonHelper.startMainFrameClearAllTask(it);
                }
            }

            "custom" -> {
                JumpUtil.openAppJump(this.getContext(), navi.jump);
            }

            else -> {}
        }
        // Tracking name falls back from title to type to "-100"; for example, a share entry with a
        // null title is tracked as "share". Unknown types do nothing but are still tracked.
        val clickName = navi.title ?: navi.type ?: "-100"
        MtaButtonTracker.sendClickMta(
            clickName, this.context, tttHeadEntity.customMtaClickData, customEventId,
            MtaSender.ClickFlowMapParams(clickName, positionId = null, moduleId = tttHeadEntity.moduleId)
        )
    }

    /**
     * Uses the handler's context, not the view's, and shows no panel when the entity has no share
     * data or that context is not an Activity.
     */
    private fun clickShare(mEntity: TTTHeadEntity) {
        if (mEntity.shareInfo == null) {
            return
        }
        val activity = context as? Activity
        activity ?: return
        val shareInfo = ShareInfo()
        shareInfo.setUrl(mEntity.shareInfo.url)
        shareInfo.setIconUrl(mEntity.shareInfo.avatar)
        shareInfo.skuBigImg = mEntity.shareInfo.avatar
        shareInfo.setTitle(mEntity.shareInfo.title)
        shareInfo.setSummary(mEntity.shareInfo.content)
        // Channel resource cases: keyShare "1" with overseas area 0 gives ttt_key_share_channels,
        // and keyShare "1" in any other area gives the overseas variant. Otherwise the plain
        // ttt_share_channels pair is used the same way. Key-share JSON is filled only in the "1"
        // branch.
        val channelsRes = if ("1" == mEntity.keyShare) {
            configKeyShare(mEntity, shareInfo)
            if (JDOverseasUtil.getCurrentOverseasArea() == 0) {
                R.string.ttt_key_share_channels
            } else R.string.ttt_key_share_channels_overseas
        } else {
            if (JDOverseasUtil.getCurrentOverseasArea() == 0) {
                R.string.ttt_share_channels
            } else R.string.ttt_share_channels_overseas
        }
        shareInfo.setChannels(context.getString(channelsRes))
        configXhsShare(mEntity, shareInfo)
        // Mini-program fields are set only when the flag is exactly "1" and mpShare is present.
        if ("1" == mEntity.isMpShare && mEntity.mpShare != null) {
            shareInfo.setMpId(mEntity.mpShare.id)
            shareInfo.setMpPath(mEntity.mpShare.path)
            shareInfo.setMpIconUrl(mEntity.mpShare.iconUrl)
        }

        // 分享来源参数
        val jsonData = JDJSONObject()
        jsonData["source"] = "tongtianta"
        // The share source records a fixed source name plus the activity id as the scene.
        jsonData["scene"] = mEntity.transferParams.activityId
        shareInfo.shareSource = jsonData.toJSONString()
        ShareUtil.panel(activity, shareInfo)
    }

    /**
     * Fills the template resource with seven values in this fixed order, which must match the
     * template's placeholders. Does nothing when the entity has no keyShareInfo.
     */
    private fun configKeyShare(mEntity: TTTHeadEntity, shareInfo: ShareInfo?) {
        val keyShareInfo = mEntity.keyShareInfo ?: return
        shareInfo ?: return
        val keyShareJson = context.getString(
            R.string.ttt_key_share_json_template,
            keyShareInfo.url, keyShareInfo.endTime, keyShareInfo.keyChannel, keyShareInfo.keyImg,
            keyShareInfo.keyTitle, keyShareInfo.encodeActivityId, keyShareInfo.keyContent
        )
        shareInfo.setKeyShareJsonStr(keyShareJson)
    }

    /**
     * Builds the Xiaohongshu parameter as JSON with title, content and an images array that holds
     * only the avatar.
     */
    private fun configXhsShare(mEntity: TTTHeadEntity, shareInfo: ShareInfo?) {
        val shareEntity = mEntity.shareInfo ?: return
        shareInfo ?: return
        val jsonData = JDJSONObject()
        val jsonArray = JDJSONArray()
        jsonData["title"] = shareEntity.title
        jsonData["content"] = shareEntity.content
        jsonArray.add(shareEntity.avatar)
        jsonData["images"] = jsonArray
        shareInfo.setXhsparam(jsonData.toJSONString())
    }

    /**
     * Keeps the filtered order, skips unknown types and returns an empty list when mainData is
     * null. isOut makes custom icons use the skin-dependent light/dark icon URL instead of
     * iconUrl.
     */
    fun convertData(
        mainData: List<TTTHeadEntity.CustomTitleIcon>?,
        filterData: List<TTTHeadEntity.CustomTitleIcon>?,
        isOut: Boolean,
        channelId: String,
    ): List<NaviEntity> {
        val naviList = mutableListOf<NaviEntity>()
        filterData(mainData, filterData)?.forEach {
            val navi: NaviEntity? = when (it.type) {
                "custom" -> NaviEntity("custom", true, false).apply {
                    title = it.name
                    iconUrl = it.iconUrl
                    if (isOut) {
                        iconUrl = SkinMode.getSkinUrl(it.iconUrl, it.iconDarkUrl)
                    }
                    // The jump is null when the icon has no jump object.
                    jump = it.jump?.openAppEncode
                }
                "homepage" -> HomeNaviEntity()

                "feedback" -> FeedbackNaviEntity()

                "share" -> ShareNaviEntity()

                else -> null
            }
            navi?.let { naviList.add(it) }
        }
        return naviList
    }

    companion object {
        // Drops every non-custom icon whose type also appears in filterData
        fun filterData(
            mainData: List<TTTHeadEntity.CustomTitleIcon>?,
            filterData: List<TTTHeadEntity.CustomTitleIcon>?,
        ): List<TTTHeadEntity.CustomTitleIcon>? {
            // A null mainData is returned as null, and a null or empty filterData keeps every
            // icon. For example, types [share, custom, feedback] filtered by [share, custom] give
            // [custom, feedback]; custom icons are never removed.
            if (mainData == null) {
                return mainData
            }
            val filterList = mutableListOf<TTTHeadEntity.CustomTitleIcon>()
            mainData.forEach {
                if (filterData == null || filterData.isEmpty()) {
                    filterList.add(it)
                } else {
                    var was = false
                    filterData.forEach { icon ->
                        if (it.type != "custom" && it.type == icon.type) {
                            was = true
                        }
                    }
                    if (!was) {
                        filterList.add(it)
                    }
                }
            }
            return filterList
        }
    }


    class ShareNaviEntity : NaviEntity() {
        init {
            type = "share"
            show = true
            isOutSide = false
            title = getRezString(com.weltetia.sdk.navigatorholder.R.string.JoyHybrid_Navi_Share)
            iconUrl =
                "iconfont://" + getRezString(com.weltetia.common.R.string.jdif_common_fenxiang12)
        }
    }

    /**
     * A built-in feedback entry, built the same way as the share entry with its own title and
     * glyph.
     */
    class FeedbackNaviEntity : NaviEntity() {
        init {
            type = "feedback"
            show = true
            isOutSide = false
            title = getRezString(com.weltetia.sdk.navigatorholder.R.string.JoyHybrid_Navi_Feedback)
            iconUrl =
                "iconfont://" + getRezString(com.weltetia.common.R.string.jdif_common_fankui12)
        }
    }
}
