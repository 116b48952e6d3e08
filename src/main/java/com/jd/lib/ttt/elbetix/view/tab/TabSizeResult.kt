/*
 * Computes pixel sizes, margins and constraint changes for a tab in four states: folded or
 * expanded, and selected or not. Each dimension is convert applied either to a fixed number or to
 * a value from the TabSizeConfig. The four results are stored in sizeResultMap under SizeKey,
 * where TabSizeManager reads them through getSize. The overridden vals give TabSizeCalculator its
 * item and background sizes. The state builders also use itemDividerExpand, so the expanded
 * selected layout matches the extra width given to that state.
 */
package com.jd.lib.ttt.elbetix.view.tab

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

open class TabSizeResult(
    convert: (Float) -> Int,
    tabSize: Int,
    appWidth: Int,
    private val config: TabSizeConfig
) : TabSizeCalculator(tabSize, appWidth) {

    //折叠模式的高度 单位px
    override val itemHeightFold = convert(36f)

    //折叠情况下，Tab两侧的空白padding
    override val itemWidthBothSidesPadding = convert(8f)

    /**
     * 折叠模式，中间tab前后的padding
     */
    override val itemWidthMiddleSidesPadding = convert(9.5f)

    /**
     * The unselected expanded width, height and divider all come from config. DEFAULT and V2
     * differ only through these config values.
     */
    override val itemWidthExpand = convert(config.tabWidthExpandUnselected)
    override val itemHeightExpand = convert(config.tabHeightExpand)
    override val itemDividerExpand = convert(config.tabWidthDividerExpand)

    /**
     * A selected expanded tab is wider by one divider on each side; for example, a width of 60 and
     * a divider of 4 give 68.
     */
    override val itemWidthExpandSelected = itemWidthExpand + itemDividerExpand * 2

    /**
     * The left, middle and right backgrounds differ only in their configured width and in the
     * third argument: 0, 0.5 and 1.
     */
    override val bgSizeParamsLeft = BgSizeParams(convert(config.bgWidthLeft), 0, 0f)
    override val bgSizeParamsMiddle = BgSizeParams(convert(config.bgWidthMiddle), 0, 0.5f)
    override val bgSizeParamsRight = BgSizeParams(convert(config.bgWidthRight), 0, 1f)

    /**
     * Kotlin runs property initializers and init blocks in source order. This block therefore runs
     * after config and itemDividerExpand are set, and the builders it calls can read them.
     */
    init {
        initializeSizeResults(convert)
    }

    /**
     * The image is centered horizontally at the top, 1 down, and inset by a divider on each side.
     * The text starts at image size plus 1, so it sits right under the image. Each part is
     * converted separately so the text top matches the image bottom exactly. The text has a
     * minimum width of 48 with an inner padding of 6. Constraint target 0 is the parent, so the
     * indicator's right side is pinned to the parent's right side with no margin.
     */
    private fun createExpandSelectedParams(convert: (Float) -> Int): SizeParams2 {
        return SizeParams2(
            imageParams = ImageSizeParams(
                imageWidth = convert(config.expandSelectedImageSize),
                imageHeight = convert(config.expandSelectedImageSize),
                imageMargin = AroundValues(
                    left = itemDividerExpand,
                    top = convert(1f),
                    right = itemDividerExpand,
                    bottom = 0
                ),
                imageCenterHorizontallyBias = 0.5f,
                imageCenterVerticallyBias = 0f
            ),
            textParams = TextSizeParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                textSize = convert(config.expandSelectedTextSize),
                textMargin = AroundValues(
                    left = itemDividerExpand,
                    top = convert(config.expandSelectedImageSize) + convert(1f),
                    right = itemDividerExpand,
                    bottom = 0
                ),
                textInnerPadding = AroundValues(
                    left = convert(6f),
                    top = 0,
                    right = convert(6f),
                    bottom = 0
                ),
                textCenterHorizontallyBias = 0.5f,
                textCenterVerticallyBias = 0f,
                textMinWidth = convert(48f),
            ),
            indicatorParams = { view ->
                connect(view.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
            }
        )
    }

    /**
     * There are no side margins here, unlike the selected state. The image sits 8 down, and the
     * text top is the image size plus 8, which is the image bottom. The text has no minimum width
     * and an inner padding of 4, and the indicator is pinned to the parent's right side as before.
     */
    private fun createExpandUnselectedParams(convert: (Float) -> Int): SizeParams2 {
        return SizeParams2(
            imageParams = ImageSizeParams(
                imageWidth = convert(config.expandUnselectedImageSize),
                imageHeight = convert(config.expandUnselectedImageSize),
                imageMargin = AroundValues(
                    left = 0,
                    top = convert(8f),
                    right = 0,
                    bottom = 0
                ),
                imageCenterHorizontallyBias = 0.5f,
                imageCenterVerticallyBias = 0f
            ),
            textParams = TextSizeParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                textSize = convert(config.expandUnselectedTextSize),
                textMargin = AroundValues(
                    left = 0,
                    top = convert(config.expandUnselectedImageSize) + convert(8f),
                    right = 0,
                    bottom = 0
                ),
                textInnerPadding = AroundValues(
                    left = convert(4f),
                    top = 0,
                    right = convert(4f),
                    bottom = 0
                ),
                textCenterHorizontallyBias = 0.5f,
                textCenterVerticallyBias = 0f,
                textMinWidth = 0
            ),
            indicatorParams = { view ->
                connect(view.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
            }
        )
    }

    /**
     * In the folded selected state the image sits at the left edge, 7 in and centered vertically,
     * and the text starts 29 from the left. Only this state sets textMaxLength to 1 and a vertical
     * item padding of 4. Clearing the indicator's right constraint drops the parent-right pin used
     * in the expanded states.
     */
    private fun createFoldSelectedParams(convert: (Float) -> Int): SizeParams2 {
        return SizeParams2(
            imageParams = ImageSizeParams(
                imageWidth = convert(config.foldSelectedImageSize),
                imageHeight = convert(config.foldSelectedImageSize),
                imageCenterHorizontallyBias = 0f,
                imageCenterVerticallyBias = 0.5f,
                imageMargin = AroundValues(
                    left = convert(7f),
                    top = 0,
                    right = 0,
                    bottom = 0
                )
            ),
            textParams = TextSizeParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                textSize = convert(config.foldTextSize),
                textMargin = AroundValues(
                    left = convert(29f),
                    top = 0,
                    right = 0,
                    bottom = 0
                ),
                textInnerPadding = AroundValues(
                    left = 0,
                    top = 0,
                    right = convert(7f),
                    bottom = 0
                ),
                textCenterHorizontallyBias = 0f,
                textCenterVerticallyBias = 0.5f,
                textMaxLength = 1
            ),
            paddingParams = ItemPaddingParams(
                padding = AroundValues(
                    left = 0,
                    top = convert(4f),
                    right = 0,
                    bottom = convert(4f)
                )
            ),
            indicatorParams = { view ->
                clear(view.id, ConstraintSet.RIGHT)
            }
        )
    }

    /**
     * The image has no margins and the text starts 21 from the left, with no inner padding and
     * textMaxLength 0. No paddingParams are passed, so SizeParams2 uses its own default.
     */
    private fun createFoldUnselectedParams(convert: (Float) -> Int): SizeParams2 {
        return SizeParams2(
            imageParams = ImageSizeParams(
                imageWidth = convert(config.foldUnselectedImageSize),
                imageHeight = convert(config.foldUnselectedImageSize),
                imageMargin = AroundValues(
                    left = 0,
                    top = 0,
                    right = 0,
                    bottom = 0
                ),
                imageCenterHorizontallyBias = 0f,
                imageCenterVerticallyBias = 0.5f,
            ),
            textParams = TextSizeParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                textSize = convert(config.foldTextSize),
                textMargin = AroundValues(
                    left = convert(21f),
                    top = 0,
                    right = 0,
                    bottom = 0
                ),
                textInnerPadding = AroundValues(
                    left = 0,
                    top = 0,
                    right = 0,
                    bottom = 0
                ),
                textCenterHorizontallyBias = 0f,
                textCenterVerticallyBias = 0.5f,
                textMaxLength = 0
            ),
            indicatorParams = { view ->
                clear(view.id, ConstraintSet.RIGHT)
            }
        )
    }

    /**
     * calEqualSpace runs before the map is filled. Each of the four fold and selected pairs gets
     * one entry, so getSize finds a result for every SizeKey built from two Booleans.
     */
    private fun initializeSizeResults(convert: (Float) -> Int) {
        calEqualSpace()
        sizeResultMap[SizeKey(fold = true, selected = true)] = createFoldSelectedParams(convert)
        sizeResultMap[SizeKey(fold = true, selected = false)] = createFoldUnselectedParams(convert)
        sizeResultMap[SizeKey(fold = false, selected = true)] = createExpandSelectedParams(convert)
        sizeResultMap[SizeKey(
            fold = false,
            selected = false
        )] = createExpandUnselectedParams(convert)
    }
}
