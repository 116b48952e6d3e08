/*
 * Binds one sub-navigation tab in a RecyclerView. It sizes the tab's root layout, rewrites its
 * ConstraintSet for the selected or unselected state, styles the title and subtitle, loads the
 * background and product images, and sends clicks to a tab-selection listener. setData must run
 * before anything else, because it stores the config, position and even-width flag that
 * clickChange and every styling helper read. Both entry points follow the same order: constraints
 * first, then text, then images. Dimensions are dp values converted to pixels with
 * fixedSizeConvert and memoized in a per-holder map.
 */
package com.jd.lib.ttt.elbetix.viewholder

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.layout.CashierMtaUtils
import app.layout.DisplayOptions
import app.layout.fixedSizeConvert
import app.layout.parseColor
import app.layout.parseColorRgbWithDefault
import app.layout.parseRgbaString
import app.telmelix.MtaSender
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.model.SubNaviItem
import com.jd.lib.ttt.elbetix.model.SubTabConfigEntity
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.SubTabParamsEntity
import com.jd.mobile.image.JDImageLoader
import com.weltetia.jdsdk.utils.FontsUtil
import com.weltetia.tracker.EventCollector

/**
 * itemCount is the number of tabs in the list. It is used to detect the last position, and it is
 * the divisor for the even-width tab size.
 */
