/*
 * Shows the item's preference entity as a type label and a tip text. The label hides when it is
 * empty, while the tip view always stays visible.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** A payment tip row of the coupon layer: its kind and its text. */
public class PdPayTipsHolder14 extends PdDiscountHolderBase {
    private TextView typeText;
    private TextView tipText;

    public PdPayTipsHolder14(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        typeText = itemView.findViewById(R.id.pd_coupon_pay_tips_type);
        tipText = itemView.findViewById(R.id.pd_coupon_pay_tips_text);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        // Both values fall back to null when there is no preference entity, so a recycled holder
        // clears the text from its last item.
        String type = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.typeDescription : null;
        String tip = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.withAvailable : null;
        typeText.setText(type);
        typeText.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
        tipText.setText(tip);
        // The dark flag recolors only the tip. The type label keeps whatever color its layout
        // gives it.
        tipText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_505259));
    }
}
