/*
 * Routes a click to one of two handlers chosen by mode: mode 0 reports click tracking for a String
 * payload, and any other mode passes a Calendar payload to its next-month click dispatch.
 */
package com.jd.silk.base.manager;

import android.view.View;

import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget.Calendar;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object payload;
    public final int mode;

    public ClickDispatcher(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // The payload's runtime type must match the mode, or the cast in the chosen branch throws
        // ClassCastException.
        switch (mode) {
            case 0: {
                String trackingInfo = (String) payload;
                TNViewManager.reportClick(view, trackingInfo);
                break;
            }
            default: {
                Calendar calendarWidget = (Calendar) payload;
                Calendar.dispatchNextMonthClick(calendarWidget, view);
                break;
            }
        }
    }
}
