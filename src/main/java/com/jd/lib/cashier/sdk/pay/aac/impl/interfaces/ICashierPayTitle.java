package com.jd.lib.cashier.sdk.pay.aac.impl.interfaces;

import android.view.Window;

/** The title (or pop frame) of the cashier page. */
public interface ICashierPayTitle {
    void initView(Window window);

    void onDestroy();
}
