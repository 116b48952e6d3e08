package com.weltetia.hybrid.plugins.urlcheck;

import android.app.Activity;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;

/**
 * A page delegate the container registers for every page; it keeps the page's activity (which a
 * posted close task finishes). This build knows none of its checks, so it leaves every page event
 * to the other delegates.
 */
public class CheckNativeDelegate extends WebViewDelegate {
    public Activity activity;

    @Override
    public void onXWinCreated(IXWinView xWinView) {
        activity = xWinView != null ? xWinView.getActivity() : null;
    }

    @Override
    public void onXWinDestroy() {
        activity = null;
    }
}