class SubTabViewHolder(
    itemView: View,
    private val itemCount: Int
) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Set from SubTabParamsEntity in setData and reused by clickChange. When true, the tab width
     * comes from an even split instead of the fixed selected or default width.
     */
    private var avgTab = false

    // View references initialized once in constructor
    private val subTabCsLayout: ConstraintLayout = itemView.findViewById(R.id.subTabCsLayout)
    /**
     * Background shown only in the selected state. It is made INVISIBLE rather than GONE, so it
     * keeps its place as an anchor for the normal background.
     */
    private val selBgImg: SimpleDraweeView = itemView.findViewById(R.id.selBgImg)
    /**
     * Background used in both states: visible when unselected, and INVISIBLE but still loaded and
     * sized when selected.
     */
    private val norBgImg: SimpleDraweeView = itemView.findViewById(R.id.norBgImg)
    /**
     * Shows the item's pictureUrl image. Its size and anchors change with the selection state and
     * the tab position.
     */
    private val adSkuImg: SimpleDraweeView = itemView.findViewById(R.id.adSkuImg)
    private val titleTxt: TextView = itemView.findViewById(R.id.titleTxt)
    private val subTitleTxt: TextView = itemView.findViewById(R.id.subTitleTxt)

    // Cache for size conversions to avoid repeated fixedSizeConvert calls, prefilled with the common sizes
    private val sizeCache: MutableMap<Float, Int> = LinkedHashMap<Float, Int>().also { map ->
        fun cacheSize(size: Float): Int = fixedSizeConvert(size, itemView.context).also { map[size] = it }
        cacheSize(SELECTED_WIDTH)
        cacheSize(DEFAULT_WIDTH)
        cacheSize(COMMON_HEIGHT)
        cacheSize(SELECTED_BG_HEIGHT)
        cacheSize(AD_SKU_SELECTED_SIZE)
        cacheSize(AD_SKU_DEFAULT_SIZE)
    }

    // Configuration entities
    private lateinit var tabConfig: SubTabConfigEntity
    
    // Current position in the list
    private var currentPosition: Int = 0

    // Size constants in dp
    companion object {
        // 选中态tab宽度
        const val SELECTED_WIDTH = 124f
        // 普通tab宽度
        private const val DEFAULT_WIDTH = 96f
        /**
         * Background sizes in dp. The selected state uses the larger pair, 92x40; the default
         * state uses 84x33.
         */
        private const val NOR_BG_SELECTED_WIDTH = 92f
        private const val NOR_BG_SELECTED_HEIGHT = 40f
        private const val NOR_BG_DEFAULT_WIDTH = 84f
        private const val NOR_BG_DEFAULT_HEIGHT = 33f
        /**
         * Square size of the product image in dp: 40 when selected, 34 otherwise.
         */
        private const val AD_SKU_SELECTED_SIZE = 40f
        private const val AD_SKU_DEFAULT_SIZE = 34f
        /**
         * Height of the selected background image. Together with SELECTED_WIDTH, it forms the
         * background size passed to applyConstraintSet.
         */
        private const val SELECTED_BG_HEIGHT = 61f
        /**
         * Root layout height for every tab, whatever its state.
         */
        private const val COMMON_HEIGHT = 68f
        /**
         * Converted to pixels and used as the corner radius of the selected subtitle's rounded
         * background.
         */
        private const val SUBTITLE_CORNER_RADIUS = 10f
        /**
         * Subtracted from SELECTED_WIDTH for a selected tab's root width: 124 - 12 = 112 dp.
         */
        private const val SELECTED_WIDTH_OFFSET = 12f
        
        // Click handling for a tab
        private fun onTabClick(
            position: Int,
            tabListener: com.jd.lib.ttt.elbetix.view.ITabSelectedListener,
            tabEntity: SubNaviItem,
            view: View
        ) {
            // The collector's pre-click hook runs before the listener, so it observes the view
            // before any selection change the listener triggers.
            EventCollector.onViewPreClickedStatic(view)
            tabListener.selected(position, tabEntity)
        }
    }

    /**
     * Returns (root width px, root height px) and (selected-background width px, height px). For
     * example, a selected tab without even split gives width = px(112), height = px(68), and a
     * background of px(124) by px(61).
     */
    private fun calculateSizes(tabEntity: SubNaviItem, avgTab: Boolean): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        // 计算选中态的宽度
        val itemW: Float = if (avgTab) {
            // The even-split width is a raw division turned into an Int in the next step. It does
            // not pass through the dp conversion.
            CashierMtaUtils.exposureCount.toFloat() / itemCount
        } else if (tabEntity.selected) {
            SELECTED_WIDTH - SELECTED_WIDTH_OFFSET
        } else {
            DEFAULT_WIDTH
        }
        // tab的宽度
        val width = if (avgTab) itemW.toInt() else getCachedSize(itemW)
        // The root height is the same for all states. The background size comes from fixed dp
        // values and does not depend on selection.
        val bgSize = getCachedSize(COMMON_HEIGHT)
        // 背景布局的宽度
        val imgWidth = getCachedSize(SELECTED_WIDTH)
        val imgHeight = getCachedSize(SELECTED_BG_HEIGHT)
        return Pair(Pair(width, bgSize), Pair(imgWidth, imgHeight))
    }
    private fun getCachedSize(dpValue: Float): Int {
        // Falls back to a live conversion on a cache miss and stores the result, so repeated binds
        // of the same dp value convert only once per cache lifetime.
        return sizeCache[dpValue] ?: fixedSizeConvert(dpValue, itemView.context).also {
            sizeCache[dpValue] = it
        }
    }
    
    private fun updateRootLayoutSize(size: Pair<Int, Int>) {
        val (width, height) = size
        // Mutates the existing LayoutParams, then assigns them back. Assigning them back is what
        // triggers a relayout with the new size.
        val layoutParams = subTabCsLayout.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        subTabCsLayout.layoutParams = layoutParams
    }

    private fun applyConstraintSet(tabEntity: SubNaviItem, size: Pair<Int, Int>) {
        // Cloning copies the layout's current constraints, including any left by an earlier bind
        // of this recycled holder. Each state branch must therefore clear or reconnect every
        // anchor the other branch sets.
        val constraints = ConstraintSet()
        constraints.clone(subTabCsLayout)
        
        // Apply base constraints
        constraints.constrainWidth(selBgImg.id, size.first)
        // The selected background gets its size here even when unselected, so the normal
        // background can anchor to its top in the default branch.
        constraints.constrainHeight(selBgImg.id, size.second)
        constraints.setMargin(subTitleTxt.id, ConstraintSet.TOP, getCachedSize(4f))

        if (tabEntity.selected) {
            handleSelectedStateConstraints(constraints, size)
        } else {
            handleDefaultStateConstraints(constraints)
        }

        // Nothing takes effect until applyTo. Both state branches only edit the copied set.
        constraints.applyTo(subTabCsLayout)
    }
    
    private fun handleSelectedStateConstraints(constraints: ConstraintSet, size: Pair<Int, Int>) {
        // 选中态
        constraints.setVisibility(selBgImg.id, ConstraintSet.VISIBLE)
        constraints.setVisibility(norBgImg.id, ConstraintSet.INVISIBLE)
        constraints.constrainWidth(norBgImg.id, getCachedSize(NOR_BG_SELECTED_WIDTH))
        constraints.constrainHeight(norBgImg.id, getCachedSize(NOR_BG_SELECTED_HEIGHT))
        constraints.constrainWidth(adSkuImg.id, getCachedSize(AD_SKU_SELECTED_SIZE))
        constraints.constrainHeight(adSkuImg.id, getCachedSize(AD_SKU_SELECTED_SIZE))
        
        // Clear bottom constraint for title and set manual positioning
        constraints.clear(titleTxt.id, ConstraintSet.BOTTOM)
        constraints.setMargin(titleTxt.id, ConstraintSet.TOP, getCachedSize(15f))
        constraints.setMargin(titleTxt.id, ConstraintSet.LEFT, getCachedSize(0f))
        
        // Horizontal anchors depend on position. They are applied before the top connections
        // below, which are the same for every position.
        applyPositionSpecificSelectedConstraints(constraints)
        
        constraints.connect(adSkuImg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.setMargin(adSkuImg.id, ConstraintSet.TOP, fixedSizeConvert(0f, itemView.context))
        constraints.connect(norBgImg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.setMargin(norBgImg.id, ConstraintSet.TOP, getCachedSize(0f))
    }
    
    private fun applyPositionSpecificSelectedConstraints(constraints: ConstraintSet) {
        // Position 0 is checked first, so with a single tab (itemCount 1) the first-position
        // layout wins over the last-position one.
        when (currentPosition) {
            0 -> applyFirstPositionSelectedConstraints(constraints)
            itemCount - 1 -> applyLastPositionSelectedConstraints(constraints)
            else -> applyMiddlePositionSelectedConstraints(constraints)
        }
    }
    
    /**
     * The left-most selected tab pins its selected background to the parent's left edge. The
     * product image then follows the title instead of the right edge.
     */
    private fun applyFirstPositionSelectedConstraints(constraints: ConstraintSet) {
        // 第一个如果是选中态
        constraints.clear(selBgImg.id, ConstraintSet.RIGHT)
        constraints.connect(selBgImg.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraints.clear(norBgImg.id, ConstraintSet.RIGHT)
        constraints.setMargin(norBgImg.id, ConstraintSet.LEFT, getCachedSize(7f))
        constraints.clear(adSkuImg.id, ConstraintSet.RIGHT)
        constraints.connect(adSkuImg.id, ConstraintSet.LEFT, titleTxt.id, ConstraintSet.RIGHT)
        constraints.setMargin(adSkuImg.id, ConstraintSet.LEFT, getCachedSize(9f))
        // Clear title's right constraint
        constraints.clear(titleTxt.id, ConstraintSet.RIGHT)
    }
    
    /**
     * The right-most selected tab is mirrored: the background is pinned right, and the title ends
     * 3 dp before the product image.
     */
    private fun applyLastPositionSelectedConstraints(constraints: ConstraintSet) {
        // 最后一个如果是选中态
        constraints.clear(selBgImg.id, ConstraintSet.LEFT)
        constraints.connect(selBgImg.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraints.clear(norBgImg.id, ConstraintSet.LEFT)
        constraints.setMargin(norBgImg.id, ConstraintSet.RIGHT, getCachedSize(5f))
        constraints.connect(titleTxt.id, ConstraintSet.RIGHT, adSkuImg.id, ConstraintSet.LEFT)
        constraints.setMargin(titleTxt.id, ConstraintSet.RIGHT, getCachedSize(3f))
        constraints.clear(adSkuImg.id, ConstraintSet.LEFT)
    }
    
    /**
     * Middle tabs stretch the normal background between both parent edges. Its 92 dp width then
     * centers it, and the product image aligns to its right edge.
     */
    private fun applyMiddlePositionSelectedConstraints(constraints: ConstraintSet) {
        // 中间选中态
        constraints.connect(norBgImg.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraints.connect(norBgImg.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraints.connect(titleTxt.id, ConstraintSet.RIGHT, adSkuImg.id, ConstraintSet.LEFT)
        // 全部居中
        constraints.connect(adSkuImg.id, ConstraintSet.RIGHT, norBgImg.id, ConstraintSet.RIGHT)
        constraints.setMargin(adSkuImg.id, ConstraintSet.RIGHT, 0)
    }
    
    /**
     * Reconnects the title's top, bottom and left to the normal background, undoing the clears
     * done for the selected state. The title is vertically centered on that background.
     */
    private fun handleDefaultStateConstraints(constraints: ConstraintSet) {
        // 未选中态
        constraints.setVisibility(selBgImg.id, ConstraintSet.INVISIBLE)
        constraints.setVisibility(norBgImg.id, ConstraintSet.VISIBLE)
        constraints.constrainWidth(norBgImg.id, getCachedSize(NOR_BG_DEFAULT_WIDTH))
        constraints.constrainHeight(norBgImg.id, getCachedSize(NOR_BG_DEFAULT_HEIGHT))
        
        // Align the normal background with the selected background's top
        constraints.connect(norBgImg.id, ConstraintSet.TOP, selBgImg.id, ConstraintSet.TOP)
        constraints.setMargin(norBgImg.id, ConstraintSet.TOP, getCachedSize(0f))
        
        constraints.constrainWidth(adSkuImg.id, getCachedSize(AD_SKU_DEFAULT_SIZE))
        constraints.constrainHeight(adSkuImg.id, getCachedSize(AD_SKU_DEFAULT_SIZE))
        constraints.connect(titleTxt.id, ConstraintSet.TOP, norBgImg.id, ConstraintSet.TOP)
        constraints.connect(titleTxt.id, ConstraintSet.BOTTOM, norBgImg.id, ConstraintSet.BOTTOM)
        constraints.connect(titleTxt.id, ConstraintSet.LEFT, norBgImg.id, ConstraintSet.LEFT)
        constraints.setMargin(titleTxt.id, ConstraintSet.LEFT, getCachedSize(4f))
        constraints.setMargin(titleTxt.id, ConstraintSet.TOP, getCachedSize(0f))
        
        // Clear adSkuImg left constraint and reset positioning
        constraints.clear(adSkuImg.id, ConstraintSet.LEFT)
        constraints.connect(adSkuImg.id, ConstraintSet.RIGHT, norBgImg.id, ConstraintSet.RIGHT)
        constraints.connect(adSkuImg.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.setMargin(adSkuImg.id, ConstraintSet.TOP, getCachedSize(3f))
        constraints.connect(titleTxt.id, ConstraintSet.RIGHT, adSkuImg.id, ConstraintSet.LEFT)
        constraints.setMargin(titleTxt.id, ConstraintSet.RIGHT, getCachedSize(3f))
    }
    
    
    /**
     * A selected subtitle gets a rounded colored background. Returning null for an unselected one
     * removes any background left from an earlier selected bind.
     */
    private fun createSubTitleBackground(tabEntity: SubNaviItem): GradientDrawable? {
        return if (tabEntity.selected) {
            GradientDrawable().apply {
                setColor(tabConfig.subTitleBgColor.parseColorRgbWithDefault())
                cornerRadius = getCachedSize(SUBTITLE_CORNER_RADIUS).toFloat()
            }
        } else null
    }
    
    // 设置选中状态的颜色
    private fun selectedColorState(tabEntity: SubNaviItem, selected: String, unselected: String): Int {
        // Picks the selected or unselected config string and parses it. The fixed color given here
        // is the fallback the parser receives.
        return (if (tabEntity.selected) selected else unselected).parseRgbaString(
            "#FF0F23".parseColor())
    }
    
    private fun getSubTitleColor(tabEntity: SubNaviItem): Int {
        val selected = tabConfig.subTitleSelectedColor
        val unselected = tabConfig.subTitleDefaultColor
        return selectedColorState(tabEntity, selected, unselected)
    }

    private fun getTitleColor(tabEntity: SubNaviItem): Int {
        val selected = tabConfig.titleSelectedColor
        val unselected = tabConfig.titleDefaultColor
        return selectedColorState(tabEntity, selected, unselected)
    }

    private fun loadBackgroundImage(tabEntity: SubNaviItem) {
        // The selected state also loads the default image into norBgImg. That view is INVISIBLE
        // then, but it already holds its image when the tab becomes unselected.
        if (tabEntity.selected) {
            // The first and last positions use their own edge-shaped selected images. Every other
            // position uses the middle one.
            val imgUrl = when (currentPosition) {
                0 -> tabConfig.tabLeftSelectedImgUrl
                itemCount - 1 -> tabConfig.tabRightSelectedImgUrl
                else -> tabConfig.tabMiddleSelectedImgUrl
            }
            JDImageLoader.display(imgUrl, selBgImg, DisplayOptions.argbOptions)
            JDImageLoader.display(tabConfig.tabDefaultImgUrl, norBgImg, DisplayOptions.argbOptions)
        } else {
            JDImageLoader.display(
                tabConfig.tabDefaultImgUrl,
                norBgImg,
                DisplayOptions.argbOptions
            )
        }
    }
    
    private fun loadAdSkuImage(tabEntity: SubNaviItem) {
        JDImageLoader.display(tabEntity.pictureUrl, adSkuImg, 
            DisplayOptions.argbOptions)
    }
    
    private fun loadImages(tabEntity: SubNaviItem) {
        loadBackgroundImage(tabEntity)
        loadAdSkuImage(tabEntity)
    }
    
    /**
     * setFallbackLineSpacing exists only from API 28 (P). Older devices skip it, and any exception
     * is swallowed. It defaults to false, so fallback spacing is turned off.
     */
    private fun setFallbackLineSpacingCompat(textView: TextView, fallback: Boolean = false) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setFallbackLineSpacing(fallback)
            }
        } catch (e: Exception) {
            // Ignored
        }
    }

    private fun setTextSizePX(textView: TextView, size: Float) {
        // The dp value is converted by fixedSizeConvert and set as raw pixels. Because of
        // COMPLEX_UNIT_PX, the system font scale does not change the size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getCachedSize(size).toFloat())
    }

    private fun updateTextAppearance(tabEntity: SubNaviItem) {
        updateTitleText(tabEntity)
        updateSubTitleText(tabEntity)
    }
    
    private fun updateTitleText(tabEntity: SubNaviItem) {
        titleTxt.apply {
            text = tabEntity.title
            setTextColor(getTitleColor(tabEntity))
            // The title is 16 dp when selected and 14 dp otherwise, converted through the cache.
            setTextSizePX(this, if (tabEntity.selected) 16f else 14f)
            
            // 设置字体
            typeface = if (tabEntity.selected) {
                FontsUtil.getTypeFaceV2(context, 65554)
            } else {
                Typeface.DEFAULT
            }
            // Padding and line spacing are reset on every bind, so a recycled view carries no
            // earlier values.
            setFallbackLineSpacingCompat(this)
            setPadding(0, getCachedSize(1f), 0, 0)
        }
    }
    
    private fun updateSubTitleText(tabEntity: SubNaviItem) {
        subTitleTxt.apply {
            text = tabEntity.subTitle
            setTextColor(getSubTitleColor(tabEntity))
            setTextSizePX(this, 14f)
            setFallbackLineSpacingCompat(this)
            background = createSubTitleBackground(tabEntity)
            // The subtitle is bold only when unselected. The selected subtitle uses the default
            // weight on its colored background.
            typeface = if (tabEntity.selected) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
            setPadding(getCachedSize(5f), 0, getCachedSize(5f), 0)
        }
    }
    
    fun setData(
        tabEntity: SubNaviItem,
        tabConfig: SubTabConfigEntity,
        adapterPosition: Int,
        subTabParamsEntity: com.jd.lib.ttt.elbetix.view.tab.SubTabParamsEntity,
        tabSelectedListener: com.jd.lib.ttt.elbetix.view.ITabSelectedListener
    ) {
        // Clear size cache
        sizeCache.clear()
        currentPosition = adapterPosition
        // The lateinit config is set here. Calling clickChange or any styling helper before the
        // first setData would throw UninitializedPropertyAccessException.
        this.tabConfig = tabConfig
        avgTab = subTabParamsEntity.avgTab
        // Constraints must run before text and images, matching the order used in clickChange.
        updateConstraints(tabEntity, avgTab)
        updateTextAppearance(tabEntity)
        loadImages(tabEntity)
        // The listener captures adapterPosition and tabEntity from this bind. clickChange does not
        // replace it, so clicks report these values until the next setData.
        itemView.setOnClickListener { v ->
            onTabClick(
                adapterPosition,
                tabSelectedListener,
                tabEntity,
                v
            )
        }
    }
    
    /**
     * Handle position change (for selection updates)
     */
    fun clickChange(tabEntity: SubNaviItem, pos: Int) {
        // Only the position and entity change here. The config and avgTab from the last setData
        // stay in use.
        currentPosition = pos
        updateConstraints(tabEntity, avgTab)
        updateTextAppearance(tabEntity)
        loadImages(tabEntity)
    }
    
    private fun updateConstraints(tabEntity: SubNaviItem, avgTab: Boolean) {
        // Root sizes go to the layout params, and background sizes go to the ConstraintSet.
        val (rootSizes, backgroundSizes) = calculateSizes(tabEntity, avgTab)
        updateRootLayoutSize(rootSizes)
        applyConstraintSet(tabEntity, backgroundSizes)
    }

    fun getRealPosition(): Int {
        // Returns the position stored by the most recent setData or clickChange, which may differ
        // from the holder's adapter position.
        return currentPosition
    }

    /**
     * 上报Mta
     */
    fun expoMta(customMtaData: TTTHeadEntity.CustomMtaData?, flowMapParams: MtaSender.FlowMapParams) {
        // Sends a traffic event with the fixed event id. No state of this holder is included.
        MtaSender.sendTrafficMap(flowMapParams, customMtaData, "Babel_DoubleTopTabExpo")
    }
}
