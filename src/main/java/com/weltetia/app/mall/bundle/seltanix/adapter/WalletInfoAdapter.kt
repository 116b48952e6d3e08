package com.weltetia.app.mall.bundle.seltanix.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cashier.FontUtil
import app.cashier.ThemeUtil
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.entity.GouWuJinWalletInfo

/**
 * Fills each wallet row with its name, tip and status text, then styles it as usable or not
 * according to the entry's enable flag. Enabled rows show baseTotalAmt with the default typeface.
 * Disabled rows hide the amount and show disableDesc when it has text. A row whose entry has SKUs
 * gets a horizontal list driven by a new SkuPictureAdapter.
 */
class WalletInfoAdapter(walletInfos: List<GouWuJinWalletInfo>?) :
    RecyclerView.Adapter<GiftViewHolder>() {

    private var walletInfos: List<GouWuJinWalletInfo>? = walletInfos

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        walletInfos?.get(position)?.apply {
            holder.setTextOrHide(activityName, holder.nameView)
            holder.setTextOrHide(activityTip, holder.canUsePriceView)
            holder.setTextOrHide(statusDesc, holder.amountTextView)
            holder.lineView?.setBackgroundColor(ThemeUtil.parseThemeColor(""))
            // Each branch sets the visibility of the amount view and the disable container and all
            // four text colors. Holders are recycled, so a row bound as disabled may next be bound
            // as enabled.
            if (enable) {
                holder.amountView?.isVisible = true
                holder.setTextOrHide(baseTotalAmt, holder.amountView)
                holder.disableDescContainer?.isVisible = false
                holder.nameView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.canUsePriceView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.amountTextView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.amountView?.setTextColor(ThemeUtil.parseThemeColor(""))
                FontUtil.applyDefaultTypeface(holder.amountView)
            } else {
                // The container is shown only when disableDesc has text; an empty or null
                // description hides it.
                if (!TextUtils.isEmpty(disableDesc)) {
                    holder.disableDescContainer?.isVisible = true
                    holder.disableDescView?.setTextColor(ThemeUtil.parseThemeColor(""))
                    holder.setTextOrHide(disableDesc, holder.disableDescView)
                } else {
                    holder.disableDescContainer?.isVisible = false
                }
                holder.amountView?.isVisible = false
                holder.nameView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.canUsePriceView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.amountTextView?.setTextColor(ThemeUtil.parseThemeColor(""))
                holder.amountView?.setTextColor(ThemeUtil.parseThemeColor(""))
            }
            // An empty or null SKU list hides the nested list entirely.
            if (skuInfoList.isNullOrEmpty()) {
                holder.productListView?.isVisible = false
            } else {
                holder.productListView?.isVisible = true
                // Each bind installs a fresh horizontal layout manager and adapter, so the nested
                // list shows this entry's skuInfoList even after the row is recycled.
                holder.productListView?.let { recyclerView ->
                    recyclerView.layoutManager =
                        LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                    recyclerView.adapter = SkuPictureAdapter(skuInfoList)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        return GiftViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lib_cashier_pre_pay_payment_gwj_item_view, null, false)
        )
    }

    /**
     * A null walletInfos list shows no rows.
     */
    override fun getItemCount(): Int = walletInfos?.size ?: 0
}
