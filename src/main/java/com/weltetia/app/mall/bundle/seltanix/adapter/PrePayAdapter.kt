/*
 * Feeds prepayment channels to a RecyclerView. Normal rows use QuickPrePayViewHolder, and a fold
 * row uses FoldViewHolder, chosen per item by isFastPayDialogFoldView. updateData supplies the
 * visible list, the full list and the fold row's content together. Tapping the fold row logs a
 * click event, marks which payments are newly revealed, and replaces the visible list with the
 * full one. After that swap, a fold row stays only if the full list itself contains one.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.entity.FoldFloorMap
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate
import params.ParamMap2
import app.layout.CashierMtaUtils
import app.cashier.JsonUtil

class PrePayAdapter(
    private val context: Context,
    private val supportSplitMode: Boolean,
    dataList: List<PrePayment>,
    private val requireUUID: String,
    private val template: PrePayNormalChannelTemplate?,
    private val itemClickListener: (PrePayment, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The visible list, starting as the constructor's list and later replaced by updateData or by
     * expanding.
     */
    private var dataList: List<PrePayment> = dataList
    private var foldFloorMap: FoldFloorMap? = null
    /**
     * The list shown after expanding. While it is null, tapping the fold row only logs the click.
     */
    private var allData: List<PrePayment>? = null
    private val normalViewType: Int = 0
    private val foldViewType: Int = 1

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int =
        if (dataList[position].isFastPayDialogFoldView) foldViewType else normalViewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == foldViewType) {
            val view = LayoutInflater.from(context)
                .inflate(
                    R.layout.lib_cashier_quick_pre_pay_bottom_dialog_fold_view,
                    parent,
                    false
                )
            return FoldViewHolder(view)
        }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lib_cashier_quick_pre_pay_bottom_dialog_item_view, parent, false)
        return QuickPrePayViewHolder(view, supportSplitMode, context, itemClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0 || position >= dataList.size) return
        val prePayment = dataList[position]
        if (holder is QuickPrePayViewHolder) {
            // The last real payment gets no bottom padding, and when a fold row ends the list that
            // payment sits second to last. For example, with four items ending in a fold row,
            // position 2 gets false while positions 0 and 1 get true.
            val isNeedBottomPadding = if (dataList[dataList.size - 1].isFastPayDialogFoldView) {
                position != dataList.size - 2
            } else {
                position != dataList.size - 1
            }
            holder.bindPayment(prePayment, isNeedBottomPadding, position, requireUUID, template)
        } else if (holder is FoldViewHolder) {
            // The listener is replaced on every bind and reads the fields only at click time, so
            // it uses whatever allData and dataList hold when tapped.
            holder.expandMoreView.setViewClickListener { _ ->
                if (context != null) {
                    val param = ParamMap2()
                    if (!TextUtils.isEmpty(requireUUID)) {
                        param["requireUUID"] = requireUUID
                    }
                    CashierMtaUtils.sendClickEvent(
                        context,
                        "SettleAccounts_Pay_PaySortLayer_ExpandAll",
                        JsonUtil.toJson(param)
                    )
                }
                val allPayments = allData ?: return@setViewClickListener
                // Payments already shown before expanding are not exposed again
                for (newPayment in allPayments) {
                    // A payment counts as already shown only when both code and channelId are
                    // non-null and match a visible item. For example, a payment with a null
                    // channelId is always flagged for exposure.
                    val found = dataList.any {
                        it.code != null && it.code == newPayment.code &&
                            it.channelId != null && it.channelId == newPayment.channelId
                    }
                    if (found) {
                        newPayment.isNeedExpoInFastPayDialog = false
                    } else {
                        newPayment.isNeedExpoInFastPayDialog = true
                    }
                }
                dataList = allPayments
                notifyDataSetChanged()
            }
            holder.bindFoldFloor(foldFloorMap)
        }
    }

    fun updateData(data: List<PrePayment>?, allData: List<PrePayment>?, foldFloorMap: FoldFloorMap?) {
        // A null data keeps the current visible list, but allData and foldFloorMap are always
        // overwritten, even with null.
        if (data != null) {
            dataList = data
        }
        this.allData = allData
        this.foldFloorMap = foldFloorMap
        notifyDataSetChanged()
    }
}
