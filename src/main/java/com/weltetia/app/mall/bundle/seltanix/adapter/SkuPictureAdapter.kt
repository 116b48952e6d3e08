package com.weltetia.app.mall.bundle.seltanix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.entity.GouWuJinSkuInfo

/**
 * Shows one image per SKU entry by passing each entry's imgUrl to SkuImageViewHolder.loadImage.
 */
class SkuPictureAdapter(skuInfoList: List<GouWuJinSkuInfo>?) :
    RecyclerView.Adapter<SkuImageViewHolder>() {

    private var skuInfos: List<GouWuJinSkuInfo>? = skuInfoList

    override fun onBindViewHolder(holder: SkuImageViewHolder, position: Int) {
        skuInfos?.get(position)?.apply {
            holder.loadImage(imgUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuImageViewHolder {
        return SkuImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lib_cashier_pre_pay_payment_gwj_picture_item, null, false)
        )
    }

    /**
     * A null list reports zero items, so onBindViewHolder is not called while skuInfos is null.
     */
    override fun getItemCount(): Int = skuInfos?.size ?: 0
}
