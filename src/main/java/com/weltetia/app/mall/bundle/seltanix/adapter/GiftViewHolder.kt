/*
 * Holds the views of one gift-card row, looked up once when the holder is built, plus a helper
 * that shows text or collapses its view. Callers read the views directly and fill them, so this
 * class does no binding of its own.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R

class GiftViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {

    /**
     * Every lookup is nullable because findViewById returns null for an id missing from the
     * layout, and each use below goes through a safe call.
     */
    val nameView: TextView? = contentView.findViewById(R.id.pre_pay_gwj_name)
    val canUsePriceView: TextView? = contentView.findViewById(R.id.pre_pay_gwj_can_use_price)
    val amountTextView: TextView? = contentView.findViewById(R.id.pre_pay_gwj_amount_text)
    val amountView: TextView? = contentView.findViewById(R.id.pre_pay_gwj_amount)
    val productListView: RecyclerView? = contentView.findViewById(R.id.pre_pay_recycler_gwj_product_list)
    val disableDescView: TextView? = contentView.findViewById(R.id.pre_pay_gwj_disable_desc)
    val lineView: View? = contentView.findViewById(R.id.pre_pay_gwj_line)
    val disableDescContainer: View? = contentView.findViewById(R.id.pre_pay_disable_desc_view)

    fun setTextOrHide(
        text: String?,
        view: TextView?
    ) {
        // TextUtils.isEmpty treats both null and "" as empty, and either one sets the view to
        // GONE, which also frees its space. The old text is left in place.
        if (!TextUtils.isEmpty(text)) {
            view?.visibility = View.VISIBLE
            view?.text = text
        } else {
            view?.visibility = View.GONE
        }
    }
}
