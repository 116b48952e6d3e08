/*
 * Shows one product image in a row. loadImage logs the URL, then either makes the image view
 * visible and passes the URL to CashierUtils.showImage, or hides the view with GONE when the URL
 * is null or empty.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R
import app.sylanix.CashierUtils

class SkuImageViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {

    private val skuImageView: ImageView? = contentView.findViewById(R.id.pre_pay_sku_img)

    fun loadImage(imgUrl: String?) {
        CashierUtils.logDebug(TAG, " imgUrl = $imgUrl")
        if (!TextUtils.isEmpty(imgUrl)) {
            skuImageView?.visibility = View.VISIBLE
            app.cashier.CashierUtils.showImage(imgUrl, skuImageView, false)
        } else {
            skuImageView?.visibility = View.GONE
        }
    }

    companion object {
        private val TAG: String = SkuImageViewHolder::class.java.simpleName
    }
}
