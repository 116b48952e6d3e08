/*
 * Produces the sizes and style data for each tab item. A convert function and a TabSizeResult are
 * built together: tabHeight 0 picks the default config and any other value picks V2. getData looks
 * up sizes by the tab's fold and selected flags. It reuses the TabStyleBuilder cached on the tab
 * entity and rebuilds it only when needed. onConfigurationChanged rebuilds convert and the size
 * result so that later getData calls see new values.
 */
package com.jd.lib.ttt.elbetix.view.tab

import android.content.Context

import app.layout.CashierMtaUtils.exposureCount
import app.layout.fixedSizeConvert
import com.jd.lib.ttt.elbetix.adapter.IConfigurationChanged
import com.jd.lib.ttt.elbetix.model.TopConfigEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem

class TabSizeManager(
    private val context: Context,
    private val tabSize: Int,
    private val tabHeight: Int
): IConfigurationChanged {

    private var convert: (Float) -> Int = { fixedSizeConvert(it, context) }

    /**
     * exposureCount is read only here and in onConfigurationChanged, so a changed value has no
     * effect until that method runs.
     */
    private var tabSizeResult: TabSizeResult = if (tabHeight == 0) {
        DefaultTabSizeResult(
            convert,
            tabSize,
            exposureCount
        )
    } else {
        TabSizeResultV2(
            convert,
            tabSize,
            exposureCount
        )
    }

    fun getData(
        tabEntity: ElbeTixItem,
        tabConfig: TopConfigEntity,
        position: Int
    ): TabItemParams {
        //计算宽度
        val sizeParams = tabSizeResult.getSize(SizeKey(tabEntity.fold, tabEntity.selected))
        //计算需要的图片、文字资源等
      var itemData = tabEntity.itemDataParamsResult
        // A new builder is made only if none is cached or if its configChanged check returns true
        // for the current convert.
        if (itemData == null || itemData.configChanged(convert)) {
          itemData = TabStyleBuilder(
              convert, tabSizeResult, tabSize, position, tabEntity, tabConfig
          )
          tabEntity.itemDataParamsResult = itemData
      }
      val itemResult = itemData.getItemDataParams(
          SizeKey(tabEntity.fold, tabEntity.selected),
          tabEntity
      )
        return TabItemParams(sizeParams, itemResult)
    }

    override fun onConfigurationChanged() {
        // Replaced before tabSizeResult so that the new result is built with the new convert.
        convert = { fixedSizeConvert(it, context) }
        tabSizeResult = if (tabHeight == 0) {
            DefaultTabSizeResult(
                convert,
                tabSize,
                exposureCount
            )
        } else {
            TabSizeResultV2(
                convert,
                tabSize,
                exposureCount
            )
        }
    }
}
