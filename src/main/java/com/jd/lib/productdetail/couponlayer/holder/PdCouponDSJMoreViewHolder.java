/*
 * Shows a subtitle and a show-more text. A tap posts to the view model's expandAllEvent and
 * records the click, and expDsj records the row's exposure. The click listener is set once in
 * initView, and every later action goes through the inherited couponViewModel.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.tracker.EventCollector;

/**
 * The folded subtitle row of the hand-price part: the subtitle, and the fold button's text; a tap
 * unfolds the whole list.
 */
public class PdCouponDSJMoreViewHolder extends PdDiscountHolderBase {
    private TextView titleText;
    private TextView moreText;

    public PdCouponDSJMoreViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        titleText = itemView.findViewById(R.id.pd_coupon_dsj_show_more_title);
        moreText = itemView.findViewById(R.id.pd_coupon_dsj_show_more_text);
        // The listener reads couponViewModel when the tap happens. If the field is still null, the
        // tap does nothing beyond the event-collector call.
        itemView.setOnClickListener(v -> {
            EventCollector.onViewPreClickedStatic(v);
            if (couponViewModel != null) {
                // Posts 0, the same value the see-all row in
                // PromotionLayerCouponBottomAllViewHolder posts to this event.
                couponViewModel.expandAllEvent.setValue(0);
                couponViewModel.trackClick("Productdetail_PromotionLayer_ShowMore", "");
            }
        });
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        String text = null;
        if (itemEntity.foldInfo != null) {
            // showMoreBtnTextLocal wins when it is non-empty; otherwise showMoreBtnText is used.
            // With no foldInfo, the text stays null and the view is cleared.
            text = !TextUtils.isEmpty(itemEntity.foldInfo.showMoreBtnTextLocal)
                    ? itemEntity.foldInfo.showMoreBtnTextLocal : itemEntity.foldInfo.showMoreBtnText;
        }
        // With a subtitleFormat, the left title is styled through PDUtils; without one, it is
        // shown as plain text.
        titleText.setText(itemEntity.subtitleFormat != null
                ? PDUtils.getShowFormatSpan(mContext, itemEntity.leftTitle, itemEntity.subtitleFormat) : itemEntity.leftTitle);
        titleText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A));
        moreText.setText(text);
        moreText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_cccccc : R.color.pd_color_505259));
    }

    /** Reports that the "show more" row was seen. */
    public void expDsj() {
        if (couponViewModel != null) {
            // The exposure is sent with an empty JSON object as its payload.
            couponViewModel.trackExpo("Productdetail_PromotionLayer_ShowMoreExpo", new JDJSONObject().toJSONString());
        }
    }
}
