/*
 * A plan item variant of PlanItemBaseView that supplies the shared plan item layout and its own
 * selection styling. The container background is one of four drawables, chosen by selection state
 * and dark mode. The flag gets the same color and selected-flag drawable whatever the selection,
 * and both text views take their colors from ThemeUtil.parseThemeColor.
 */
package com.weltetia.app.mall.bundle.seltanix.view;

import android.content.Context;
import android.graphics.Color;

import app.cashier.ThemeUtil;

import com.weltetia.app.mall.bundle.seltanix.R;

public class PlanItemAltView extends PlanItemBaseView {

    public PlanItemAltView(Context context) {
        super(context);
    }

    @Override
    public int getInflateLayoutId() {
        return R.layout.lib_cashier_pre_pay_plan_item_content;
    }

    @Override
    public void setupContainerBackgroundStyle(boolean isSelected) {
        int resId;
        // For example, a selected item in dark mode gets
        // lib_cashier_pre_pay_plan_item_select_bg_dark, and an unselected item in light mode gets
        // lib_cashier_pre_pay_plan_item_normal_bg.
        if (isSelected) {
            resId = ThemeUtil.isDarkMode()
                    ? R.drawable.lib_cashier_pre_pay_plan_item_select_bg_dark
                    : R.drawable.lib_cashier_pre_pay_plan_item_select_bg;
        } else {
            resId = ThemeUtil.isDarkMode()
                    ? R.drawable.lib_cashier_pre_pay_plan_item_normal_bg_dark
                    : R.drawable.lib_cashier_pre_pay_plan_item_normal_bg;
        }
        setupContainerBackgroundResource(resId);

    }

    @Override
    public void setupFlagTextStyle(boolean isSelected) {
        // The flag view may be absent, in which case no styling is applied; isSelected is not used
        // here.
        if (flagView == null) {
            return;
        }
        flagView.setTextColor(Color.parseColor(""));
        flagView.setBackgroundResource(R.drawable.lib_cashier_pre_pay_bg_item_view_flag_select);

    }

    @Override
    public void setupTextColor(boolean isSelected) {
        // Both text views must exist, so if either is null neither is colored.
        if (titleView == null || subtitleView == null) {
            return;
        }
        if (isSelected) {
            titleView.setTextColor(ThemeUtil.parseThemeColor(""));
            subtitleView.setTextColor(ThemeUtil.parseThemeColor(""));
        } else {
            titleView.setTextColor(ThemeUtil.parseThemeColor(""));
            subtitleView.setTextColor(ThemeUtil.parseThemeColor(""));
        }
    }
}
