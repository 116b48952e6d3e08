/*
 * Builds the four text-and-background styles of one tab once and later hands them out with the
 * current dark-mode setting applied. The styles are keyed by whether the bar is folded and whether
 * the tab is selected. The constructor resolves the tab's place in the bar once, then takes layout
 * params from TabSizeCalculator, colours from the tab entity and font sizes from the top config.
 * Only the expanded selected style also gets a position-specific background image and size.
 * configChanged lets a caller detect that a different size converter is now in use.
 */
package com.jd.lib.ttt.elbetix.view.tab

import app.layout.parseColorRgb
import app.layout.parseColorRgbWithDefault
import com.jd.lib.ttt.elbetix.model.TopConfigEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.weltetia.common.utils.DeepDarkChangeManager

internal class TabStyleBuilder(
    private val convert: (Float) -> Int,
    private val sizeResult: TabSizeCalculator,
    private val tabSize: Int,
    private val position: Int,
    tabEntity: ElbeTixItem,
    tabConfig: TopConfigEntity
) {
    /**
     * Holds exactly the four styles built in init; a lookup with any other key falls back to a
     * default in getItemDataParams.
     */
    private val itemDataResultMap = HashMap<SizeKey, ItemData>(4)

    init {
        // Computed once so all four styles agree on FIRST, MIDDLE or LAST.
        val multiState = getTabPosition()
        // Key (folded = true, selected = true); only selected styles carry background colours,
        // unselected ones pass null. Each config font size is divided by 3 before conversion, e.g.
        // a slideUpSelectedFontSize of 42 becomes convert(14F).
        itemDataResultMap[SizeKey(true, true)] = ItemData(
            sizeResult.getFoldLayout(multiState),
            tabEntity.slideUpSelectedFontColorDark.parseColorRgbWithDefault(),
            tabEntity.slideUpSelectedFontcolor.parseColorRgbWithDefault(),
            tabEntity.slideUpSelectedFontBgColorDark.parseColorRgb(),
            tabEntity.slideUpSelectedFontBgcolor.parseColorRgb(),
            convert(tabConfig.slideUpSelectedFontSize / 3F).toFloat(),//此处除以3
            convert(6F)
        )
        itemDataResultMap[SizeKey(true, false)] = ItemData(
            sizeResult.getFoldLayout(multiState),
            tabEntity.slideUpUnselectedFontColorDark.parseColorRgbWithDefault(),
            tabEntity.slideUpUnselectedFontcolor.parseColorRgbWithDefault(),
            null,
            null,
            convert(tabConfig.slideUpUnselectFontSize / 3F).toFloat(),//此处除以3
            0
        )

        itemDataResultMap[SizeKey(false, true)] = ItemData(
            sizeResult.getExpandLayoutSelect(multiState),
            tabEntity.selectedFontColorDark.parseColorRgbWithDefault(),
            tabEntity.selectedFontcolor.parseColorRgbWithDefault(),
            tabEntity.selectedFontBgColorDark.parseColorRgb(),
            tabEntity.selectedFontBgcolor.parseColorRgb(),
            convert(tabConfig.selectedFontSize / 3F).toFloat(),//此处除以3
            convert(
                9F
            )
        ).apply {
            // Only the expanded selected style shows the tab background, so only it gets
            // position-specific image and size params.
            bgTabShow = true
            parsePositionData(this, tabEntity, multiState)
        }

        itemDataResultMap[SizeKey(false, false)] = ItemData(
            sizeResult.getExpandLayoutUnSelect(multiState),
            tabEntity.unselectedFontColorDark.parseColorRgbWithDefault(),
            tabEntity.unselectedFontcolor.parseColorRgbWithDefault(),
            null,
            null,
            convert(tabConfig.unselectFontSize / 3F).toFloat(),//此处除以3
            0
        )

    }

    private fun getTabPosition(): TabPosition {
        // Position 0 is tested first, so a single-tab bar is FIRST, not LAST; with tabSize 5,
        // position 4 is LAST and 1 to 3 are MIDDLE.
        return when (position) {
            0 -> TabPosition.FIRST
            tabSize - 1 -> TabPosition.LAST
            else -> TabPosition.MIDDLE
        }
    }

    private fun parseFirstConfigData(itemData: ItemData, tabEntity: ElbeTixItem) {
        itemData.apply {
            bgSizeParams = sizeResult.bgSizeParamsLeft
            tabBgImageUrlInitDark = tabEntity.tabSelectedBgImageLeftDark
            tabBgImageUrlInit = tabEntity.tabSelectedBgImageLeft
        }
    }

    private fun parseLastConfigData(itemData: ItemData, tabEntity: ElbeTixItem) {
        itemData.apply {
            bgSizeParams = sizeResult.bgSizeParamsRight
            tabBgImageUrlInitDark = tabEntity.tabSelectedBgImageRightDark
            tabBgImageUrlInit = tabEntity.tabSelectedBgImageRight
        }
    }

    private fun parseMiddleConfigData(itemData: ItemData, tabEntity: ElbeTixItem) {
        itemData.apply {
            bgSizeParams = sizeResult.bgSizeParamsMiddle
            tabBgImageUrlInitDark = tabEntity.tabSelectedBgImageMiddleDark
            tabBgImageUrlInit = tabEntity.tabSelectedBgImageMiddle
        }
    }

    private fun parsePositionData(
        itemData: ItemData,
        tabEntity: ElbeTixItem,
        tabPosition: TabPosition
    ) {
        when (tabPosition) {
            TabPosition.FIRST -> {
                parseFirstConfigData(itemData, tabEntity)
            }
            TabPosition.LAST -> {
                parseLastConfigData(itemData, tabEntity)
            }
            else -> {
                parseMiddleConfigData(itemData, tabEntity)
            }
        }
    }

    fun configChanged(convert: (Float) -> Int): Boolean {
        // Compares the given converter with the one stored at construction using equals, so a
        // caller can tell the cached pixel sizes came from another converter.
        return this.convert != convert
    }

    /**
     * 根据不同状态、不同主题，获取不同参数
     */
    fun getItemDataParams(multiState: SizeKey, tabEntity: ElbeTixItem): ItemData {
        // A missing key yields a fresh ItemData with zero layout params instead of failing.
        return if (itemDataResultMap[multiState] == null) {
            ItemData(TabLayoutParams(0, 0))
        } else {
            itemDataResultMap[multiState]!!
        }.apply {
            // The cached instance itself is reset in place with a flag that is true only when
            // uiMode is 1, so every caller of the same key shares that object.
            reset(1 == DeepDarkChangeManager.getInstance().uiMode, tabEntity)
        }
    }

}
