package com.jd.cashier.app.jdlibcutter.protocol.router;

import android.content.Context;

/**
 * Opens the user's order list.
 */
public interface IOrderRouter {

    void routerToOrderList(Context context);
}
