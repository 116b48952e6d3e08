package dialog;

import android.view.View;

/** Asks the coupon layer to show (or close) a view in its centre dialog. */
public final class CouponCenterDialogParams {
    public final View view;
    public final boolean show;

    public CouponCenterDialogParams(View view, boolean show) {
        this.view = view;
        this.show = show;
    }
}
