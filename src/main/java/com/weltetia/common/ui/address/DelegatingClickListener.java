/*
 * Routes one View click to one of three static handlers, picked by the integer type fixed at
 * construction, so a single listener class can serve several screens with its stored target and
 * argument.
 */
package com.weltetia.common.ui.address;

import android.app.Dialog;
import android.view.View;

import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.jd.lib.productdetail.couponlayer.view.PdCouponRightsButtonView;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;

    public DelegatingClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 goes to the address dialog button, 1 to the coupon rights button, and any other
        // value falls to the dialog handler. Target and argument are cast unchecked, so a mismatch
        // throws ClassCastException on click.
        switch (this.type) {
            case 0:
                UnAddressSelectView.onDialogButtonClick((UnAddressSelectView) target, (JDDialog) argument, view);
                break;
            case 1:
                PdCouponRightsButtonView.onOpenButtonClick((PdCouponRightsButtonView) target, (PdCouponParams) argument, view);
                break;
            default:
                AbstractTalriTiaDialogImpl.onDialogClick((AbstractTalriTiaDialogImpl) target, (Dialog) argument, view);
                break;
        }
    }
}
