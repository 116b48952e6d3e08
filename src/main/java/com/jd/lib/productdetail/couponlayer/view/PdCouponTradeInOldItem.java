/*
 * Fills one trade-in line from a ContentListEntity by looking up the title and content text views
 * by id in this view's own children on each call, so a layout supplying both ids must be inflated
 * into it first.
 */
package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;

/** One line of the trade-in dialog: its title and its text. */
public class PdCouponTradeInOldItem extends LinearLayout {

    public PdCouponTradeInOldItem(Context context) {
        super(context);
    }

    public PdCouponTradeInOldItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Precondition: both ids must resolve, or the setText calls below throw a
     * NullPointerException.
     */
    public void setupViewsWithData(PdDiscountLayerEntity.TradeInPop.ContentListEntity item) {
        TextView title = findViewById(R.id.lib_pd_coupon_tradein_old_item_title);
        TextView content = findViewById(R.id.lib_pd_coupon_tradein_old_item_content);
        // A null item sets both texts to null, which clears them.
        title.setText(item == null ? null : item.title);
        content.setText(item == null ? null : item.content);
    }
}
