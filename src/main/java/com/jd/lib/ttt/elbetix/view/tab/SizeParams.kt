package com.jd.lib.ttt.elbetix.view.tab

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet

/** Where a tab sits in the row; a single tab counts as FIRST. */
enum class TabPosition {
    FIRST, MIDDLE, LAST
}

/** One of the four tab states: folded (top bar scrolled up) or expanded, selected or not. */
data class SizeKey(val fold: Boolean, val selected: Boolean)

private val NO_SPACE = AroundValues(0, 0, 0, 0)

/** Size, margins, inner padding, biases and visibility of one view inside a tab, in px. */
open class SizeParams(
    val width: Int,
    val height: Int,
    val marginValues: AroundValues = NO_SPACE,
    val paddingValues: AroundValues = NO_SPACE,
    val horizontalBias: Float = 0.5f,
    val verticalBias: Float = 0.5f,
    val visibility: Int = ConstraintSet.VISIBLE
)

/** The tab image: a fixed square or rectangle placed by its margin and biases. */
class ImageSizeParams(
    imageWidth: Int,
    imageHeight: Int,
    imageMargin: AroundValues,
    imageCenterHorizontallyBias: Float,
    imageCenterVerticallyBias: Float
) : SizeParams(imageWidth, imageHeight, imageMargin, NO_SPACE, imageCenterHorizontallyBias, imageCenterVerticallyBias)

/**
 * The tab text: wraps its content; textSize in px, textMinWidth the least width (minWith),
 * textMaxLength the most lines (0 no limit), style the Typeface style.
 */
class TextSizeParams(
    width: Int,
    val textSize: Int,
    textMargin: AroundValues,
    textInnerPadding: AroundValues,
    textCenterHorizontallyBias: Float,
    textCenterVerticallyBias: Float,
    val textMinWidth: Int = 0,
    val textMaxLength: Int = 0,
    val style: Int = Typeface.NORMAL
) : SizeParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, textMargin, textInnerPadding, textCenterHorizontallyBias, textCenterVerticallyBias) {
    val minWith: Int
        get() = textMinWidth
}

/** Inner padding of the image-and-text background of a folded tab. */
class ItemPaddingParams(val padding: AroundValues)

/**
 * All view sizes of one tab state. The image-and-text background (imageTextSize) is shown only
 * when paddingParams is given; indicatorParams is run on each placed view before its sizes are
 * set (extraLayoutChange).
 */
class SizeParams2(
    imageParams: ImageSizeParams,
    textParams: TextSizeParams,
    paddingParams: ItemPaddingParams? = null,
    indicatorParams: ConstraintSet.(View) -> Unit
) {
    val imageSizeParams: SizeParams = imageParams
    val textSizeParams: TextSizeParams = textParams
    val imageTextSize: SizeParams = SizeParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        paddingValues = paddingParams?.padding ?: NO_SPACE,
        visibility = if (paddingParams != null) ConstraintSet.VISIBLE else ConstraintSet.GONE
    )
    val extraLayoutChange: ((ConstraintSet, View) -> Unit?)? = indicatorParams
}

/** The selected tab's background image: width, height (0: match constraints) and horizontal bias. */
class BgSizeParams(val width: Int, val height: Int, val horizontalBias: Float)

/** The whole tab item: width, height and inner padding, in px. */
class TabLayoutParams(val width: Int, val height: Int, val paddingValues: AroundValues = NO_SPACE)
