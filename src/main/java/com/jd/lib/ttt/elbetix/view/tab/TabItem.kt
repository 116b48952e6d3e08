package com.jd.lib.ttt.elbetix.view.tab

import com.jd.lib.ttt.elbetix.model.ElbeTixItem

/** One tab of the bar and its adapter position. */
data class TabItem(val item: ElbeTixItem, val position: Int)
