/*
 * Records the click and dismisses the dialog passed to the constructor. If that dialog is null,
 * the tap is only recorded.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.app.Dialog;
import android.view.View;

import com.weltetia.tracker.EventCollector;

/** The cancel button of the points-exchange dialog: closes it without exchanging. */
public class PointsExchangeCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    public PointsExchangeCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
