/*
 * Shows the item's bottom tip and hides the text view when there is no tip. expMta reports the
 * tip's exposure using the item stored by the bind.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** The tip row at the bottom of the coupon layer. */
public class PdCouponBottomTipsHolder extends PdDiscountHolderBase {
    private TextView tipView;

    public PdCouponBottomTipsHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        tipView = itemView.findViewById(R.id.pd_coupon_bottom_tips_text);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        // A missing bottomTips object and a null tip both give null here, and the view is hidden
        // below in either case.
        String tip = itemEntity.bottomTips != null ? itemEntity.bottomTips.tip : null;
        tipView.setText(tip);
        // TextUtils.isEmpty treats null and "" alike, so the view is gone whenever there is no tip
        // text.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        tipView.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_FF818181 : R.color.pd_color_888B94));
    }

    /** Reports that the bottom tip was seen. */
    public void expMta() {
        // Reads the inherited itemEntity, so nothing is reported until that field is set. The tip
        // itself may still be null or empty, and it is sent as it is.
        if (couponViewModel == null || itemEntity == null || itemEntity.bottomTips == null) {
            return;
        }
        JDJSONObject json = new JDJSONObject();
        json.put("tip", itemEntity.bottomTips.tip);
        couponViewModel.trackExpo("Productdetail_PromotionLayer_BottomTipsExpo", json.toJSONString());
    }
}
