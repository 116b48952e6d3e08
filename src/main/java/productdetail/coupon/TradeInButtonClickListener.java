/*
 * Reports a press on the trade-in dialog's button to the event collector, then hands the dialog to
 * the callback in its params.
 */
package productdetail.coupon;

import android.view.View;

import com.weltetia.tracker.EventCollector;

/** The button of the trade-in dialog: hands the press to the dialog's callback. */
public final class TradeInButtonClickListener implements View.OnClickListener {
    public final TradeInDialog.TradeInDialogParams params;
    public final TradeInDialog dialog;

    public TradeInButtonClickListener(TradeInDialog.TradeInDialogParams params, TradeInDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        // With null params or no callback, the press does nothing beyond the click report.
        if (params != null && params.callback != null) {
            params.callback.onButtonClick(dialog);
        }
    }
}
