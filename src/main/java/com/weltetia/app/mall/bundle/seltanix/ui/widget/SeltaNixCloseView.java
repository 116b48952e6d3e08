/*
 * Inflates a close-row layout into itself, keeps its label and clickable root, and lets callers
 * fill or hide the label and attach a click handler. Every constructor runs initView, so both
 * fields are bound before any setter is called.
 */
package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.ViewVisibilityUtil;

import com.weltetia.app.mall.bundle.seltanix.R;

public class SeltaNixCloseView extends FrameLayout {

    public TextView infoText;

    public RelativeLayout closeRoot;

    public SeltaNixCloseView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixCloseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixCloseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * With attachToRoot true the inflated layout becomes this FrameLayout's child and inflate
     * returns this view, so the lookups search the whole inflated tree.
     */
    public final void initView(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_close_channel, this, true);
        infoText = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_text);
        closeRoot = (RelativeLayout) childView.findViewById(R.id.lib_cashier_pre_pay_close_root);
    }

    public void setMoreInfoText(String close) {
        // Null or empty text hides the label instead of leaving a blank row. Non-empty text also
        // forces a 12sp size over whatever the layout set.
        if (!TextUtils.isEmpty(close)) {
            ViewVisibilityUtil.showView(infoText);
            infoText.setText(close);
            infoText.setTextSize(12);
        } else {
            ViewVisibilityUtil.hideView(infoText);
        }
    }

    public void setViewClickListener(View.OnClickListener onClickListener) {
        // A null listener is ignored rather than clearing an earlier one, so a handler once set
        // stays attached.
        if (closeRoot != null && onClickListener != null) {
            closeRoot.setOnClickListener(onClickListener);
        }
    }
}
