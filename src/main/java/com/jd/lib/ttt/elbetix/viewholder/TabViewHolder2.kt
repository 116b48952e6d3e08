/*
 * Lays out and styles one tab of a horizontal tab strip in either a compact folded form (36 tall,
 * image beside text) or an expanded form (74 tall, text under image), and in each form either
 * selected or unselected. bindData and clickChange both go through updateConstraints. It rebuilds
 * tttTabStateData, sizes the container, edits one ConstraintSet cloned from tabCsLayout, and
 * applies it. Backgrounds, text styling and image visibility are then set directly on the views.
 * Selected folded tabs get a remote bitmap as a nine-patch background. The view tag holds the
 * requested URL so that late or stale bitmap callbacks are ignored.
 */
package com.jd.lib.ttt.elbetix.viewholder

import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.layout.CashierMtaUtils
import app.layout.DisplayOptions
import app.layout.TabShowLimiter
import app.layout.createNinePatchDrawable
import app.layout.fixedSizeConvert
import app.layout.revertOldNinePatch
import app.layout.runOnUiThread
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.model.TttTabStateData
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.mobile.image.ImageRequestListener
import com.jd.mobile.image.JDImageLoader
import com.weltetia.tracker.EventCollector
import java.nio.ByteBuffer
import java.nio.ByteOrder

