/*
 * Sizes and spaces the image and text of one good-price tab from two flags on its entry, fold and
 * selected, and overrides the base tab state values. Every size passes through fixedSizeConvert
 * with the given context. There are three cases: unfolded and selected, unfolded and unselected,
 * and folded. Only the unfolded selected tab gets a text background colour.
 */
package com.jd.lib.ttt.elbetix.model

import android.content.Context
import android.view.ViewGroup
import app.layout.fixedSizeConvert
import com.weltetia.common.utils.DeepDarkChangeManager

class TttGoodPriceTabStateData(
    tabEntity: ElbeTixItem,
    adapterPosition: Int,
    tabList: List<ElbeTixItem>,
    tabConfigEntity: TopConfigEntity,
    context : Context
) : TttTabStateData(
    tabEntity,
    adapterPosition,
    tabList,
    tabConfigEntity,
    context
) {

    /**
     * Folded tabs take 21 whatever their selection; unfolded tabs take 39 when selected and 33
     * otherwise, before conversion.
     */
    override val tabImgSize: Int =
       if(!tabEntity.fold && tabEntity.selected){
           39f.fixedSizeConvert(context)
       }else if(!tabEntity.fold && !tabEntity.selected){
            33f.fixedSizeConvert(context)
        }else{
            21f.fixedSizeConvert(context)
        }

    /**
     * Only folded tabs move the image right, by 8 before conversion.
     */
    override val tabImgLeftMargin: Int =
        if(tabEntity.fold){
            8f.fixedSizeConvert(context)
        }else{
            0f.fixedSizeConvert(context)
        }
    override val tabImgTopMargin: Int =
        if(!tabEntity.fold && tabEntity.selected){
            2f.fixedSizeConvert(context)
        }else if(!tabEntity.fold && !tabEntity.selected){
            9f.fixedSizeConvert(context)
        }else{
            7.5f.fixedSizeConvert(context)
        }
    override val tabImgRightMargin: Int = 0f.fixedSizeConvert(context)
    override val tabImgBottomMargin: Int = (7.5f).fixedSizeConvert(context)


    /**
     * fixedSizeConvert yields an Int, so the width is rounded before it becomes a Float.
     */
    override val tabExpandItemWidth: Float = (80f).fixedSizeConvert(context).toFloat()


    /**
     * Width follows the text but never drops below TAB_EXPAND_TEXT_MIN_WIDTH, which is 48 before
     * conversion.
     */
    override val txtWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override val txtMinWidth: Int = TAB_EXPAND_TEXT_MIN_WIDTH.fixedSizeConvert(context)
    override val txtHeight: Int = TAB_EXPAND_TEXT_HEIGHT.fixedSizeConvert(context)
    override val txtLeftMargin: Int = (0f).fixedSizeConvert(context)
    override val txtTopMargin: Int =
        if(!tabEntity.fold && tabEntity.selected){
            2f.fixedSizeConvert(context)
        }else if(!tabEntity.fold && !tabEntity.selected){
            1f.fixedSizeConvert(context)
        }else{
            0f.fixedSizeConvert(context)
        }
    override val txtRightMargin: Int = (0f).fixedSizeConvert(context)
    override val txtBottomMargin: Int = (0f).fixedSizeConvert(context)
    /**
     * Picks the dark colour when the UI mode is 1 and the light one otherwise; folded or
     * unselected tabs pass an empty string to parseTxtBgColor.
     */
    private val fakeTxtBgColor : String =
        if(!tabEntity.fold &&tabEntity.selected){
            if (1 == DeepDarkChangeManager.getInstance().getUIMode()) tabEntity.selectedFontBgColorDark else tabEntity.selectedFontBgcolor
        }else{
            ""
        }
    override val txtBgColor: Int = parseTxtBgColor(fakeTxtBgColor)


    companion object{
        const val TAB_EXPAND_TEXT_MIN_WIDTH = 48f
        const val TAB_EXPAND_TEXT_HEIGHT = 20f

        private const val TEXT_SIZE_FOLD = 15f
        private const val TEXT_SIZE_UNFOLD = 12f
    }

}
