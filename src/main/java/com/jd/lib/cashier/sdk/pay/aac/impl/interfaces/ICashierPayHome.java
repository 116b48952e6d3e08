package com.jd.lib.cashier.sdk.pay.aac.impl.interfaces;

import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/** A part of a cashier page: builds its views in the window and observes the page's view model. */
public interface ICashierPayHome {
    void initView(Window window);

    void subscribe(FragmentActivity activity);

    void onDestroy();
}
