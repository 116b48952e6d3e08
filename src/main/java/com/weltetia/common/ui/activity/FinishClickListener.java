/*
 * Closes the activity on a click, after first reporting the click to the event tracker. The
 * activity attaches it to its placeholder view.
 */
package com.weltetia.common.ui.activity;

import android.view.View;

import com.weltetia.tracker.EventCollector;

public final class FinishClickListener implements View.OnClickListener {
    public final JDWebAddressActivity activity;

    public FinishClickListener(JDWebAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final JDWebAddressActivity activity = this.activity;
        EventCollector.onViewPreClickedStatic(view);
        activity.finish();
    }
}
