package com.jd.libs.xwin.dev;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;

/**
 * The page's debugging delegate: with debug logs on, each page start, finish and load error goes
 * to the web console log.
 */
public class DevDelegate extends WebViewDelegate {
    private static final String TAG = "DevDelegate";

    @Override
    public boolean onPageStarted(IXWinView webView, String url) {
        if (Log.D) {
            XLog.d(TAG, "onPageStarted: " + url);
        }
        return false;
    }

    @Override
    public void onPageFinished(IXWinView webView, String url) {
        if (Log.D) {
            XLog.d(TAG, "onPageFinished: " + url);
        }
    }

    @Override
    public void onReceivedError(IXWinView webView, int errorCode, String description, IWebResReq request) {
        if (Log.D) {
            XLog.e(TAG, "onReceivedError: " + errorCode + " " + description);
        }
    }
}
