/*
 * Defers a call to XWebViewPool.cacheNewXWebView with the context and timestamp saved at
 * construction until the runnable runs.
 */
package com.jd.libs.xwin.widget;

import android.content.Context;

public final class WebViewPoolTask implements Runnable {
    public final Context context;
    public final long timestamp;

    public WebViewPoolTask(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        XWebViewPool.cacheNewXWebView(context, timestamp);
    }
}
