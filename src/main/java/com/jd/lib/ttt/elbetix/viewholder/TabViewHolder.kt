/*
 * Base view holder for one tab in a RecyclerView tab bar: it looks up the shared child views,
 * records the adapter position, and leaves binding, click handling and width calculation to
 * subclasses. setData stores the position before calling bindData, so getRealPosition is already
 * current while a subclass binds. It sends click and exposure tracking events through MtaSender
 * with fixed event ids. It also offers helpers for centering bias, image loading and rounded
 * backgrounds.
 */
package com.jd.lib.ttt.elbetix.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.telmelix.MtaSender
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.mobile.image.JDImageLoader
import com.weltetia.app.util.image.JDDisplayImageOptions

abstract class TabViewHolder(
    itemView: View,
    val tabList: List<ElbeTixItem>,
    val tabParams: TabParams
) : RecyclerView.ViewHolder(itemView), ITabViewExposure {

    companion object {

        const val PADDING_SIZE = 7F

        const val TAB_EXPAND_SELECTED_ITEM_DIVIDER = 4F

        const val TAB_EXPAND_ITEM_WIDTH = 80F
    }

    private var realPosition = 0
    val tabCsLayout: ConstraintLayout = itemView.findViewById(R.id.tabCsLayout)
    val tabNorImg: SimpleDraweeView = itemView.findViewById(R.id.tabNorImg)
    val tabSelImg: SimpleDraweeView = itemView.findViewById(R.id.tabSelImg)
    val tabName: TextView = itemView.findViewById(R.id.tabName)
    val bgTab: SimpleDraweeView = itemView.findViewById(R.id.bgTab)
    val foldLayoutBg: View = itemView.findViewById(R.id.foldLayoutBg)
    val spaceView: Space = itemView.findViewById(R.id.space)

    abstract fun bindData(
        tabEntity: ElbeTixItem,
        adapterPosition: Int,
        tabSelectedListener: ITabSelectedListener
    )

    abstract fun clickChange(tabEntity: ElbeTixItem, pos: Int)

    fun setData(
        tabEntity: ElbeTixItem,
        adapterPosition: Int,
        tabSelectedListener: ITabSelectedListener
    ) {
        // Stored before bindData so that subclass binding and later exposure reports see the new
        // position.
        realPosition = adapterPosition
        bindData(tabEntity, adapterPosition, tabSelectedListener)
    }

    open fun clickMta(
        customMtaData: TTTHeadEntity.CustomMtaData?,
        clickFlowMapParams: MtaSender.ClickFlowMapParams
    ) {
        // Open so subclasses can change how clicks are reported.
        MtaSender.sendClickMta(
            itemView.context,
            customMtaData,
            "Babel_MainTopTab",
            clickFlowMapParams,
        )

    }

    override fun expoMta(
        customMtaData: TTTHeadEntity.CustomMtaData?,
        flowMapParams: MtaSender.FlowMapParams
    ) {
        MtaSender.sendTrafficMap(flowMapParams, customMtaData, "Babel_MainTopTabExpo")
    }

    override fun getRealPosition(): Int {
        return realPosition
    }

    abstract fun getExpandItemWidth(tabEntity: ElbeTixItem, pos: Int): Int

    fun calcBias(
        tabEntity: ElbeTixItem,
        pos: Int,
        tabExpandItemWidth: Float,
        realWidth: Int
    ): Float {
        // A zero or negative width would divide by zero below, so the centred bias 0.5 is returned
        // instead.
        return if (realWidth <= 0) {
            0.5F
        } else {
            // Only a selected tab at either end is shifted; with a single tab, pos 0 takes the
            // first-tab branch.
            if (tabEntity.selected && (pos == 0 || pos == tabList.size - 1)) {
                val itemWidthF = realWidth.toFloat()
                // Example: realWidth 200 and tabExpandItemWidth 160 give (40 / 2) / 200 = 0.1, so
                // the first tab gets 0.4 and the last 0.6, moving the content toward the outer
                // edge.
                val offsetBias = ((itemWidthF - tabExpandItemWidth) / 2) / itemWidthF
                if (pos == 0) {
                    0.5F - offsetBias
                } else {
                    0.5F + offsetBias
                }
            } else {
                0.5F
            }
        }
    }

    fun loadTabImage(
        simpleDraweeView: SimpleDraweeView,
        imgUrl: String?,
        options: JDDisplayImageOptions
    ) {
        JDImageLoader.display(imgUrl, simpleDraweeView, options)
    }

    /**
     * 创建圆角背景Drawable
     */
    fun createBackgroundDrawable(color: Int, radius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        // GradientDrawable takes an x and y radius for each of the four corners, so eight equal
        // values round every corner alike.
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        return drawable
    }
}
