package com.jd.lib.ttt.elbetix.view.tab

import com.jd.lib.ttt.elbetix.model.SubNaviItem

/** The sub tab selected in a sub tab strip, with its position in the list. */
data class SelectedItem(val item: SubNaviItem, val position: Int)
