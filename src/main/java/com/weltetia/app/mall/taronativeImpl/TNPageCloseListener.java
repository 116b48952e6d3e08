/*
 * Click handler that first reports the click to the event collector and then finishes the
 * TNPageActivity it was built with.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.view.View;

import com.weltetia.tracker.EventCollector;

public final class TNPageCloseListener implements View.OnClickListener {

    public final TNPageActivity activity;

    public TNPageCloseListener(TNPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        activity.finish();
    }
}
