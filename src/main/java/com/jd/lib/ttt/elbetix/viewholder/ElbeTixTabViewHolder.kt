/*
 * Lays out and binds one tab item. bindData and clickChange both go through updateConstraints,
 * which asks tabDataResult for a TabItemParams for the item, tab config and position. It then
 * sizes and pads the root layout, clones one ConstraintSet from tabCsLayout, lets the image, text,
 * background and spacer helpers edit that set, and applies it once. bindData also loads the two
 * state images, marks the item bound, wires the click and sets the name. clickChange only reruns
 * the layout step, so the styling follows the item's current selected flag.
 */
package com.jd.lib.ttt.elbetix.viewholder

import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layout.DisplayOptions
import app.layout.TabShowLimiter
import app.layout.fixedSizeConvert
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.SizeParams
import com.jd.lib.ttt.elbetix.view.tab.TabItemParams
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.view.tab.TabSizeManager
import com.weltetia.tracker.EventCollector
import kotlin.ReplaceWith

/*
 *@className: ElbeTixTabViewHolder
 *  拥护与item控件交互得类
 */
open class ElbeTixTabViewHolder(itemView: View, tabList: List<ElbeTixItem>,
                           tabParams: TabParams,
                           private val tabDataResult: TabSizeManager,
                           val preferenceManager: TabShowLimiter) : TabViewHolder(itemView, tabList, tabParams) {

    /**
     * This only edits the shared set, so the margin takes effect when updateConstraints calls
     * applyTo.
     */
    private fun updateLottie(constraintSet: ConstraintSet, tabEntity: ElbeTixItem){
        // 选中时底部间距为0，未选中时为4
        constraintSet.setMargin(spaceView.id, ConstraintSet.BOTTOM,if (tabEntity.selected) fixedSizeConvert(0f, itemView.context) else fixedSizeConvert(4f, itemView.context))
    }

    /**
     * This runs after applyTo because applyTo resets each child's visibility to the value captured
     * by clone. Set earlier, these changes would be undone. INVISIBLE keeps the hidden image's
     * space, so switching state does not move the layout.
     */
    private fun changeImg(tabEntity: ElbeTixItem) {
        // 控件没有被动态删除，那么就要改变他们得可见度
        if (tabEntity.selected) {
            tabNorImg.visibility = View.INVISIBLE
            tabSelImg.visibility = View.VISIBLE
        } else {
            tabNorImg.visibility = View.VISIBLE
            tabSelImg.visibility = View.INVISIBLE
        }
    }

    /**
     * @description: 更新所有需要改变显隐状态的view
     * @param tabEntity  数据
     */
    private fun updateConstraints(tabEntity: ElbeTixItem, pos: Int):TabItemParams {
        // 获取item布局控件的参数
        val dataResult = tabDataResult.getData(tabEntity,tabParams.tabConfig,pos)

        // Root size and padding are written to the layout itself, not to the ConstraintSet, so
        // they hold even though the set is cloned afterwards.
        updateLayoutParams(dataResult)

        // 将整体的约束设置上去
        val constraintSet = ConstraintSet()
        // clone copies every child's current constraints, so only the values the helpers change
        // differ when the set is applied back.
        constraintSet.clone(tabCsLayout)

        // 更新图片的约束
        updateTabImage(constraintSet, dataResult)
        // 更新文本约束
        updateTabText(constraintSet, dataResult)
        //图片背景约束
        updateTabBg(constraintSet, dataResult)
        // The order of these helper calls does not matter because nothing is applied until
        // applyTo; only changeImg must come later.
        updateLottie(constraintSet, tabEntity)
        //最后应用约束
        constraintSet.applyTo(tabCsLayout)


        changeImg(tabEntity)

        // The params are returned so bindData can read the image URLs without calling getData a
        // second time.
        return dataResult
    }

    private fun updateLayoutParams(dataParams: TabItemParams){
        // 更新整体的布局参数
        val layoutParams = tabCsLayout.layoutParams
        // With no layout params yet, the padding update is skipped along with the size.
        if (layoutParams != null) {
            val layoutSize = dataParams.itemData.layoutSizeParams
            layoutParams.width = layoutSize.width
            layoutParams.height = layoutSize.height
            // The params are assigned back so the view is laid out again with the new width and
            // height.
            tabCsLayout.layoutParams = layoutParams
            val aroundValues = layoutSize.paddingValues
            tabCsLayout.setPadding(
                aroundValues.left,
                aroundValues.top,
                aroundValues.right,
                aroundValues.bottom
            )
        }
    }

    /**
     * @description: 更新UI相关的布局
     * @param constraintSet  一组控制约束集合
     */
    private fun updateSiteConstraints(
        view: View,
        constraintSet: ConstraintSet,
        sizeParams: SizeParams,
        extraLayoutChange: ((ConstraintSet, View) -> Unit?)?
    ) {
        //图片动态添加的控件必须由使用者自己管理移除
        extraLayoutChange?.invoke(constraintSet, view)
        // 宽高  先决条件
        constraintSet.constrainWidth(view.id, sizeParams.width)
        constraintSet.constrainHeight(view.id, sizeParams.height)

        // 设置控制的边界距离
        val marginValues =sizeParams.marginValues
        // These margins are written after extraLayoutChange has run, so they override any margin
        // it set for this view.
        constraintSet.setMargin(view.id, ConstraintSet.LEFT, marginValues.left)
        constraintSet.setMargin(view.id, ConstraintSet.TOP, marginValues.top)
        constraintSet.setMargin(view.id, ConstraintSet.RIGHT, marginValues.right)
        constraintSet.setMargin(view.id, ConstraintSet.BOTTOM, marginValues.bottom)
        // 内间距
        val padding = sizeParams.paddingValues
        // Padding goes straight onto the view, so it changes at once, unlike the set values that
        // wait for applyTo.
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)

        // A bias only moves a view that is constrained on both opposite sides; for example, 0.5
        // centres it between them.
        constraintSet.setHorizontalBias(view.id,sizeParams.horizontalBias)
        constraintSet.setVerticalBias(view.id,sizeParams.verticalBias)
    }

    private fun updateTabBg(constraintSet: ConstraintSet,dataParams: TabItemParams){
        val itemData = dataParams.itemData
        // When the background is hidden, the method returns early, so its size, bias and image
        // load are skipped for this update.
        if(!itemData.bgTabShow){
            constraintSet.setVisibility(bgTab.id,ConstraintSet.GONE)
            return
        }else{
            constraintSet.setVisibility(bgTab.id,ConstraintSet.VISIBLE)
        }
        val bgSizeData = itemData.bgSizeParams
        constraintSet.constrainWidth(bgTab.id, bgSizeData.width)
        constraintSet.constrainHeight(bgTab.id, bgSizeData.height)
        constraintSet.setHorizontalBias(R.id.bgTab,bgSizeData.horizontalBias)
        // 图片绘制
        loadTabImage(bgTab, dataParams.itemData.tabBgImageUrl, DisplayOptions.TRANSPARENT_ON_FAIL_OR_EMPTY)
    }

    private fun updateTabImage(constraintSet: ConstraintSet, dataParams: TabItemParams) {
        // 加入图片布局参数
        updateSiteConstraints(
            tabNorImg,
            constraintSet,
            dataParams.sizeParams.imageSizeParams,
            dataParams.sizeParams.extraLayoutChange
        )
    }

    private fun updateTabText(constraintSet: ConstraintSet, dataParams: TabItemParams) {
        // 文本控件布局参数
        val textSizeParams = dataParams.sizeParams.textSizeParams
        // extraLayoutChange runs a second time in the same update here, now with tabName as its
        // view.
        updateSiteConstraints(
            tabName,
            constraintSet,
            textSizeParams,
            dataParams.sizeParams.extraLayoutChange
        )
        // 更新图片加文本布局参数
        updateSiteConstraints(
            foldLayoutBg,
            constraintSet,
            dataParams.sizeParams.imageTextSize,
            null
        )

        tabName.setMinWidth(textSizeParams.minWith)
        tabName.setTypeface(null, textSizeParams.style)
        // 文字颜色
        tabName.setTextColor(dataParams.itemData.tabTextColor)
        // 图文背景可见时背景设在图文背景上，否则设在文字上
        constraintSet.setVisibility(foldLayoutBg.id,dataParams.sizeParams.imageTextSize.visibility )

        // The text drawable goes on exactly one of the two views, and the other view is cleared.
        // This stops a background from an earlier binding staying on when the combined
        // background's visibility flips.
        if (dataParams.sizeParams.imageTextSize.visibility ==  ConstraintSet.VISIBLE){
            tabName.background = null

            foldLayoutBg.background = dataParams.itemData.tabTextBgDrawable

        }else{
            foldLayoutBg.background = null
            tabName.background = dataParams.itemData.tabTextBgDrawable
        }

        // COMPLEX_UNIT_PX treats the size as raw pixels, with no font-scale adjustment.
        tabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataParams.itemData.tabTextFontSize)

        // 尺寸变化后重新布局文本
        tabName.post { tabName.requestLayout() }
    }

    /**
     * @description: 更新所有固定相关代码，如点击事件，字体文本，颜色等
     * @param tabEntity ,position,callback
     */
    override fun bindData(tabEntity: ElbeTixItem, adapterPosition: Int, tabSelectedListener:ITabSelectedListener){
        // Layout runs first so the returned params supply the normal and selected image URLs
        // loaded below.
        val dataParams = updateConstraints(tabEntity, adapterPosition)
        // 绘制图片
        loadTabImage(tabNorImg, dataParams.itemData.tabImgNorUrl,DisplayOptions.argbOptions.isScale(false))

        loadTabImage(tabSelImg, dataParams.itemData.tabImgSelUrl,DisplayOptions.argbOptions.isScale(false))

        tabEntity.hasBindView = true

        // 设置点击事件
        itemView.setOnClickListener { view ->
            EventCollector.onViewPreClickedStatic(view)
            // The listener reports the position captured at this bind.
            tabSelectedListener.selected(adapterPosition, tabEntity)
        }

        tabName.text = tabEntity.name

    }

    /**
     * @description: 监听点击事件，更新背景样式并都去数据中拿去相关控件尺寸布局，做动态获取控件布局尺寸
     */
    override fun clickChange(tabEntity: ElbeTixItem,pos: Int) {
        // 更新背景，字体颜色，图片
        updateConstraints(tabEntity,pos)
    }

    /**
     * @description: 已废弃，固定返回0
     */
    @Deprecated("V15.1.0新版本废弃", ReplaceWith("TabSizeEmbedResult"))
    override fun getExpandItemWidth(tabEntity: ElbeTixItem, pos: Int): Int {
        return  0
    }

    /**
     * This holder always reports that it supports playing the animation.
     */
    override fun supportPlayLottie(): Boolean = true

}
