/*
 * Lays out the month bar as one horizontal row: two 24dp square views at the ends and a title that
 * takes the width between them. It holds no month state and no click handling; callers reach the
 * three views through the getters to set arrows, listeners and the title text.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The calendar's month bar: a previous-month arrow, the month title and a next-month arrow.
 */
public class MonthSwitchView extends LinearLayout {
    private final View leftView;
    private final View rightView;
    private final TextView titleView;

    public MonthSwitchView(Context context) {
        this(context, null);
    }

    public MonthSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 24dp converted to pixels with the display density, used for both sides of each arrow
        // square.
        int arrow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        leftView = new View(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightView = new View(context);
        addView(leftView, new LayoutParams(arrow, arrow));
        // Zero width with weight 1 makes the title fill whatever the two arrows leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightView, new LayoutParams(arrow, arrow));
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
