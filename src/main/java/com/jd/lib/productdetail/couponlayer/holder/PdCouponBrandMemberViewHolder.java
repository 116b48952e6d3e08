/*
 * Shows a membership title and description read from the item's brand-member info. The info may be
 * a JSON object already or any other object, which is first converted to JSON. Both cases are then
 * read with the same optString lookups.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;

/** The shop-membership header of the coupon layer: the membership's title and its text. */
public class PdCouponBrandMemberViewHolder extends PdDiscountHolderBase {
    private TextView titleText;
    private TextView descText;

    public PdCouponBrandMemberViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
    }

    @Override
    public void initView() {
        titleText = itemView.findViewById(R.id.pd_coupon_brand_member_title);
        descText = itemView.findViewById(R.id.pd_coupon_brand_member_desc);
    }

    @Override
    public void bindData2View(@NonNull PdDistLayerItemEntity itemEntity, @NonNull PdCouponParams entity) {
        super.bindData2View(itemEntity, entity);
        JDJSONObject info = null;
        // A JDJSONObject is used as it is. Any other non-null object is serialized to a JSON
        // string and parsed back into an object.
        if (itemEntity.mPdDiscountBrandMemberInfo instanceof JDJSONObject) {
            info = (JDJSONObject) itemEntity.mPdDiscountBrandMemberInfo;
        } else if (itemEntity.mPdDiscountBrandMemberInfo != null) {
            info = JDJSON.parseObject(JDJSON.toJSONString(itemEntity.mPdDiscountBrandMemberInfo));
        }
        // With no info, both title and description are null, which clears the text left by a
        // previous bind.
        String title = info != null ? info.optString("title") : null;
        String desc = info != null ? info.optString("desc") : null;
        titleText.setText(title);
        descText.setText(desc);
        // Only the description hides when empty. The title view stays visible even when it has no
        // text.
        descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        titleText.setTextColor(mContext.getResources().getColor(entity.isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A));
    }
}
