/*
 * Click listener whose kind picks the action. Kind 0 forwards the click to GroupPriceView with a
 * PriceInfoBean payload. Any other kind needs a JDPrivacyManager target and an Activity payload; a
 * mismatched pair throws ClassCastException on click.
 */
package com.weltetia.common.search.view;

import android.app.Activity;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.tracker.EventCollector;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public SwitchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;
        switch(this.kind) {
            case 0:
                GroupPriceView.handleCommonPriceClick((GroupPriceView)target, (PriceInfoBean)payload, view);
                break;
            default:
                JDPrivacyManager manager = (JDPrivacyManager)target;
                // The click is recorded before the manager acts, so it is tracked even if
                // handleClick throws.
                EventCollector.onViewPreClickedStatic(view);
                manager.handleClick((Activity)payload);
        }

    }
}
