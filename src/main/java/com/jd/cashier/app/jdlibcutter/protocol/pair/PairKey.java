package com.jd.cashier.app.jdlibcutter.protocol.pair;

/** Keys of the values the cashier's pages are opened with. */
public interface PairKey {
    /** The paid order's parameters (JSON) that the short-finish page is opened with. */
    String ROUTER_CASHIER_SUC_PAY_PARAM = "payParam";
}
