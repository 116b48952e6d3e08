/*
 * Builds the expandable "more" row: a label, a clickable root, and up to three small icons in a
 * container whose width grows with the icon count. setIcon hides the icon slots that get no image
 * and loads the rest, filling from the right-hand slot leftward. It then resizes the container and
 * resets the label's horizontal margins, so the label sits beside the icons, or with a zero first
 * margin when there are none. initView runs in each constructor and must bind the view fields
 * before setIcon or the other setters run.
 */
package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.AppHelper;
import app.cashier.CashierUtils;
import app.cashier.ViewVisibilityUtil;

import com.weltetia.app.mall.bundle.seltanix.R;

import java.util.List;

public class SeltaNixExpandMoreView extends FrameLayout {

    public TextView infoText;

    public RelativeLayout iconRoot;

    public RelativeLayout moreRoot;

    /**
     * Slots fill from the right: icon3 takes the last shown URL, icon2 is used from two URLs on,
     * and icon1 only from three on.
     */
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public View leftSplitLine;
    public View rightSplitLine;

    public SeltaNixExpandMoreView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * A null or empty list hides the icon container and takes the branch that sets the label's
     * margins to 0 and 4dp.
     */
    public void setIcon(List<String> icon) {
        if (iconRoot != null) {
            if (icon != null && !icon.isEmpty()) {
                ViewVisibilityUtil.showView(iconRoot);
                int widthUnit = AppHelper.dpToPx(getContext(), 26);
                int realSize = icon.size();
                int width = widthUnit;
                ViewVisibilityUtil.isVisible(icon1);
                ViewVisibilityUtil.isVisible(icon2);
                ViewVisibilityUtil.isVisible(icon3);
                // Hides the left slots that will get no image: one URL leaves only icon3 in use,
                // and two leave icon2 and icon3.
                if (realSize <= 1) {
                    ViewVisibilityUtil.hideView(icon1);
                    ViewVisibilityUtil.hideView(icon2);

                } else if (realSize == 2) {
                    ViewVisibilityUtil.hideView(icon1);
                }

                // Width is 26dp for the first icon plus 22dp for each extra one, up to three. For
                // example, five URLs give 26 + 22 * 2 = 70dp, and only the first three URLs are
                // shown.
                if (realSize == 1) {
                    width = AppHelper.dpToPx(getContext(), 26);
                    CashierUtils.showImage(icon.get(0), icon3, true);
                } else if (realSize == 2) {
                    width = widthUnit + AppHelper.dpToPx(getContext(), 22);
                    CashierUtils.showImage(icon.get(1), icon3, true);
                    CashierUtils.showImage(icon.get(0), icon2, true);
                } else if (realSize >= 3) {
                    width = widthUnit + AppHelper.dpToPx(getContext(), 22) * 2;
                    CashierUtils.showImage(icon.get(2), icon3, true);
                    CashierUtils.showImage(icon.get(1), icon2, true);
                    CashierUtils.showImage(icon.get(0), icon1, true);
                }

                // These are LinearLayout params with WRAP_CONTENT height, so the icon container's
                // parent has to be a LinearLayout for them to apply.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = width;
                iconRoot.setLayoutParams(layoutParams);
                // With icons the label gets 6dp and 4dp margins. The no-icon branch below passes 0
                // and 4dp instead.
                ViewVisibilityUtil.setHorizontalMargins(AppHelper.dpToPx(getContext(), 6), AppHelper.dpToPx(getContext(), 4), infoText);
            } else {
                ViewVisibilityUtil.setHorizontalMargins(0, AppHelper.dpToPx(getContext(), 4), infoText);
                ViewVisibilityUtil.hideView(iconRoot);
            }
        }
    }

    public SeltaNixExpandMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixExpandMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_expand_more_channel, this, true);
        infoText = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_text);
        moreRoot = (RelativeLayout) childView.findViewById(R.id.lib_cashier_pre_pay_more_root);
        iconRoot = (RelativeLayout) childView.findViewById(R.id.lib_cashier_pre_pay_icon_root);

        icon3 = (ImageView) childView.findViewById(R.id.lib_cashier_pre_pay_list_icon_3);
        icon2 = (ImageView) childView.findViewById(R.id.lib_cashier_pre_pay_list_icon_2);
        icon1 = (ImageView) childView.findViewById(R.id.lib_cashier_pre_pay_list_icon_1);
        leftSplitLine = childView.findViewById(R.id.lib_cashier_pre_pay_left_split_line);
        rightSplitLine = childView.findViewById(R.id.lib_cashier_pre_pay_right_split_line);

    }

    /**
     * Reflects the label state left by setMoreInfoText, or the layout default if it was never
     * called.
     */
    public boolean getTextViewVisibility() {
        return ViewVisibilityUtil.isVisible(infoText);
    }

    public void setMoreInfoText(String close) {
        // Empty text hides the label. Otherwise it is shown at a fixed 12sp.
        if (!TextUtils.isEmpty(close)) {
            ViewVisibilityUtil.showView(infoText);
            infoText.setText(close);
            infoText.setTextSize(12);
        } else {
            ViewVisibilityUtil.hideView(infoText);
        }
    }

    public void setViewClickListener(View.OnClickListener onClickListener) {
        // A null listener is ignored, so an earlier handler stays in place.
        if (moreRoot != null && onClickListener != null) {
            moreRoot.setOnClickListener(onClickListener);
        }
    }
}
