package com.jd.lib.ttt.elbetix.view.tab

/**
 * Design sizes (dp before conversion) of the tab row. DEFAULT is used for a tabHeight of 0, V2
 * for any other.
 */
class TabSizeConfig(
    val tabWidthExpandUnselected: Float,
    val tabHeightExpand: Float,
    val tabWidthDividerExpand: Float,
    val bgWidthLeft: Float,
    val bgWidthMiddle: Float,
    val bgWidthRight: Float,
    val expandSelectedImageSize: Float,
    val expandSelectedTextSize: Float,
    val expandUnselectedImageSize: Float,
    val expandUnselectedTextSize: Float,
    val foldSelectedImageSize: Float,
    val foldUnselectedImageSize: Float,
    val foldTextSize: Float
) {
    companion object {
        val DEFAULT = TabSizeConfig(
            tabWidthExpandUnselected = 60f,
            tabHeightExpand = 66f,
            tabWidthDividerExpand = 4f,
            bgWidthLeft = 80f,
            bgWidthMiddle = 84f,
            bgWidthRight = 80f,
            expandSelectedImageSize = 36f,
            expandSelectedTextSize = 13f,
            expandUnselectedImageSize = 32f,
            expandUnselectedTextSize = 12f,
            foldSelectedImageSize = 18f,
            foldUnselectedImageSize = 18f,
            foldTextSize = 14f
        )

        val V2 = TabSizeConfig(
            tabWidthExpandUnselected = 64f,
            tabHeightExpand = 74f,
            tabWidthDividerExpand = 4f,
            bgWidthLeft = 88f,
            bgWidthMiddle = 92f,
            bgWidthRight = 88f,
            expandSelectedImageSize = 42f,
            expandSelectedTextSize = 13f,
            expandUnselectedImageSize = 38f,
            expandUnselectedTextSize = 12f,
            foldSelectedImageSize = 18f,
            foldUnselectedImageSize = 18f,
            foldTextSize = 14f
        )
    }
}
