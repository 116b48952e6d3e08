/*
 * Captures the arguments of a coupon-dialog request when it is built and, when run, passes them
 * unchanged to JDWebAddressRouter.showCouponDialogNow, so the call can be queued and done later.
 */
package com.weltetia.common.ui.address;

import android.content.Context;

import com.weltetia.common.unification.router.CallBackWithReturnListener;

/**
 * Shows the coupon tip of an address page; posted to the main thread when asked for elsewhere.
 */
public final class AddressState implements Runnable {
    /**
     * Held strongly until the runnable runs or is dropped, so a queued instance keeps its context
     * alive.
     */
    public final Context context;
    public final UnCouponDialog.CouponBean couponBean;
    public final int couponType;
    public final CallBackWithReturnListener pageCallback;

    public AddressState(Context context, UnCouponDialog.CouponBean couponBean, int couponType,
                        CallBackWithReturnListener pageCallback) {
        this.context = context;
        this.couponBean = couponBean;
        this.couponType = couponType;
        this.pageCallback = pageCallback;
    }

    @Override
    public void run() {
        JDWebAddressRouter.showCouponDialogNow(context, couponBean, couponType, pageCallback);
    }
}
