package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/**
 * A promotion in brief: its tag and its text. The first and last rows of a run of brief
 * promotions get the run's top and bottom spacing.
 */
public class PdCouponBriefPromotionHolder14 extends PdPromotionBaseHolder {
    private TextView tagText;
    private TextView contentText;

    public PdCouponBriefPromotionHolder14(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        tagText = itemView.findViewById(R.id.pd_coupon_brief_promotion_tag);
        contentText = itemView.findViewById(R.id.pd_coupon_brief_promotion_text);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        String tag = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.typeDescription : null;
        String text = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.withAvailable : null;
        tagText.setText(tag);
        tagText.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        contentText.setText(text);
        contentText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
        int space = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        itemView.setPadding(itemView.getPaddingLeft(), itemEntity.isFirstbriefPromotion ? space : 0,
                itemView.getPaddingRight(), itemEntity.isLastbriefPromotion ? space : 0);
    }
}
