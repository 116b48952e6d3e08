/*
 * Puts the item's couponLimitText into one text view and colors it by the dark flag. The view
 * stays visible even when the text is null.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** The row telling which coupons cannot be used with the product (the coupon limit text). */
public class PdNoUseCouponHolder14 extends PdDiscountHolderBase {
    private TextView limitText;

    public PdNoUseCouponHolder14(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        limitText = itemView.findViewById(R.id.pd_coupon_nouse_coupon_text);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        limitText.setText(itemEntity.couponLimitText);
        // The color is looked up on every bind, because a recycled holder can move between dark
        // and light layers.
        limitText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_FF818181 : R.color.pd_color_888B94));
    }
}
