/*
 * Shows one price row taken from the layer entity. The row uses the future expression when it
 * exists and is flagged selected, and otherwise the current expression. It binds through
 * showPromotionData, which first stores the params, the entity and the dark flag in inherited
 * fields.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/**
 * The hand-price row of the older coupon layer: the selected price's name, its tag and the price
 * after all discounts.
 */
public class PdHandPriceHolder extends PdDiscountHolderBase {
    private TextView nameText;
    private TextView tagText;
    private TextView priceText;

    public PdHandPriceHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        nameText = itemView.findViewById(R.id.pd_coupon_hand_price_name);
        tagText = itemView.findViewById(R.id.pd_coupon_hand_price_tag);
        priceText = itemView.findViewById(R.id.pd_coupon_hand_price);
    }

    @Override
    public void showPromotionData(PdDiscountLayerEntity layerEntity, PdCouponParams couponParams, int paddingBottomStatus) {
        pdCouponParams = couponParams;
        discountLayerEntity = layerEntity;
        // A null params object counts as not dark.
        isDark = couponParams != null && couponParams.isDark;
        WareBusinessExpression expression = null;
        if (layerEntity != null) {
            // Follows the same rule as the tabs in PdDisCountTopTabHolder: the future price wins
            // only when it is flagged selected.
            expression = layerEntity.expressionFuture != null && layerEntity.expressionFuture.selected
                    ? layerEntity.expressionFuture : layerEntity.expression;
        }
        if (expression == null) {
            // The whole row is hidden when there is no expression. The next bind that has one
            // makes it visible again, so a recycled row does not stay hidden.
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        nameText.setText(expression.des);
        tagText.setText(expression.handPriceText);
        tagText.setVisibility(TextUtils.isEmpty(expression.handPriceText) ? View.GONE : View.VISIBLE);
        // An empty computedResult shows "" instead of a formatted price. Otherwise the value is
        // formatted by PDUtils with the factor 0.75f.
        priceText.setText(TextUtils.isEmpty(expression.computedResult) ? ""
                : PDUtils.getJPriceTextFor12(expression.computedResult, 0.75f));
        nameText.setTextColor(mContext.getResources().getColor(isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
        priceText.setTextColor(mContext.getResources().getColor(isDark ? R.color.pd_color_fa3725 : R.color.pd_color_FF0F23));
    }
}
