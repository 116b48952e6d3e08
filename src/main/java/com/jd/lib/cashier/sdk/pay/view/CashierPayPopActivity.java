package com.jd.lib.cashier.sdk.pay.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jd.lib.cashier.sdk.R;

/**
 * The pay page as a pop (the cashier's pop style): the same page with {@code PayState.isDialogStyle}
 * set, so that its frame is the pop's (CashierPopController) instead of the title bar.
 */
public class CashierPayPopActivity extends CashierPayActivity {

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_sdk_pay_pop_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        p().getState().isDialogStyle = true;
        super.onCreate(savedInstanceState);
    }
}
