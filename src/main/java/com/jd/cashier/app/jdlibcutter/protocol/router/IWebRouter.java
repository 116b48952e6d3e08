package com.jd.cashier.app.jdlibcutter.protocol.router;

import android.content.Context;

/**
 * Opens a web link in the host's web page.
 */
public interface IWebRouter {

    boolean isTargetRouter(String url);

    void routerToWeb(Context context, String url);

    void routerToWebWithoutAnimate(Context context, String url);
}
