/*
 * Shows one coupon label. Each constructor inflates the coupon layout into this frame and keeps
 * its text view. setCouponText then shows or hides that text, and setCouponMargins sets its left
 * and right margins.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.ViewVisibilityUtil;

import com.weltetia.app.mall.bundle.seltanix.R;

/**
 * A single coupon label. It is created per coupon by SeltaNixItemVIew.setCouponText.
 */
public class SeltaNixCouponView  extends FrameLayout {

    public SeltaNixCouponView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Assigned by initView, which every constructor calls.
     */
    public TextView couponText;

    public SeltaNixCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With attachToRoot set to true, the layout becomes a child of this frame, and the
        // returned view is this frame.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_item_coupon, this, true);
        couponText = rootView.findViewById(R.id.lib_cashier_pre_pay_coupon_text);
    }

    public void setCouponText(String text) {
        // A null or empty text hides the view but keeps whatever text it held before.
        if (!TextUtils.isEmpty(text)) {
            ViewVisibilityUtil.showView(couponText);
            couponText.setText(text);
        } else {
            ViewVisibilityUtil.hideView(couponText);
        }
    }

    public final void setCouponMargins(int left, int right) {
        // left and right are passed through as given, so callers supply pixel values.
        ViewVisibilityUtil.setHorizontalMargins(left, right,couponText);
    }

}