class TabViewHolder2(
    itemView: View,
    tabList: List<ElbeTixItem>,
    tabParams: TabParams,
    val preferenceManager: TabShowLimiter,
    private val tabAnimManager: TabAnimController
) : TabViewHolder(itemView, tabList, tabParams) {

    /**
     * Latest derived sizes, margins, colours and URLs for this tab. It is rebuilt on every
     * updateConstraints call, so every helper reads values for the current fold and selection
     * state. Because it is lateinit, reading it before bindData or updateConstraints throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tttTabStateData: TttTabStateData

    companion object {
        /**
         * Extra width added to the selected tab in averaged mode when the selected index is
         * neither first nor last.
         */
        const val TAB_EXPAND_SELECTED_ITEM_DIVIDER = 8f

        /**
         * Smaller extra width used in averaged mode when the selected index is the first or last
         * tab.
         */
        const val TAB_EXPAND_AVG_SELECTED_ITEM_DIVIDER = 4f

        /**
         * Width, before fixedSizeConvert, of an unselected expanded tab in non-averaged mode.
         */
        const val TAB_EXPAND_ITEM_WIDTH = 68f
    }

    override fun bindData(
        tabEntity: ElbeTixItem, adapterPosition: Int, tabSelectedListener: ITabSelectedListener
    ) {
        tttTabStateData =
            TttTabStateData(tabEntity, adapterPosition, tabList, tabParams.tabConfig, itemView.context)
        // Applies constraints, backgrounds, text and image state before the images load, so the
        // tab has its final size right away.
        updateConstraints(tabEntity, adapterPosition)

        loadTabImage(
            tabNorImg, tttTabStateData.tabImgNorUrl, DisplayOptions.argbOptions.isScale(false)
        )
        loadTabImage(
            tabSelImg, tttTabStateData.tabImgSelUrl, DisplayOptions.argbOptions.isScale(false)
        )
        // The click only reports position and entity to the listener; the listener is expected to
        // drive any visual change, for example through clickChange.
        itemView.setOnClickListener { view ->
            EventCollector.onViewPreClickedStatic(view)
            tabSelectedListener.selected(adapterPosition, tabEntity)
        }
        tabName.text = tabEntity.name
    }

    /**
     * Re-runs the whole layout pass for the new fold or selection state at pos.
     */
    override fun clickChange(tabEntity: ElbeTixItem, pos: Int) {
        updateConstraints(tabEntity, pos)
    }

    /**
     * Overrides the base class to report that this holder takes part in Lottie playback.
     */
    override fun supportPlayLottie(): Boolean {
        return true
    }

    fun onViewRecycled() {
        // Passes firstPosition and the real position so the animation controller can stop or
        // release work tied to this slot.
        tabAnimManager.onViewRecycled(this, tabParams.firstPosition, getRealPosition())
    }

    fun changeImg(tabEntity: ElbeTixItem) {
        // When the controller allows an animation, it takes over the switch between tabSelImg and
        // tabNorImg and the plain visibility toggle below is skipped.
        if (tabAnimManager.canAnim(tabParams.firstPosition, getRealPosition(), tabEntity.selected)) {
            tabAnimManager.tabSelected(this, tabEntity, tabSelImg, tabNorImg)
            return
        }
        // 折叠或选中时显示选中图片，否则显示普通图片
        if (tabEntity.fold || tabEntity.selected) {
            tabNorImg.visibility = View.INVISIBLE
            tabSelImg.visibility = View.VISIBLE
        } else {
            tabNorImg.visibility = View.VISIBLE
            tabSelImg.visibility = View.INVISIBLE
        }
    }

    fun updateConstraints(tabEntity: ElbeTixItem, pos: Int) {
        // 直接重新获取数据，确保数据最新
        tttTabStateData =
            TttTabStateData(tabEntity, pos, tabList, tabParams.tabConfig, itemView.context)

        // Width is computed first because calcBias needs it; in folded mode the value is the
        // WRAP_CONTENT constant, not a pixel width.
        val width = updateLayoutParams(tabEntity, pos)
        val bias =
            calcBias(tabEntity, pos, tttTabStateData.tabExpandItemWidth, width)
        // Container margins live on the layout params, not in the ConstraintSet, so they are set
        // outside the set.
        updateLayoutMargins()

        // Every constraint edit below goes into one set cloned from the current layout, so
        // unchanged constraints from the XML or an earlier pass carry over.
        val set = ConstraintSet()
        set.clone(tabCsLayout)
        updateImgConstraints(set, tabEntity, pos, bias)
        updateFoldLayoutBgConstraints(set, tabEntity, pos)
        updateTxtConstraints(set, tabEntity, pos, bias)

        updateExpandBgTabConstraints(set, tabEntity, pos)
        changeTabBg(set, tabEntity, pos)
        set.applyTo(tabCsLayout)

        // Background, padding, text and image updates come after the set is applied because they
        // change views directly rather than constraints.
        changeLayoutAndTxtBg(tabEntity, pos)
        changeTabTxtAppearance(tabEntity, tttTabStateData)
        changeImg(tabEntity)
    }

    /**
     * 更新折叠布局背景约束
     * 设置其可见性、边距，并调用相应的Lottie动画处理方法
     */
    private fun updateFoldLayoutBgConstraints(
        set: ConstraintSet, tabEntity: ElbeTixItem, position: Int
    ) {
        // 设置折叠布局背景的可见性和边距
        val foldLayoutBgContentVisibility =
            if (tabEntity.fold && !tabEntity.selected) View.VISIBLE else View.GONE
        // The fold background shows only for folded, unselected tabs; all other states hide it,
        // and its margins are only set when it is shown.
        set.setVisibility(foldLayoutBg.id, foldLayoutBgContentVisibility)

        if (foldLayoutBgContentVisibility == View.VISIBLE) {
            val foldLayoutBgMargin = tttTabStateData.foldLayoutBgMargin
            setMargins(
                set, foldLayoutBg.id,
                foldLayoutBgMargin.component1(),
                foldLayoutBgMargin.component2(),
                foldLayoutBgMargin.component3(),
                foldLayoutBgMargin.component4()
            )
        }

        //背景动画对齐
        set.setMargin(
            spaceView.id, ConstraintSet.RIGHT,
            24.0f.fixedSizeConvert(itemView.context).toInt()
        )

        // 根据Tab状态更新布局
        when {
            // 折叠且未选中状态
            tabEntity.fold && !tabEntity.selected -> {
                // Order matters: the fold/selected checks come before the plain selected check, so
                // a folded selected tab never reaches the expanded selected branch.
                handleLottieFoldUnselectedState(set)
            }
            // 折叠且选中状态
            tabEntity.fold && tabEntity.selected -> {
                handleLottieFoldSelectedState(set)
            }
            // 普通且选中状态
            tabEntity.selected -> {
                handleLottieSelectedState(set)
            }
            // 普通且未选中状态
            else -> {
                handleLottieNormalState(set)
            }
        }
    }

    /**
     * 折叠未选中状态处理
     */
    private fun handleLottieFoldUnselectedState(set: ConstraintSet) {
        // 将spaceView连接到foldLayoutBg的顶部
        connectSpaceView(
            set = set,
            targetId = foldLayoutBg.id,
            bottomMargin = 4f,
            connectToTop = true
        )
    }

    /**
     * 折叠选中状态处理
     */
    private fun handleLottieFoldSelectedState(set: ConstraintSet) {
        // 将spaceView连接到tabName的顶部
        connectSpaceView(
            set = set,
            targetId = tabName.id,
            bottomMargin = 4f
        )
    }

    /**
     * 普通选中状态处理
     * - 隐藏foldLayoutBg
     */
    private fun handleLottieSelectedState(set: ConstraintSet) {
        // spaceView连接到tabNorImg的顶部，底部边距为负值
        connectSpaceView(
            set = set,
            targetId = tabNorImg.id,
            bottomMargin = -4f
        )

        // 隐藏foldLayoutBg
        set.setVisibility(foldLayoutBg.id, View.GONE)
    }

    /**
     * 普通未选中状态处理
     */
    private fun handleLottieNormalState(set: ConstraintSet) {
        // spaceView连接到tabNorImg的顶部
        connectSpaceView(
            set = set,
            targetId = tabNorImg.id,
            bottomMargin = 4f
        )
    }

    /**
     * 连接spaceView到指定目标视图
     * @param set ConstraintSet对象
     * @param targetId 目标视图ID
     * @param bottomMargin 底部边距
     * @param connectToTop true表示连接到目标顶部，false表示连接到目标底部
     */
    private fun connectSpaceView(
        set: ConstraintSet, targetId: Int, bottomMargin: Float, connectToTop: Boolean = true
    ) {
        // Every current caller passes true or relies on the default, so spaceView's bottom is
        // always tied to the target's top edge.
        val topConnection = if (connectToTop) ConstraintSet.TOP else ConstraintSet.BOTTOM
        set.connect(spaceView.id, ConstraintSet.BOTTOM, targetId, topConnection)
        // Right edges are aligned, so the 24 right margin set earlier offsets spaceView from the
        // target's right side.
        set.connect(spaceView.id, ConstraintSet.RIGHT, targetId, ConstraintSet.RIGHT)
        // A negative value, as in the selected expanded state (-4), pushes spaceView's bottom
        // below the target's top and overlaps it.
        set.setMargin(
            spaceView.id,
            ConstraintSet.BOTTOM,
            bottomMargin.fixedSizeConvert(itemView.context).toInt()
        )
    }

    /**
     * Writes all four margins of one view into the set; only the foldLayoutBg visible case uses
     * it.
     */
    private fun setMargins(
        set: ConstraintSet, id: Int, left: Int, top: Int, right: Int, bottom: Int
    ) {
        set.setMargin(id, ConstraintSet.LEFT, left)
        set.setMargin(id, ConstraintSet.TOP, top)
        set.setMargin(id, ConstraintSet.RIGHT, right)
        set.setMargin(id, ConstraintSet.BOTTOM, bottom)
    }

    fun updateLayoutMargins() {
        // Assumes the parent gives tabCsLayout MarginLayoutParams; the cast throws otherwise. The
        // params object is changed in place and is not reassigned here.
        val params = tabCsLayout.layoutParams as ViewGroup.MarginLayoutParams
        val layoutMargin = tttTabStateData.layoutMargin
        params.setMargins(
            layoutMargin.component1(),
            layoutMargin.component2(),
            layoutMargin.component3(),
            layoutMargin.component4()
        )
    }

    fun updateImgConstraints(
        constraintSet: ConstraintSet,
        tabEntity: ElbeTixItem,
        pos: Int,
        bias: Float
    ) {
        // The image is square: the same tabImgSize sets both width and height.
        constraintSet.constrainWidth(tabNorImg.id, tttTabStateData.tabImgSize)
        constraintSet.constrainHeight(tabNorImg.id, tttTabStateData.tabImgSize)
        constraintSet.setMargin(tabNorImg.id, ConstraintSet.LEFT, tttTabStateData.tabImgLeftMargin)
        constraintSet.setMargin(tabNorImg.id, ConstraintSet.TOP, tttTabStateData.tabImgTopMargin)
        constraintSet.setMargin(tabNorImg.id, ConstraintSet.RIGHT, tttTabStateData.tabImgRightMargin)
        // Folded tabs anchor the image to the parent bottom and bias it fully left, so it sits at
        // the left with the text to its right. Expanded tabs clear the bottom anchor and use the
        // computed bias to place the image horizontally.
        if (tabEntity.fold) {
            constraintSet.connect(
                tabNorImg.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                tttTabStateData.tabImgBottomMargin
            )
            constraintSet.setHorizontalBias(tabNorImg.id, 0f)
        } else {
            constraintSet.clear(tabNorImg.id, ConstraintSet.BOTTOM)
            constraintSet.setHorizontalBias(tabNorImg.id, bias)
        }
    }

    fun updateTxtConstraints(
        constraintSet: ConstraintSet,
        tabEntity: ElbeTixItem,
        pos: Int,
        bias: Float
    ) {
        // Clearing every tabName constraint first stops anchors from the other mode (for example a
        // right-of-image link) from surviving a fold/expand switch.
        constraintSet.clear(tabName.id)
        constraintSet.constrainWidth(tabName.id, tttTabStateData.txtWidth)
        constraintSet.constrainHeight(tabName.id, tttTabStateData.txtHeight)
        if (tabEntity.fold) {
            // Dropping minWidth in folded mode lets the text shrink to its content beside the
            // image; expanded mode restores txtMinWidth.
            tabName.minWidth = 0
            constraintSet.connect(
                tabName.id,
                ConstraintSet.LEFT,
                tabNorImg.id,
                ConstraintSet.RIGHT,
                tttTabStateData.txtLeftMargin
            )
            constraintSet.connect(
                tabName.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                tttTabStateData.txtTopMargin
            )
            constraintSet.connect(
                tabName.id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                tttTabStateData.txtRightMargin
            )
            constraintSet.connect(
                tabName.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                tttTabStateData.txtBottomMargin
            )
        } else {
            tabName.minWidth = tttTabStateData.txtMinWidth
            // Expanded text sits under the image with its left and right edges tied to the image
            // edges, so it is centred on the image.
            constraintSet.connect(
                tabName.id, ConstraintSet.LEFT, tabNorImg.id,
                ConstraintSet.LEFT, tttTabStateData.txtLeftMargin
            )
            constraintSet.connect(
                tabName.id, ConstraintSet.TOP, tabNorImg.id,
                ConstraintSet.BOTTOM, tttTabStateData.txtTopMargin
            )
            constraintSet.connect(
                tabName.id, ConstraintSet.RIGHT, tabNorImg.id,
                ConstraintSet.RIGHT, tttTabStateData.txtRightMargin
            )
        }
    }

    fun updateExpandBgTabConstraints(
        constraintSet: ConstraintSet,
        tabEntity: ElbeTixItem,
        pos: Int
    ) {
        val bgVisibility: Int
        // A folded tab hides bgTab and a selected expanded tab shows it. An unselected expanded
        // tab is left unchanged here; changeTabBg sets that case.
        if (tabEntity.fold) {
            bgVisibility = View.GONE
            constraintSet.setVisibility(bgTab.id, bgVisibility)
        } else if (tabEntity.selected) {
            bgVisibility = View.VISIBLE
            constraintSet.setVisibility(bgTab.id, bgVisibility)
        }
    }

    fun changeTabBg(constraintSet: ConstraintSet, tabEntity: ElbeTixItem, adapterPosition: Int) {
        // Folded tabs keep the bgTab visibility set by updateExpandBgTabConstraints and get no
        // size changes.
        if (tabEntity.fold) return
        constraintSet.constrainHeight(
            R.id.bgTab, 74f.fixedSizeConvert(itemView.context).toInt()
        )
        val visibility: Int
        if (tabEntity.selected) {
            // The selected background is 95 wide when the tab is first (bias 0, left aligned) or
            // last (bias 1, right aligned), and 128 wide and centred otherwise. A single-tab list
            // matches the first branch.
            if (adapterPosition == 0) {
                constraintSet.constrainWidth(
                    R.id.bgTab,
                    95f.fixedSizeConvert(itemView.context).toInt()
                )
                constraintSet.setHorizontalBias(R.id.bgTab, 0f)
                loadTabImage(
                    bgTab, tttTabStateData.expandSelTabBg, DisplayOptions.TRANSPARENT_ON_FAIL_OR_EMPTY
                )
            } else if (adapterPosition == tabList.size - 1) {
                constraintSet.constrainWidth(
                    R.id.bgTab,
                    95f.fixedSizeConvert(itemView.context).toInt()
                )
                constraintSet.setHorizontalBias(R.id.bgTab, 1f)
                loadTabImage(
                    bgTab, tttTabStateData.expandSelTabBg, DisplayOptions.TRANSPARENT_ON_FAIL_OR_EMPTY
                )
            } else {
                constraintSet.constrainWidth(
                    R.id.bgTab,
                    128f.fixedSizeConvert(itemView.context).toInt()
                )
                constraintSet.setHorizontalBias(R.id.bgTab, 0.5f)
                loadTabImage(
                    bgTab, tttTabStateData.expandSelTabBg, DisplayOptions.TRANSPARENT_ON_FAIL_OR_EMPTY
                )
            }
            visibility = View.VISIBLE
        } else {
            constraintSet.constrainWidth(
                R.id.bgTab,
                68f.fixedSizeConvert(itemView.context).toInt()
            )
            visibility = View.GONE
        }
        constraintSet.setVisibility(R.id.bgTab, visibility)
        // Applies the set here as well as at the end of updateConstraints, so tabCsLayout already
        // carries these bgTab changes before the remaining steps add to the set.
        constraintSet.applyTo(tabCsLayout)
    }

    fun changeLayoutAndTxtBg(tabEntity: ElbeTixItem, pos: Int) {
        if (tabEntity.fold) {
            handleFoldState(tabEntity, pos)
        } else {
            handleExpandState(tabEntity)
        }
    }

    /**
     * Returns the width it wrote. In folded mode that is ViewGroup.LayoutParams.WRAP_CONTENT, in
     * expanded mode a converted pixel width from getExpandItemWidth.
     */
    fun updateLayoutParams(tabEntity: ElbeTixItem, pos: Int): Int {
        val params = tabCsLayout.layoutParams
        val height: Float
        if (tabEntity.fold) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = 36f
        } else {
            height = 74f
            params.width = getExpandItemWidth(tabEntity, pos)
        }
        params.height = height.fixedSizeConvert(itemView.context).toInt()
        // Reassigning the params is what makes the view request a new layout with the changed
        // size.
        tabCsLayout.layoutParams = params
        return params.width
    }

    override fun getExpandItemWidth(tabEntity: ElbeTixItem, pos: Int): Int {
        // Averaged mode splits exposureCount among all tabs with extra width for the selected one.
        // Example with exposureCount 1000, 4 tabs and a divider converting to 16: avgWidth 250,
        // selected 266, subtotal 734, others 244 each, selected gets 734 - 732 + 266 = 268. The
        // integer-division remainder goes to the selected tab, so the widths add up to 1000
        // exactly.
        if (tabParams.avgTab) {
            val avgWidth = CashierMtaUtils.exposureCount / tabList.size
            // The divider depends on where the selected tab is (tabParams.tabSelected), not on
            // this tab's own position.
            val divider = if (tabParams.tabSelected == 0 || tabParams.tabSelected == tabList.size - 1) {
                TAB_EXPAND_AVG_SELECTED_ITEM_DIVIDER
            } else {
                TAB_EXPAND_SELECTED_ITEM_DIVIDER
            }
            val selectedItemWidth = avgWidth + divider.fixedSizeConvert(itemView.context).toInt()
            val subtotal = CashierMtaUtils.exposureCount - selectedItemWidth
            // With one tab there is no other tab to divide among, so the whole subtotal is used;
            // lastPageWidth then equals exposureCount.
            val perItemWidth = if (tabList.size > 1) subtotal / (tabList.size - 1) else subtotal
            val lastPageWidth = subtotal - (tabList.size - 1) * perItemWidth + selectedItemWidth
            return if (tabEntity.selected) lastPageWidth else perItemWidth
        } else {
            // Fixed widths: selected is 76 at position 0 and 84 elsewhere, unselected is 68, all
            // passed through fixedSizeConvert.
            return if (tabEntity.selected) {
                when (pos) {
                    0 -> {
                        76f
                    }
                    else -> {
                        84f
                    }
                }.fixedSizeConvert(itemView.context).toInt()
            } else {
                TAB_EXPAND_ITEM_WIDTH.fixedSizeConvert(itemView.context).toInt()
            }
        }
    }

    fun changeTabTxtAppearance(tabEntity: ElbeTixItem, tttTabStateData: TttTabStateData) {
        tabName.setTextColor(tttTabStateData.txtColor)
        // COMPLEX_UNIT_PX means txtSize is taken as a pixel value with no further scaling.
        tabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tttTabStateData.txtSize)
        // Posting requestLayout runs it after the current pass, so the new size and colour are
        // measured even if this runs during layout.
        tabName.post { tabName.requestLayout() }
    }

    private fun clearBackgroundAndPadding() {
        tabName.background = null
    }

    /**
     * 处理展开状态的布局和文本背景
     */
    private fun handleExpandState(tabEntity: ElbeTixItem) {
        // Clearing the tag makes any pending folded-background bitmap fail the tag check in
        // TabImageListener and be dropped.
        foldLayoutBg.background = null
        tabCsLayout.background = null
        tabCsLayout.tag = null

        if (tabEntity.selected) {
            // 选中状态：为tabName设置文本背景
            tabName.background = createBackgroundDrawable(
                tttTabStateData.txtBgColor, tttTabStateData.expandTxtBgRadius
            )
        } else {
            clearBackgroundAndPadding()
        }

        // Expanded tabs put padding on the text, folded tabs on the container; each mode resets
        // the other one's padding to zero.
        tabCsLayout.setPadding(0, 0, 0, 0)

        val txtPadding = tttTabStateData.txtPadding
        tabName.setPadding(
            txtPadding.component1(),
            txtPadding.component2(),
            txtPadding.component3(),
            txtPadding.component4()
        )
    }

    /**
     * 处理折叠状态的布局和文本背景
     * 根据选中状态应用不同的背景
     */
    private fun handleFoldState(tabEntity: ElbeTixItem, position: Int) {
        // 重置tabCsLayout背景（移除可能存在的旧背景）
        tabCsLayout.background = null
        // Clearing the tag drops callbacks for a URL requested earlier; loadRemoteBackground sets
        // a new tag only if it starts a new load.
        tabCsLayout.tag = null

        // 清除tabName背景
        tabName.background = null

        // Selected folded tabs take a remote bitmap on the container. Unselected ones get a colour
        // drawable on foldLayoutBg, leaving the container background null.
        if (tabEntity.selected) {
            // 选中状态：加载选中的折叠背景
            val url = tttTabStateData.foldSelTabBg
            loadRemoteBackground(url, tabCsLayout, tabEntity)
        } else {
            // 未选中状态：设置未选中折叠背景
            setUnselectedFoldBackground()
        }

        // 应用统一的布局内边距
        val layoutPadding = tttTabStateData.layoutPadding
        tabCsLayout.setPadding(
            layoutPadding.component1(),
            layoutPadding.component2(),
            layoutPadding.component3(),
            layoutPadding.component4()
        )

        // 重置tabName的内边距
        tabName.setPadding(0, 0, 0, 0)
    }

    private fun setUnselectedFoldBackground() {
        // A txtBgColor of 0 leaves no drawable, so the fold background shows nothing.
        if (tttTabStateData.txtBgColor == 0) {
            foldLayoutBg.background = null
        } else {
            foldLayoutBg.background = createBackgroundDrawable(
                tttTabStateData.txtBgColor, tttTabStateData.foldTxtBgRadius
            )
        }
    }

    /**
     * 加载远程背景图片
     *
     * @param url       图片URL
     * @param targetView 目标视图
     * @param tabEntity  Tab数据
     */
    private fun loadRemoteBackground(
        url: String?, targetView: View?, tabEntity: ElbeTixItem
    ) {
        // A null or empty URL or missing view starts no load, so the container keeps the null
        // background set in handleFoldState.
        if (url != null && url.isNotEmpty() && targetView != null) {
            // The tag records which URL this view is waiting for; the listener compares against it
            // before touching the background.
            targetView.tag = url
            JDImageLoader.getBitmap(
                url, DisplayOptions.TRANSPARENT_ON_FAIL_OR_EMPTY, TabImageListener(url, targetView, tabEntity)
            )
        }
    }

    /**
     * Tab背景图片加载监听器
     */
    inner class TabImageListener(
        val loadingUrl: String,
        private val tabView: View?,
        private val tabEntity: ElbeTixItem
    ) : ImageRequestListener<Bitmap?> {

        /**
         * A null bitmap is ignored; onCancel and onFailure are empty, so in those cases the
         * background stays as handleFoldState left it.
         */
        override fun onSuccess(bitmap: Bitmap?) {
            // 确保bitmap有效
            bitmap?.let { resource ->
                // 在主线程更新UI
                runOnUiThread {
                    // Drops results for a view that was rebound or switched modes since the
                    // request, because its tag no longer matches this listener's URL.
                    if (tabView == null || tabView.tag != loadingUrl) return@runOnUiThread

                    // The entity may have been deselected while loading; in that case the
                    // background is cleared instead of set.
                    if (!tabEntity.selected) {
                        tabView.background = null
                        return@runOnUiThread
                    }

                    // The flag chooses between the shared createNinePatchDrawable helper and the
                    // chunk built by hand below.
                    if (revertOldNinePatch) {
                        tabView.background = createNinePatchDrawable(resource, itemView.context)
                    } else {
                        val resources = itemView.context.resources
                        val xDivs: MutableList<Int> = ArrayList<Int>()
                        val yDivs: MutableList<Int> = ArrayList<Int>()
                        val width = resource.width
                        val height = resource.height
                        // 水平方向只拉伸中间的2个像素
                        val leftRight = (width - 2) / 2
                        xDivs.add(leftRight)
                        xDivs.add(leftRight + 2)
                        // 未指定拉伸区域时，整条边可拉伸
                        if (xDivs.size == 0) {
                            xDivs.add(0)
                            xDivs.add(width)
                        }
                        // No vertical divs are added above, so the whole height from 0 to height
                        // is stretchable.
                        if (yDivs.size == 0) {
                            yDivs.add(0)
                            yDivs.add(height)
                        }

                        //initialize the buffer for drawing the resizable edges
                        //1 int header: int8 wasDeserialized, int8 numXDivs, int8 numYDivs, int8 numColors
                        //7 ints set to 0, then the divs (4 bytes each), then 9 colors (4 bytes each)
                        val size = (1 + 7 + xDivs.size + yDivs.size + 9) * 4
                        // With two x-divs and two y-divs the size is (1 + 7 + 2 + 2 + 9) * 4 = 84
                        // bytes. Native byte order is used for the int fields written after the
                        // four header bytes.
                        val buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder())
                        buffer.put(1.toByte()) //was deserialized
                        buffer.put(xDivs.size.toByte())
                        buffer.put(yDivs.size.toByte())
                        buffer.put(9.toByte())

                        // These seven zero ints, together with the 4-byte header, fill the fixed
                        // part before the div list starts.
                        for (i in 0..6) {
                            buffer.putInt(0)
                        }

                        //put xdivs
                        for (xDiv in xDivs) {
                            buffer.putInt(xDiv)
                        }

                        //put ydivs
                        for (yDiv in yDivs) {
                            buffer.putInt(yDiv)
                        }

                        //put color
                        for (i in 0..8) {
                            buffer.putInt(1)
                        }

                        val do9Patch = buffer.array()
                        // The third NinePatch argument is a source name and is passed as null.
                        val bd = NinePatchDrawable(
                                resources, NinePatch(resource, do9Patch, null)
                            )
                        tabView.background = bd
                    }
                }
            }
        }

        /**
         * Cancellation needs no handling; the view keeps whatever background it had.
         */
        override fun onCancel() {}

        /**
         * Load failures are ignored, so a failed URL leaves the selected folded tab without a
         * bitmap background.
         */
        override fun onFailure(e: Throwable?) {}
    }
}
