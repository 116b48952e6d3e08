package com.jd.lib.cashier.sdk.core.lifecycle;

/**
 * A helper that releases what it holds (receivers, handlers, threads) when its page is destroyed.
 */
public interface IDestroy {

    void onDestroy();
}
