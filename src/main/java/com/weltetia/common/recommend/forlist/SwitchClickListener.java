/*
 * Routes a view click to one of five static handlers, chosen by the integer type given at
 * construction, and casts the stored target to the class that handler expects. Types 0 to 3 each
 * have their own handler. Every other value, including negatives, falls to the coupon rights
 * button handler, so a target of the wrong class for its type fails with a ClassCastException only
 * when the click happens.
 */
package com.weltetia.common.recommend.forlist;

import android.view.View;

import com.jd.lib.productdetail.couponlayer.view.PdCouponRightsButtonView;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.hybrid.delegate.MtaDelegate;

import cashier.errorview.CashierErrorView;
import app.dialog.AgreementDialog;

/**
 * 根据类型分发点击事件
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SwitchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                RecommendUtil.onViewClick((RecommendUtil) target, view);
                return;
            case 1:
                MtaDelegate.onPageControllerClick(view, (XWinPageController) target);
                return;
            case 2:
                CashierErrorView.onViewOrderClick((CashierErrorView) target, view);
                return;
            case 3:
                AgreementDialog.hideDialog((AgreementDialog) target, view);
                return;
            default:
                PdCouponRightsButtonView.onTotalAmountClick((PdCouponRightsButtonView) target, view);
                return;
        }
    }
}
