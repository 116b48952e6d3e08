/*
 * Builds a pill-shaped text button in code: a centred 13dp TextView with padding, whose background
 * is one GradientDrawable rounded to 14dp, starting in the normal style. Its colours change either
 * by title style through setBg and setBackTextColor, or directly through the two setPlus methods
 * that both of those end in.
 */
package com.weltetia.app.mall.bundle.nortenor.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.sdk.utils.DPIUtil;

import state.RecommendLoadState;

/**
 * The pay-complete title's right side: the back-to-home button, a rounded label whose text and
 * colours follow the title style or the skin's colours.
 */
public class CashierUserContentTitleRightView extends FrameLayout {

    public TextView contentView;
    /**
     * Kept as a field so later colour changes reach the drawable already set as the label's
     * background, without replacing it.
     */
    private final GradientDrawable background = new GradientDrawable();

    public CashierUserContentTitleRightView(@NonNull Context context) {
        super(context);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentView.setPadding(DPIUtil.dip2px(10), DPIUtil.dip2px(4), DPIUtil.dip2px(10), DPIUtil.dip2px(4));
        background.setCornerRadius(DPIUtil.dip2px(14));
        contentView.setBackground(background);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts in the normal style until a caller passes the skin style.
        setBg(RecommendLoadState.TitleStyle.USER_CONTENT_NORMAL_TYPE);
        setBackTextColor(RecommendLoadState.TitleStyle.USER_CONTENT_NORMAL_TYPE);
    }

    public void setBackPageOnClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, so an earlier listener stays in place.
        if (onClickListener != null) {
            contentView.setOnClickListener(onClickListener);
        }
    }

    public void setBackPageText(String text) {
        contentView.setText(text);
    }

    public void setBg(RecommendLoadState.TitleStyle titleStyle) {
        // Only the skin style picks the skin colour; any other style, null included, gets the
        // normal colour.
        setPlusBackBgColor(getResources().getColor(RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE == titleStyle
                ? R.color.c_33FFFFFF : R.color.c_0F000000));
    }

    public void setBackTextColor(RecommendLoadState.TitleStyle titleStyle) {
        setPlusBackTextColor(getResources().getColor(RecommendLoadState.TitleStyle.USER_CONTENT_SKIN_TYPE == titleStyle
                ? R.color.c_ffffff : R.color.c_1a1a1a));
    }

    public void setPlusBackBgColor(int color) {
        background.setColor(color);
    }

    public void setPlusBackTextColor(int color) {
        contentView.setTextColor(color);
    }
}
