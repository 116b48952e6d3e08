package com.weltetia.app.mall.bundle.seltanix.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltetia.app.mall.bundle.seltanix.R;

/**
 * 分期计划条目视图: inflates the subclass layout (container, title, subtitle, corner flag) and
 * restyles background, flag and text colours through the subclass whenever the checked state changes.
 */
public abstract class PlanItemBaseView extends FrameLayout {

    protected View containerView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView flagView;
    private boolean checked;

    public PlanItemBaseView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getInflateLayoutId(), this, true);
        containerView = findViewById(R.id.lib_cashier_pre_pay_plan_item_container);
        titleView = findViewById(R.id.lib_cashier_pre_pay_plan_item_title);
        subtitleView = findViewById(R.id.lib_cashier_pre_pay_plan_item_subtitle);
        flagView = findViewById(R.id.lib_cashier_pre_pay_plan_item_flag);
    }

    public abstract int getInflateLayoutId();

    public abstract void setupContainerBackgroundStyle(boolean isSelected);

    public abstract void setupFlagTextStyle(boolean isSelected);

    public abstract void setupTextColor(boolean isSelected);

    public void setupContainerBackgroundResource(int resId) {
        if (containerView != null) {
            containerView.setBackgroundResource(resId);
        }
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
        setSelected(isChecked);
        setupContainerBackgroundStyle(isChecked);
        setupFlagTextStyle(isChecked);
        setupTextColor(isChecked);
    }

    public boolean isChecked() {
        return checked;
    }

    public TextView getTopTextView() {
        return titleView;
    }

    public TextView getBottomTextView() {
        return subtitleView;
    }

    public TextView getFlagTextView() {
        return flagView;
    }

    public TextView getFlagView() {
        return flagView;
    }

    public View getPaddingTarget() {
        return containerView;
    }

    /**
     * Reads the shown texts as one description; the selected state is announced through isSelected.
     */
    public void setupItemContentDescription(boolean isCheckable) {
        StringBuilder description = new StringBuilder();
        for (TextView textView : new TextView[]{titleView, subtitleView, flagView}) {
            if (textView != null && textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(textView.getText())) {
                if (description.length() > 0) {
                    description.append(' ');
                }
                description.append(textView.getText());
            }
        }
        setContentDescription(description.toString());
        setSelected(isCheckable && checked);
    }
}
