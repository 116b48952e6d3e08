package dialog;

import android.view.View;

import centerlayer.CenterLayerInfo;

/** Asks the coupon layer to show (or close) a view in its centre dialog. */
public final class CouponCenterDialogParams extends CenterLayerInfo {

    public CouponCenterDialogParams(View view, boolean needShow) {
        this.view = view;
        this.needShow = needShow;
    }
}
