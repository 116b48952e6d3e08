/*
 * A click listener that routes each click by type. Type 0 casts the target to Calendar and shows
 * the previous month via dispatchLastMonthClick; any other type casts it to XViewFloatView and
 * calls onDismissEditorClick.
 */
package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget;

import android.view.View;

import com.weltetia.common.xview.floatview.XViewFloatView;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ViewClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target must match the type, or the cast throws ClassCastException on click.
        switch (this.type) {
            case 0:
                Calendar.dispatchLastMonthClick((Calendar) this.target, view);
                return;
            default:
                XViewFloatView.onDismissEditorClick((XViewFloatView) this.target, view);
                return;
        }
    }
}
