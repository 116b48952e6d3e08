/*
 * Fills the "expand more" row of a payment list from a FoldFloorMap. The holder looks up its
 * SeltaNixExpandMoreView once, when it is built. bindFoldFloor then copies icons and text into
 * that view, applies theme colors to both split lines and to the label, and picks a dark or light
 * rounded background.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.entity.FoldFloorMap
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixExpandMoreView
import app.cashier.ThemeUtil

class FoldViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val expandMoreView: SeltaNixExpandMoreView =
        rootView.findViewById(R.id.lib_cashier_pre_pay_expand_more_channel_root)

    fun bindFoldFloor(foldFloorMap: FoldFloorMap?) {
        // A null map skips every step, so a recycled holder keeps whatever the previous bind set.
        foldFloorMap?.run {
            expandMoreView.setIcon(iconList)
            expandMoreView.setMoreInfoText(foldText)
            expandMoreView.leftSplitLine.setBackgroundColor(ThemeUtil.parseThemeColor(""))
            expandMoreView.rightSplitLine.setBackgroundColor(ThemeUtil.parseThemeColor(""))
            expandMoreView.infoText.setTextColor(ThemeUtil.parseThemeColor(""))
            // ThemeUtil.isDarkMode() is checked on every bind, so the background follows the
            // current mode rather than the mode in effect when the holder was created.
            expandMoreView.moreRoot.setBackgroundResource(
                if (ThemeUtil.isDarkMode()) R.drawable.lib_cashier_pre_pay_a_top_bottom_quick_pay_corner_dark_bg
                else R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_quick_pay_dialog_bg
            )
        }
    }
}
