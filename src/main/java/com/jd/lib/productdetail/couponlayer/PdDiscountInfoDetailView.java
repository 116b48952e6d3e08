/*
 * Inflates its layout once in the constructor and keeps the close view, title and content
 * container. A click on the close view is reported to EventCollector and then passed to the
 * listener set with setCloseListener. setData sets the title text from the benefit bottom's
 * leftTotal. It then rebuilds the content rows from the operation content on each call, using one
 * colour picked from the theme.
 */
package com.jd.lib.productdetail.couponlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.PdBenefitLeftTotal;
import com.jd.lib.productdetail.core.entitys.WarBusinessCartBenefitBottom;
import com.jd.lib.productdetail.core.entitys.discount.PdDistLayerItemEntity;
import com.weltetia.tracker.EventCollector;

import java.util.ArrayList;

/**
 * The benefit detail panel of the coupon layer: the lines of the total benefit (each a title and
 * its amount), closed by its close view.
 */
public class PdDiscountInfoDetailView extends LinearLayout {

    /** Told when the panel's close view is pressed. */
    public interface IShowViewListener {
        void onClose();
    }

    public View closeView;
    public TextView titleView;
    public LinearLayout contentLayout;
    private IShowViewListener closeListener;

    public PdDiscountInfoDetailView(Context context) {
        // Goes through the two-argument constructor, so views built from code also inflate the
        // layout and wire the close click.
        this(context, null);
    }

    public PdDiscountInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_pd_coupon_discount_info_detail_view, this, true);
        closeView = findViewById(R.id.pd_coupon_detail_close);
        titleView = findViewById(R.id.pd_coupon_detail_title);
        contentLayout = findViewById(R.id.pd_coupon_detail_content);
        closeView.setOnClickListener(v -> {
            // Tracking runs before the listener check, so the click is reported even when no
            // listener is set.
            EventCollector.onViewPreClickedStatic(v);
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    public void setCloseListener(IShowViewListener listener) {
        this.closeListener = listener;
    }

    /**
     * setOnClickListener in the constructor makes the close view clickable, so this only matters
     * when called afterwards.
     */
    public void setCloseViewClickable(boolean clickable) {
        closeView.setClickable(clickable);
    }

    /**
     * Shows the total benefit's title and one line per entry of its content ("title" and "value"
     * of each entry); the dark theme turns the texts light.
     */
    public void setData(Context context, ArrayList<PdDistLayerItemEntity> items, WarBusinessCartBenefitBottom benefitBottom,
            PdBenefitLeftTotal.OperationContent operationContent, boolean isDark, PdCouponParams params) {
        // Title and every row share this single theme colour.
        int textColor = getResources().getColor(isDark ? R.color.pd_color_E6E6E6 : R.color.pd_color_1A1A1A);
        titleView.setTextColor(textColor);
        titleView.setText(benefitBottom != null && benefitBottom.leftTotal != null ? benefitBottom.leftTotal.leftTopText : null);
        // Old rows are cleared before the null check, so missing content leaves the panel with
        // only its title instead of a previous call's rows.
        contentLayout.removeAllViews();
        if (operationContent == null || operationContent.contentList == null) {
            return;
        }
        for (JDJSONObject entry : operationContent.contentList) {
            if (entry == null) {
                continue;
            }
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params and is added once, below.
            View row = LayoutInflater.from(context).inflate(R.layout.lib_pd_coupon_discount_info_detail_item, contentLayout, false);
            TextView title = row.findViewById(R.id.pd_coupon_detail_item_title);
            TextView value = row.findViewById(R.id.pd_coupon_detail_item_value);
            title.setTextColor(textColor);
            value.setTextColor(textColor);
            title.setText(entry.optString("title"));
            value.setText(entry.optString("value"));
            contentLayout.addView(row);
        }
    }
}
