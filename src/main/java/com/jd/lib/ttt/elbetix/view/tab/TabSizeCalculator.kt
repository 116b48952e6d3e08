package com.jd.lib.ttt.elbetix.view.tab

import android.view.ViewGroup

/**
 * Item layouts of a row of tabSize tabs in appWidth px. Subclasses give the sizes and fill
 * sizeResultMap; calEqualSpace spreads the width the expanded row leaves free over its tabs.
 */
abstract class TabSizeCalculator(
    protected val tabSize: Int,
    protected val appWidth: Int
) {
    abstract val itemHeightFold: Int
    abstract val itemWidthBothSidesPadding: Int
    abstract val itemWidthMiddleSidesPadding: Int
    abstract val itemWidthExpand: Int
    abstract val itemHeightExpand: Int
    abstract val itemDividerExpand: Int
    abstract val itemWidthExpandSelected: Int
    abstract val bgSizeParamsLeft: BgSizeParams
    abstract val bgSizeParamsMiddle: BgSizeParams
    abstract val bgSizeParamsRight: BgSizeParams

    protected val sizeResultMap = HashMap<SizeKey, SizeParams2>(4)

    /** Extra width each expanded tab gets so the row fills appWidth; 0 when the row does not fit. */
    var equalSpace = 0
        private set

    /**
     * One selected and tabSize - 1 unselected expanded tabs; what is left of appWidth is shared
     * equally, e.g. width 360, 5 tabs of 60 and one selected of 68: (360 - 308) / 5 = 10.
     */
    protected fun calEqualSpace() {
        if (tabSize <= 0) {
            equalSpace = 0
            return
        }
        val rowWidth = itemWidthExpandSelected + itemWidthExpand * (tabSize - 1)
        equalSpace = if (rowWidth < appWidth) (appWidth - rowWidth) / tabSize else 0
    }

    /** Sizes for a state; an unfilled state gets the folded unselected sizes. */
    fun getSize(key: SizeKey): SizeParams2 {
        return sizeResultMap[key] ?: sizeResultMap.getValue(SizeKey(fold = true, selected = false))
    }

    /** Folded tabs wrap their content; the row's outer tabs get the side padding outside. */
    fun getFoldLayout(position: TabPosition): TabLayoutParams {
        val left = if (position == TabPosition.FIRST) itemWidthBothSidesPadding else itemWidthMiddleSidesPadding
        val right = if (position == TabPosition.LAST) itemWidthBothSidesPadding else itemWidthMiddleSidesPadding
        return TabLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            itemHeightFold,
            AroundValues(left, 0, right, 0)
        )
    }

    fun getExpandLayoutSelect(position: TabPosition): TabLayoutParams {
        return TabLayoutParams(itemWidthExpandSelected + equalSpace, itemHeightExpand)
    }

    fun getExpandLayoutUnSelect(position: TabPosition): TabLayoutParams {
        return TabLayoutParams(itemWidthExpand + equalSpace, itemHeightExpand)
    }
}
