/*
 * A TabSizeResult built from the TabSizeConfig.DEFAULT sizes.
 */
package com.jd.lib.ttt.elbetix.view.tab

class DefaultTabSizeResult(
    convert: (Float) -> Int,
    tabSize: Int,
    appWidth: Int
) : TabSizeResult(convert, tabSize, appWidth, TabSizeConfig.DEFAULT)
