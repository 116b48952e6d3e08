package com.jd.lib.ttt.elbetix.view.tab

/** Settings shared by every item of one sub tab bar: avgTab splits the bar's width evenly between the items. */
class SubTabParamsEntity(var avgTab: Boolean)
