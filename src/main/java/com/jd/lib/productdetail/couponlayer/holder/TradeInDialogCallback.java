package com.jd.lib.productdetail.couponlayer.holder;

import productdetail.coupon.TradeInDialog;

/** The coupon row's answer to the trade-in dialog's button: the notice is read, so it closes. */
public class TradeInDialogCallback implements TradeInDialog.Callback {

    @Override
    public void onButtonClick(TradeInDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
