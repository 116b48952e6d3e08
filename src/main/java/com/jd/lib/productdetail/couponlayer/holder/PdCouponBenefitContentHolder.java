/*
 * Fills a container with one 12-unit text line for each non-null entry of the item's
 * expression.benefitList. Each line is styled from the entry's text and format. The lines are
 * rebuilt on every bind.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdCouponFormatText;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** The benefits of the benefit-card price: one highlighted line per benefit. */
public class PdCouponBenefitContentHolder extends PdDiscountHolderBase {
    private LinearLayout contentLayout;

    public PdCouponBenefitContentHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        contentLayout = itemView.findViewById(R.id.pd_coupon_benefit_content_layout);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        // The container is cleared before the null check, so a recycled holder never keeps lines
        // from its previous item, even when the new item has no benefits.
        contentLayout.removeAllViews();
        if (itemEntity.expression == null || itemEntity.expression.benefitList == null) {
            return;
        }
        // The dark flag picks one color, which is then used for every line.
        int color = mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_505259);
        for (PdCouponFormatText benefit : itemEntity.expression.benefitList) {
            // A null entry is skipped rather than shown as an empty line.
            if (benefit == null) {
                continue;
            }
            TextView line = new TextView(mContext);
            // With a single argument, setTextSize takes scaled pixels, so the size follows the
            // user's font scale.
            line.setTextSize(12);
            line.setTextColor(color);
            line.setText(PDUtils.getCouponShowFormatSpan(mContext, benefit.text, benefit.format));
            contentLayout.addView(line);
        }
    }
}
