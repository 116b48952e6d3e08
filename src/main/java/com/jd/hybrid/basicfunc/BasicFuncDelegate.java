package com.jd.hybrid.basicfunc;

import android.app.Activity;
import android.view.WindowManager;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;

/**
 * Added to a page once it has forbidden screenshots: when the page goes, its activity's window
 * allows screenshots again.
 */
public class BasicFuncDelegate extends WebViewDelegate {

    private IXWinView xWinView;

    @Override
    public void onXWinCreated(IXWinView xWinView) {
        this.xWinView = xWinView;
    }

    @Override
    public void onXWinDestroy() {
        Activity activity = xWinView != null ? xWinView.getActivity() : null;
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        xWinView = null;
    }
}
