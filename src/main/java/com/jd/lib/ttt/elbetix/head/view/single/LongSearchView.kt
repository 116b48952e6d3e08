/*
 * Wide variant of SearchView that adds a search button to its right layout. estimate selects it
 * only when searchBox and isWholeSearchBox are both "1". Its height is searchViewHeight plus a
 * scaled design value of 6. After each refresh or skin change the button is created once and then
 * updated from mEntity.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.view.View
import app.layout.SwitchConfig2
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

class LongSearchView(context: Context) : SearchView(context), IGetHeight {

    /**
     * This switch is read once, when the view is built, so a later change to it does not affect
     * this instance.
     */
    private val notShowSearchBtn = SwitchConfig2.closeAddRightSearchButton()
    private var searchButton: SearchButton? = null

    override fun TTTHeadEntity.estimate(): Boolean {
        return searchBox == "1" && isWholeSearchBox == "1"
    }

    override fun getBgCornerRadius(): Float {
        return (exposureCount * 8 / designWidth).toFloat()
    }

    override fun getSearchIconSize(): SearchIconSize {
        return SearchIconSize(
            14f,
            (exposureCount * 12 / designWidth).toInt()
        )
    }

    override fun getViewHeight(): Int {
        return searchViewHeight + (exposureCount * 6 / designWidth).toInt()
    }

    /**
     * Creates the button at most once, and only when mRightLayout exists; without a right layout
     * nothing is added.
     */
    private fun ensureSearchButton() {
        val rightLayout = mRightLayout ?: return
        if (searchButton == null) {
            val button = SearchButton(context)
            searchButton = button
            rightLayout.addView(button)
        }
    }

    private fun updateSearchButton() {
        if (notShowSearchBtn) {
            return
        }
        // While the view is not visible the button is neither created nor updated; it catches up
        // on the next refresh or skin change.
        if (visibility != View.VISIBLE) {
            return
        }
        ensureSearchButton()
        searchButton?.updateSearchButton(mEntity)
    }

    override fun refresh(entity: TTTHeadEntity) {
        // The superclass refresh runs first, and the button then reads mEntity.
        super.refresh(entity)
        updateSearchButton()
    }

    override fun skinChanged() {
        super.skinChanged()
        updateSearchButton()
    }

}
