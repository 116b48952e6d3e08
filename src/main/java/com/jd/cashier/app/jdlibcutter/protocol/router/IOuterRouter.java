package com.jd.cashier.app.jdlibcutter.protocol.router;

import android.content.Context;

/**
 * Opens a link the host knows how to handle. Callers ask {@link #isTargetRouter} first.
 */
public interface IOuterRouter {

    boolean isTargetRouter(String url);

    void router(Context context, String url);
}
