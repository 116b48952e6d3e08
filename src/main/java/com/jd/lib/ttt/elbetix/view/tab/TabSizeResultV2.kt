/*
 * A TabSizeResult built from the TabSizeConfig.V2 sizes; TabSizeManager picks it whenever
 * tabHeight is non-zero.
 */
package com.jd.lib.ttt.elbetix.view.tab

class TabSizeResultV2(
    convert: (Float) -> Int,
    tabSize: Int,
    appWidth: Int
) : TabSizeResult(convert, tabSize, appWidth, TabSizeConfig.V2)
