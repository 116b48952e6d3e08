/*
 * Builds a title bar in code with a "<" button, a centered title and a right button, all in one
 * horizontal row. Both side buttons pass their clicks to the listener that is set when the click
 * happens. With no listener set, clicks are ignored.
 */
package com.weltetia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain title bar: a back button on the left, the title in the middle and a right button. The
 * buttons report to the TitleClickListener set on the bar.
 */
public class TempTitle extends LinearLayout {

    /** Told of a click on the left or right button. */
    public interface TitleClickListener {
        void onLeftClicked();

        void onRightClicked();
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private TitleClickListener titleClickListener;

    public TempTitle(Context context) {
        this(context, null);
    }

    public TempTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp converted to pixels for this screen; at a density of 3.0 this is 144 px. The same
        // value is the bar's minimum height and each side button's minimum width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        leftView = new TextView(context);
        leftView.setText("<");
        leftView.setGravity(Gravity.CENTER);
        leftView.setMinWidth(height);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        rightView.setMinWidth(height);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 lets the title take all the space the two wrap-content side
        // buttons leave.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener set after construction still gets
                // the clicks.
                if (titleClickListener != null) {
                    titleClickListener.onLeftClicked();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    // Same null guard as the left button.
                    titleClickListener.onRightClicked();
                }
            }
        });
    }

    /**
     * resId must be a string resource; setText(int) looks the text up in the resources.
     */
    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }
}
