/*
 * Builds, once and at construction, the sizes, margins, paddings, colors and image URLs that one
 * tab view needs, from a tab item, its position in the tab list, a shared config and a Context.
 * Each value is chosen by one of four states made from the item's fold and selected flags. When
 * getUIMode() returns 1, the Dark variants of the color and image fields are read instead. The
 * first and last positions pick the left and right background variants. Lengths pass through
 * fixedSizeConvert, and color strings pass through parseTxtColor or parseTxtBgColor.
 */
package com.jd.lib.ttt.elbetix.model

import android.content.Context
import android.view.ViewGroup
import com.weltetia.common.utils.DeepDarkChangeManager
import app.layout.fixedSizeConvert
import app.layout.parseColor
import app.layout.parseRgbaString

/**
 * The constructor arguments are plain parameters, not properties, so only init can read them; any
 * value a view reads later has to be stored in a property there.
 */
open class TttTabStateData(
    tabEntity: ElbeTixItem,  //当前tab数据
    adapterPosition: Int,  //当前tab位置
    tabList: List<ElbeTixItem?>,  //tab集合
    tabConfigEntity: TopConfigEntity,  //配置
    context: Context
) {
    /**
     * @return Tab外层布局margin值
     */
    val layoutMargin: MarginValues

    /**
     * @return tab展开布局的背景margin值
     */
    val foldLayoutBgMargin: MarginValues

    /**
     * @return 未选择状态tab图片url
     */
    val tabImgNorUrl: String

    /**
     * @return 选择状态tab图片url
     */
    val tabImgSelUrl: String
    // ---------- 兼容rgba半透明
    /**
     * @return 文字tag颜色
     */
    val txtColor: Int

    /**
     * @return 文字tag大小
     */
    open val txtSize: Float get() = stateTxtSize
    /**
     * The open getters read private fields that init fills, so a subclass can override what
     * callers see while the base value is still computed.
     */
    private val stateTxtSize: Float
    /**
     * @return 文字tag高度
     */
    open val txtHeight: Int get() = stateTxtHeight
    private val stateTxtHeight: Int
    /**
     * @return 文字tag宽度
     */
    open val txtWidth: Int get() = stateTxtWidth
    private val stateTxtWidth: Int
    /**
     * Reads the minimum text width chosen in init: 0 for fold states, otherwise the converted
     * TAB_EXPAND_TEXT_MIN_WIDTH.
     */
    open val txtMinWidth: Int get() = stateTxtMinWidth
    private val stateTxtMinWidth: Int
    /**
     * @return tag左边距
     */
    open val txtLeftMargin: Int get() = stateTxtLeftMargin
    private val stateTxtLeftMargin: Int
    /**
     * @return tag顶边距
     */
    open val txtTopMargin: Int get() = stateTxtTopMargin
    private val stateTxtTopMargin: Int
    /**
     * @return tag右边距
     */
    open val txtRightMargin: Int get() = stateTxtRightMargin
    private val stateTxtRightMargin: Int
    /**
     * @return tag底边距
     */
    open val txtBottomMargin: Int get() = stateTxtBottomMargin
    private val stateTxtBottomMargin: Int
    /**
     * @return 展开状态下选中文字padding
     */
    val foldSelTxtPadding: MarginValues
    /**
     * @return 默认文字padding
     */
    val txtPadding: MarginValues

    /**
     * @return 展开布局的背景padding
     */
    val layoutPadding: MarginValues

    /**
     * @return tag背景色
     */
    open val txtBgColor: Int get() = stateTxtBgColor
    private val stateTxtBgColor: Int
    /**
     * @return 文字背景圆角半径
     */
    val expandTxtBgRadius: Float

    /**
     * @return 展开状态下选中背景图
     */
    val expandSelTabBg: String
    /**
     * @return tab宽高
     */
    open val tabImgSize: Int get() = stateTabImgSize
    private val stateTabImgSize: Int
    /**
     * @return tab图片左边距
     */
    open val tabImgLeftMargin: Int get() = stateTabImgLeftMargin
    private val stateTabImgLeftMargin: Int
    /**
     * @return tab顶边距
     */
    open val tabImgTopMargin: Int get() = stateTabImgTopMargin
    private val stateTabImgTopMargin: Int
    /**
     * @return tab图片右边距
     */
    open val tabImgRightMargin: Int get() = stateTabImgRightMargin
    private val stateTabImgRightMargin: Int
    /**
     * @return tab图片底边距
     */
    open val tabImgBottomMargin: Int get() = stateTabImgBottomMargin
    private val stateTabImgBottomMargin: Int
    /**
     * @return 文字背景圆角半径
     */
    val foldTxtBgRadius: Float

    /**
     * @return 展开状态下选中背景图
     */
    val foldSelTabBg: String
    /**
     * Keeps the raw color strings chosen in init, before they are parsed into txtColor and the
     * text background color.
     */
    private val fakeTxtBgColor: String?
    private val fakeTxtColor: String?
    open val tabExpandItemWidth: Float get() = stateTabExpandItemWidth
    /**
     * Backs tabExpandItemWidth; init sets it to the same converted 68 in every state.
     */
    private val stateTabExpandItemWidth: Float
    /**
     * Tries the RGBA parser first and falls back to parseColor if that parser throws. Null and
     * empty input have no guard of their own here.
     */
    private fun parseTxtColor(color: String?): Int {
        return try {
            color.parseRgbaString()
        } catch (e: Exception) {
            color.parseColor()
        }
    }

    /**
     * Uses the same RGBA-first order, but the fallback returns 0 for null or empty strings instead
     * of calling parseColor.
     */
    fun parseTxtBgColor(color: String?): Int {
        return try {
            color.parseRgbaString()
        } catch (e: Exception) {
            if (color == null || color.isEmpty()) 0 else color.parseColor()
        }
    }

    /**
     * Every val without an initializer must be assigned exactly once in this block, so any new
     * state field needs a branch here. getUIMode() is read during construction, so an instance
     * keeps the mode it was built under.
     */
    init {
        // The outer margin is zero in every state.
        layoutMargin = MarginValues(0, 0, 0, 0)
        // Only the fold-unselected state gets a background margin, 4 on the first and third values
        // and 5 on the second and fourth; the other states get all zeros.
        foldLayoutBgMargin =
            if (tabEntity.fold && !tabEntity.selected) MarginValues(
                fixedSizeConvert(4f, context),
                fixedSizeConvert(5f, context),
                fixedSizeConvert(4f, context),
                fixedSizeConvert(5f, context)
            )
            else MarginValues(
                0,
                0,
                0,
                0
            )
        // If the chosen image field is null, the URL becomes an empty string, so callers never get
        // null.
        tabImgNorUrl =
            if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) {
                tabEntity.tabDarkDefaultImage ?: ""
            } else {
                tabEntity.tabDefaultImage ?: ""
            }
        tabImgSelUrl =
            if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) {
                tabEntity.tabDarkSelectedImage ?: ""
            } else {
                tabEntity.tabSelectedImage ?: ""
            }
        // The branch order is fold+selected, then fold+unselected, then selected, then unselected,
        // and each branch picks the Dark field when getUIMode() returns 1. Example: a fold,
        // unselected item in mode 1 reads slideUpUnselectedFontColorDark.
        fakeTxtColor =
            if (tabEntity.fold && tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpSelectedFontColorDark else tabEntity.slideUpSelectedFontcolor else if (tabEntity.fold && !tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpUnselectedFontColorDark else tabEntity.slideUpUnselectedFontcolor else if (tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.selectedFontColorDark else tabEntity.selectedFontcolor else if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.unselectedFontColorDark else tabEntity.unselectedFontcolor
        txtColor = parseTxtColor(fakeTxtColor)
        // The config font size for the state is divided by 3 before conversion. Example: a
        // selectedFontSize of 42 passes 14f to fixedSizeConvert.
        stateTxtSize =
            fixedSizeConvert(((if (tabEntity.fold && tabEntity.selected) tabConfigEntity.slideUpSelectedFontSize else if (tabEntity.fold && !tabEntity.selected) tabConfigEntity.slideUpUnselectFontSize else if (tabEntity.selected) tabConfigEntity.selectedFontSize else tabConfigEntity.unselectFontSize) / 3).toFloat(),
                context
            ).toFloat()

        // Height is WRAP_CONTENT for fold-selected and for plain unselected items. It is a fixed
        // 26 for fold-unselected and a fixed 20 for selected items that are not folded.
        stateTxtHeight = if (tabEntity.fold && tabEntity.selected) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (tabEntity.fold && !tabEntity.selected) {
            fixedSizeConvert(26f, context)
        } else {
            if (tabEntity.selected) fixedSizeConvert(20f, context) else ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Width is WRAP_CONTENT in every state; only the minimum width changes.
        stateTxtWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        stateTxtMinWidth = if (tabEntity.fold) 0 else fixedSizeConvert(TAB_EXPAND_TEXT_MIN_WIDTH, context)

        // Both conditions together reduce to tabEntity.fold, so every fold state gets 3 and the
        // rest get 0.
        stateTxtLeftMargin = if ((tabEntity.fold && tabEntity.selected) || (tabEntity.fold && !tabEntity.selected)) fixedSizeConvert(3f, context) else fixedSizeConvert(0f, context)
        // The top margin is 0 for fold-selected, 5 for fold-unselected or a selected non-fold
        // item, and 2 only when the item is neither folded nor selected.
        stateTxtTopMargin = if ((tabEntity.fold && tabEntity.selected)) fixedSizeConvert(0f, context) else if ((tabEntity.fold && !tabEntity.selected) || (tabEntity.selected)) fixedSizeConvert(5f, context) else fixedSizeConvert(2f, context)
        // For fold-selected, the value is 0 only at the last position when that position is not 0.
        // Example: with 3 tabs, positions 0 and 1 get 8 and position 2 gets 0. A single tab gets 8
        // because the position-0 check wins. Fold-unselected gets 12, and the other states get 0.
        stateTxtRightMargin = if ((tabEntity.fold && tabEntity.selected)) if ((adapterPosition == 0 || adapterPosition != tabList.size - 1)) fixedSizeConvert(8f, context) else fixedSizeConvert(0f, context) else if ((tabEntity.fold && !tabEntity.selected)) fixedSizeConvert(12f, context) else fixedSizeConvert(0f, context)
        // Only fold-unselected items get a bottom margin, which is 5.
        stateTxtBottomMargin = if ((tabEntity.fold && !tabEntity.selected)) fixedSizeConvert(5f, context) else fixedSizeConvert(0f, context)
        // Computed for every item, whatever its state. Position 0 gets 10 then 20 on the first and
        // third values, the last position gets 20 then 10, and middle positions get 20 on both. A
        // one-item list takes the position-0 branch.
        foldSelTxtPadding = if (adapterPosition == 0) MarginValues(fixedSizeConvert(10f, context), 0, fixedSizeConvert(20f, context), 0) else if (adapterPosition == tabList.size - 1) MarginValues(fixedSizeConvert(20f, context), 0, fixedSizeConvert(10f, context), 0) else MarginValues(
            fixedSizeConvert(20f, context), 0, fixedSizeConvert(20f, context), 0)

        // Fold-selected reuses foldSelTxtPadding. Fold-unselected gets 5 and 3 on alternating
        // sides, a selected non-fold item gets 4 on the first and third values, and an unselected
        // item gets zeros.
        txtPadding =
            if (tabEntity.fold && tabEntity.selected) foldSelTxtPadding else if (tabEntity.fold && !tabEntity.selected) MarginValues(
                fixedSizeConvert(5f, context),
                fixedSizeConvert(3f, context),
                fixedSizeConvert(5f, context),
                fixedSizeConvert(3f, context)
            ) else if (tabEntity.selected) MarginValues(fixedSizeConvert(4f, context), fixedSizeConvert(0f, context), fixedSizeConvert(4f, context), fixedSizeConvert(0f, context)) else MarginValues(
                fixedSizeConvert(0f, context),
                fixedSizeConvert(0f, context),
                fixedSizeConvert(0f, context),
                fixedSizeConvert(0f, context)
            )
        // Fold-selected shares foldSelTxtPadding with txtPadding. Only a selected non-fold item
        // gets its own 7 on the first and third values.
        layoutPadding = if (tabEntity.fold && tabEntity.selected) foldSelTxtPadding else if (tabEntity.fold && !tabEntity.selected) MarginValues(
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context)
        ) else if (tabEntity.selected) MarginValues(fixedSizeConvert(7f, context), fixedSizeConvert(0f, context), fixedSizeConvert(7f, context), fixedSizeConvert(0f, context)) else MarginValues(
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context),
            fixedSizeConvert(0f, context)
        )

        // Follows the same four-state and Dark-mode order as fakeTxtColor, but reads the
        // background color fields.
        fakeTxtBgColor =
            if (tabEntity.fold && tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpSelectedFontBgColorDark else tabEntity.slideUpSelectedFontBgcolor else if (tabEntity.fold && !tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpUnselectedFontBgColorDark else tabEntity.slideUpUnselectedFontBgcolor else if (tabEntity.selected) if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.selectedFontBgColorDark else tabEntity.selectedFontBgcolor else if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.unselectedFontBgColorDark else tabEntity.unselectedFontBgcolor
        // Because of parseTxtBgColor's fallback, a missing background color string yields 0
        // instead of a parse attempt.
        stateTxtBgColor = parseTxtBgColor(fakeTxtBgColor)
        // The same converted 50 is used for foldTxtBgRadius.
        expandTxtBgRadius = fixedSizeConvert(50f, context).toFloat()
        // Position 0 picks the Left image, the last position picks Right, and others pick Middle;
        // a null field becomes an empty string. This is computed whatever the item's state.
        expandSelTabBg = if (adapterPosition == 0) (if (DeepDarkChangeManager.getInstance()
                .getUIMode() == 1
        ) tabEntity.tabSelectedBgImageLeftDark else tabEntity.tabSelectedBgImageLeft) ?: "" else if (adapterPosition == tabList.size - 1) (if (DeepDarkChangeManager.getInstance()
                .getUIMode() == 1
        ) tabEntity.tabSelectedBgImageRightDark else tabEntity.tabSelectedBgImageRight) ?: "" else (if (DeepDarkChangeManager.getInstance()
                .getUIMode() == 1
        ) tabEntity.tabSelectedBgImageMiddleDark else tabEntity.tabSelectedBgImageMiddle) ?: ""
        // The image is 24 for fold-selected, 20 for fold-unselected and 44 for any non-fold item.
        stateTabImgSize =
            (if (tabEntity.fold && tabEntity.selected) fixedSizeConvert(24f, context) else if (tabEntity.fold && !tabEntity.selected) fixedSizeConvert(
                20f, context
            ) else fixedSizeConvert(44f, context))

        // The first two branches both give 0, so only fold-unselected gets the 12 left margin.
        stateTabImgLeftMargin = (if ((tabEntity.fold && tabEntity.selected)) fixedSizeConvert(
            0f, context
        ) else if (!tabEntity.fold || tabEntity.selected) fixedSizeConvert(0f, context) else fixedSizeConvert(12f, context))

        // Any fold state gets 0, a selected non-fold item gets 2 and an unselected non-fold item
        // gets 7.
        stateTabImgTopMargin =
            if (tabEntity.fold && tabEntity.selected || tabEntity.fold && !tabEntity.selected) fixedSizeConvert(
                0f, context
            ) else if (tabEntity.selected) fixedSizeConvert(2f, context) else fixedSizeConvert(
                7f, context
            )

        // The right and bottom image margins are zero in every state.
        stateTabImgRightMargin = fixedSizeConvert(0f, context)
        stateTabImgBottomMargin = fixedSizeConvert(0f, context)
        foldTxtBgRadius = fixedSizeConvert(50f, context).toFloat()
        // Uses the same position rule as expandSelTabBg, reading the slideUp image fields, with
        // null becoming an empty string.
        foldSelTabBg =
            if (adapterPosition == 0) (if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpSelectedBgImageLeftDark else tabEntity.slideUpSelectedBgImageLeft)
                ?: "" else if (adapterPosition == tabList.size - 1) (if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpSelectedBgImageRightDark else tabEntity.slideUpSelectedBgImageRight)
                ?: "" else (if (DeepDarkChangeManager.getInstance()
                    .getUIMode() == 1
            ) tabEntity.slideUpSelectedBgImageMiddleDark else tabEntity.slideUpSelectedBgImageMiddle)
                ?: ""
        stateTabExpandItemWidth = fixedSizeConvert(68f, context).toFloat()
    }

    companion object {
        /**
         * Passed through fixedSizeConvert in init for non-fold items; fold items use 0 instead.
         */
        const val TAB_EXPAND_TEXT_MIN_WIDTH = 48f
    }
}
