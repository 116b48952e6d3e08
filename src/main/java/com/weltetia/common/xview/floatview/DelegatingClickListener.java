/*
 * Routes a view click to one of two static handlers, chosen by the action type set at
 * construction, and casts the stored target to the class that handler expects.
 */
package com.weltetia.common.xview.floatview;

import android.view.View;

import com.weltetia.hybrid.halfsheet.WebHalfSheetActivity;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public DelegatingClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                XViewFloatView.onCopyLogClick((XViewFloatView) target, view);
                break;
            // Every type other than 0 lands here, not only 1.
            default:
                WebHalfSheetActivity.onMaskViewClick((WebHalfSheetActivity) target, view);
                break;
        }
    }
}
