/*
 * Shows the see-all text from the item's moreDetailFoldInfo and falls back to a string resource
 * when that text is missing. A tap posts 0 to the view model's expandAllEvent and records the
 * click, and expMore records the row's exposure.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.tracker.EventCollector;

/** The "see all" row at the end of a folded list of the coupon layer: a tap unfolds the list. */
public class PromotionLayerCouponBottomAllViewHolder extends PdDiscountHolderBase {
    private TextView allText;

    public PromotionLayerCouponBottomAllViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
    }

    @Override
    public void initView() {
        allText = itemView.findViewById(R.id.pd_coupon_bottom_all_text);
        // The listener is set once in initView and reads couponViewModel when the tap happens.
        // While that field is null, the tap does nothing beyond the event-collector call.
        itemView.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            if (couponViewModel != null) {
                // Posts the same event and value as the show-more row in
                // PdCouponDSJMoreViewHolder, but the click is tracked under a different name.
                couponViewModel.expandAllEvent.setValue(0);
                couponViewModel.trackClick("Productdetail_PromotionLayer_More", "");
            }
        });
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        String text = itemEntity.moreDetailFoldInfo != null ? itemEntity.moreDetailFoldInfo.showMoreBtnText : null;
        // An empty or missing button text falls back to the resource string, so the row never
        // shows a blank label.
        allText.setText(TextUtils.isEmpty(text) ? mContext.getString(R.string.JDPD_CHAKANQUANBU) : text);
        allText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_505259));
    }

    /** Reports that the "see all" row was seen. */
    public void expMore() {
        if (couponViewModel != null) {
            // The exposure is sent with an empty JSON object as its payload.
            couponViewModel.trackExpo("Productdetail_PromotionLayer_MoreExpo", new JDJSONObject().toJSONString());
        }
    }
}
