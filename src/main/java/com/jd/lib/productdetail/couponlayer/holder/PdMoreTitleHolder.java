/*
 * Shows a single title. It is the group entity's title when the item has a group, and otherwise
 * the item's left title.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** The title row of a group of the coupon layer: the group's title (or the row's left title). */
public class PdMoreTitleHolder extends PdDiscountHolderBase {
    private TextView titleView;

    public PdMoreTitleHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        titleView = itemView.findViewById(R.id.pd_coupon_more_title);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        // When a group exists its title always wins, even if that title is null, in which case the
        // view shows no text.
        String title = itemEntity.pdPreferenceGroupEntity != null ? itemEntity.pdPreferenceGroupEntity.title : itemEntity.leftTitle;
        titleView.setText(title);
        titleView.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
    }
}
