/*
 * Inflates the expand-all channel row into itself and keeps its label and clickable LinearLayout
 * root. Callers set or hide the label, read back whether it is shown, and attach a click handler
 * to the root. Each constructor calls initView, so the fields are filled before any of this is
 * used.
 */
package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.ViewVisibilityUtil;

import com.weltetia.app.mall.bundle.seltanix.R;

public class SeltaNixExpandAllChannelView extends FrameLayout {

    public TextView infoText;

    public LinearLayout infoRoot;

    public SeltaNixExpandAllChannelView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixExpandAllChannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixExpandAllChannelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout as this view's child and returns this view,
     * so the lookups cover the whole inflated tree.
     */
    public final void initView(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_more_channel_container, this, true);
        infoText = (TextView) childView.findViewById(R.id.lib_cashier_sdk_pre_pay_more_info_text);
        infoRoot = (LinearLayout) childView.findViewById(R.id.lib_cashier_sdk_a_more_info_root);
    }

    /**
     * Reflects whatever state setMoreInfoText last left the label in, or the layout's initial
     * state if it was never called.
     */
    public boolean getTextViewVisibility() {
        return ViewVisibilityUtil.isVisible(infoText);
    }

    public void setMoreInfoText(String moreInfo) {
        // Empty or null text hides the label. Unlike the close row, the text size is left as the
        // layout defines it.
        if (!TextUtils.isEmpty(moreInfo)) {
            ViewVisibilityUtil.showView(infoText);
            infoText.setText(moreInfo);
        } else {
            ViewVisibilityUtil.hideView(infoText);
        }
    }

    public void setViewClickListener(View.OnClickListener onClickListener) {
        // Both checks must pass, so a null listener leaves any earlier handler attached.
        if (infoRoot != null && onClickListener != null) {
            infoRoot.setOnClickListener(onClickListener);
        }
    }
}
