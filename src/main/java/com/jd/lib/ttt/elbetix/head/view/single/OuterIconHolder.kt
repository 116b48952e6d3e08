/*
 * Shows at most one outer header icon, taken from the first entry of the converted
 * customOuterTitleIcon list, in an ImageView that the holder adds to the root view. refresh stores
 * the entity and reuses skinChanged to rebuild the list, show or hide the icon and draw it. Clicks
 * go to onItemClick at position 0 of the last built list. Exposure tracking is skipped for cached
 * data and otherwise sent once, or again when isMtaAgain is set.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.layout.CashierMtaUtils
import app.layout.SkinMode
import app.layout.designWidth
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import com.jd.lib.ttt.elbetix.head.interfaces.IGetTabFrames
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.NaviEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.mobile.image.JDImageLoader
import com.weltetia.tracker.EventCollector
import com.weltetia.wireless.iconfont.IconDrawable
import com.weltetia.wireless.iconfont.widget.IconImpl

class OuterIconHolder(private val mRootView: ViewGroup) : NaviItemHandler(mRootView.context),
    IRefreshable, ISkinChanged, IGetTabFrames {

    private val outerIconView: ImageView = ImageView(mRootView.context)
    private var mEntity: TTTHeadEntity? = null
    /**
     * Once true it stays true, so later refreshes report exposure only when isMtaAgain is set.
     */
    private var isExposure: Boolean = false
    /**
     * Rebuilt on every skinChanged; clicks read the latest list. A click before the first refresh
     * stops at the null entity check.
     */
    private var convertData: List<NaviEntity> = emptyList();

    init {
        // Width and padding are 32 and 12 design units scaled by exposureCount / designWidth. For
        // example, 1080 and 375 give a width of 92 px and padding of 34.
        val exposure = CashierMtaUtils.exposureCount * 32 / designWidth
        val padding = (CashierMtaUtils.exposureCount * 12 / designWidth).toInt()
        mRootView.addView(
            outerIconView,
            ViewGroup.LayoutParams(exposure.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        )
        outerIconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Horizontal padding is half the vertical padding, for example 17 px at the sides and 34
        // px at the top and bottom.
        outerIconView.setPadding(padding / 2, padding, padding / 2, padding)
        outerIconView.setOnClickListener { view -> onIconClick(view) }
    }

    fun onIconClick(view: View) {
        // The pre-click hook runs even when no entity has been stored yet.
        EventCollector.onViewPreClickedStatic(view)
        val mEntity = mEntity ?: return
        view.onItemClick(convertData, 0, mEntity)
    }

    override fun getHeadRight(): View {
        return outerIconView
    }

    override fun refresh(entity: TTTHeadEntity) {
        mEntity = entity
        skinChanged()
    }

    override fun skinChanged() {
        val mEntity = mEntity ?: return
        val outData = mEntity.customOuterTitleIcon
        val channelId = mEntity.channelId
        // No filter list is passed, and the outer flag makes custom icons pick the skin's light or
        // dark URL.
        convertData = convertData(outData, null, true, channelId ?: "")
        val outEntity = convertData.getOrNull(0)
        if (outEntity == null) {
            outerIconView.visibility = View.GONE
            return
        }
        outerIconView.visibility = View.VISIBLE
        outEntity.imgUrl?.let {
            // Icon-font values are drawn as an 18dp glyph tinted with the current skin colour; any
            // other value is loaded as an image. Both are redone on every skin change.
            if (it.contains("iconfont://")) {
                val icon = IconImpl("", it.replace("iconfont://", ""))
                val drawable = IconDrawable(mRootView.context, icon, BabelJDMenuWindow.getIconFont())
                    .color(SkinMode.getSkinColor()).sizeDp(18).mutate()
                outerIconView.setImageDrawable(drawable)
            } else {
                JDImageLoader.display(it, outerIconView)
            }
        }
        // Example: a non-cached refresh with isExposure false reports; a second non-cached refresh
        // reports only if isMtaAgain is true; a cached refresh never reports.
        if (!mEntity.transferParams.cache && (!isExposure || mEntity.transferParams.isMtaAgain)) {
            isExposure = true
            val title = outEntity.title ?: outEntity.type ?: "-100"
            MtaButtonTracker.sendTrafficMap(
                title,
                MtaSender.FlowMapParams(
                    outerIconView,
                    title,
                    null,
                    false,
                    mEntity.moduleId
                ),
                mEntity.customMtaExpData,
                null
            )
        }
    }
}
