package com.jd.lib.cashier.sdk.pay.handler;

import java.lang.ref.WeakReference;

/**
 * Handles pay results for a pay page it holds weakly, and is released with it.
 */
public interface IPayResultHandlerProxy {
    void value(WeakReference payActivity, Object... ctx);

    void onDestroy();
}
