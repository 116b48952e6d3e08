/*
 * Pairs a tab's sizes with its style data, as returned by TabSizeManager.getData.
 */
package com.jd.lib.ttt.elbetix.view.tab

class TabItemParams(
    val sizeParams: SizeParams2,
    val itemData: ItemData
)
