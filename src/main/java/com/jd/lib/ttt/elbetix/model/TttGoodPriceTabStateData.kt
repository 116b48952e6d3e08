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
     * All sizes are fixed at construction from the tab's fold and selected flags, so a state
     * change needs a new instance. A folded tab gives 21 image + 7.5 top + 7.5 bottom = 36 design
     * units, the same as tabFoldHeight.
     */
    private val tabImgSize =
       if(!tabEntity.fold && tabEntity.selected){
           39f.fixedSizeConvert(context)
       }else if(!tabEntity.fold && !tabEntity.selected){
            33f.fixedSizeConvert(context)
        }else{
            21f.fixedSizeConvert(context)
        }

    private val tabImgLeftMargin =
        if(tabEntity.fold){
            8f.fixedSizeConvert(context)
        }else{
            0f.fixedSizeConvert(context)
        }
    /**
     * Unfolded selected tabs sit higher (2) than unselected ones (9), which offsets their larger
     * image.
     */
    private val tabImgTopMargin =
        if(!tabEntity.fold && tabEntity.selected){
            2f.fixedSizeConvert(context)
        }else if(!tabEntity.fold && !tabEntity.selected){
            9f.fixedSizeConvert(context)
        }else{
            7.5f.fixedSizeConvert(context)
        }
    private val tabImgRightMargin = 0f.fixedSizeConvert(context)
    private val tabImgBottomMargin = (7.5f).fixedSizeConvert(context)




    override fun getTabImgSize(): Int {
        return tabImgSize
    }

    override fun getTabImgLeftMargin(): Int {
        return tabImgLeftMargin
    }

    override fun getTabImgTopMargin(): Int {
        return tabImgTopMargin
    }

    override fun getTabImgRightMargin(): Int {
        return tabImgRightMargin
    }

    override fun getTabImgBottomMargin(): Int {
        return tabImgBottomMargin
    }

    private val tabExpandItemWidth = (80f).fixedSizeConvert(context)
    override fun getTabExpandItemWidth(): Float {
        return tabExpandItemWidth.toFloat()
    }


    /**
     * With WRAP_CONTENT and a 48-unit minimum, the text grows with its content but never gets
     * narrower than 48.
     */
    private val txtWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private val txtMinWidth = TAB_EXPAND_TEXT_MIN_WIDTH.fixedSizeConvert(context)
    private val txtHeight = TAB_EXPAND_TEXT_HEIGHT.fixedSizeConvert(context)
    private val txtLeftMargin = (0f).fixedSizeConvert(context)
    private val txtTopMargin =
        if(!tabEntity.fold && tabEntity.selected){
            2f.fixedSizeConvert(context)
        }else if(!tabEntity.fold && !tabEntity.selected){
            1f.fixedSizeConvert(context)
        }else{
            0f.fixedSizeConvert(context)
        }
    private val txtRightMargin = (0f).fixedSizeConvert(context)
    private val txtBottomMargin = (0f).fixedSizeConvert(context)
    /**
     * Only an unfolded selected tab gets a background colour. UI mode 1 picks the dark variant,
     * and the mode is read only once here.
     */
    private val fakeTxtBgColor : String =
        if(!tabEntity.fold &&tabEntity.selected){
            if (1 == DeepDarkChangeManager.getInstance().getUIMode()) tabEntity.selectedFontBgColorDark else tabEntity.selectedFontBgcolor
        }else{
            ""
        }
    private val txtBgColor = parseTxtBgColor(fakeTxtBgColor)


    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字宽度
     */
    override fun getTxtWidth(): Int {
        return txtWidth
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字宽度minWidth
     */
    override fun getTxtMinWidth(): Int {
        return txtMinWidth
    }
    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字字高
     */
    override fun getTxtHeight(): Int {
        return txtHeight
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字左间距
     */
    override fun getTxtLeftMargin(): Int {
        return txtLeftMargin
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字上间距
     */
    override fun getTxtTopMargin(): Int {
        return txtTopMargin
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字右间距
     */
    override fun getTxtRightMargin(): Int {
        return txtRightMargin
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字下间距
     */
    override fun getTxtBottomMargin(): Int {
        return txtBottomMargin
    }

    /**
     * 获取纵向（起作用时，height为minHeight）展开态文字背景色
     */
    override fun getTxtBgColor(): Int {
        return txtBgColor
    }

    companion object{
        const val TAB_EXPAND_TEXT_MIN_WIDTH = 48f
        const val TAB_EXPAND_TEXT_HEIGHT = 20f

        private const val TEXT_SIZE_FOLD = 15f
        private const val TEXT_SIZE_UNFOLD = 12f
    }

}
