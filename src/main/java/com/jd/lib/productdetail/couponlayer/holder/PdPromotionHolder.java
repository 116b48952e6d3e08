/*
 * Shows a promotion's tag, text and button, all taken from the item's preference entity. Any tap
 * on the row is forwarded to onPromotionItemClick from the base class. The button view is stored
 * in the inherited rightLayout field.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.tracker.EventCollector;

/** A promotion row of the coupon layer: its tag, its text and its button; a tap acts on the promotion. */
public class PdPromotionHolder extends PdPromotionBaseHolder {
    private TextView tagText;
    private TextView contentText;
    private TextView buttonText;

    public PdPromotionHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        tagText = itemView.findViewById(R.id.pd_coupon_promotion_tag);
        contentText = itemView.findViewById(R.id.pd_coupon_promotion_text);
        buttonText = itemView.findViewById(R.id.pd_coupon_promotion_button);
        // Stores the button text view in the inherited rightLayout field.
        rightLayout = buttonText;
        itemView.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            // The whole row is the tap target, not only the button.
            onPromotionItemClick();
        });
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        String tag = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.typeDescription : null;
        String text = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.withAvailable : null;
        String button = itemEntity.preferenceEntity != null ? itemEntity.preferenceEntity.buttonText : null;
        tagText.setText(tag);
        // The tag and the button each hide when empty, so a promotion without button text shows
        // only its tag and text.
        tagText.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        contentText.setText(text);
        contentText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_1A1A1A));
        buttonText.setText(button);
        buttonText.setVisibility(TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
    }
}
