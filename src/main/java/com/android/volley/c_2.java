/*
 * Runs one of four actions on a stored target and argument, chosen by kind: processing a network
 * request on its dispatcher, setting an activity's text, delivering a retrieved font, or, for
 * every other kind, configuring a web page's theme navigator and reporting the outcome to the web
 * side.
 */
package com.android.volley;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;

/**
 * Runnable for invoking callback.
 */
public final class c_2 implements Runnable {
    /**
     * Selects the action run performs. The types of target and arg depend on it, so a mismatched pairing
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public c_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                ((NetworkDispatcher)this.target).processRequest((Request<?>)this.arg);
                return;
            case 1:
                FendaNiaActivity activity = (FendaNiaActivity)this.target;
                String text = (String)this.arg;
                activity.contentText.setText(text);
                return;
            case 2:
                ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback)this.target;
                Typeface typeface = (Typeface)this.arg;
                fontCallback.onFontRetrieved(typeface);
                return;
            default:
                // Every kind above 2 and every negative kind lands here, and the target must also
                // implement IGetXWinPage or the cast throws.
                IBridgeWebView webView = (IBridgeWebView) this.target;
                IXWinPage xwinPage = ((IGetXWinPage) webView).getIXWinPage();
                String callbackID = (String)this.arg;
                String result = "success";
                String retCode = "0";
                // A missing page or navigation bar is reported as a failure rather than throwing.
                if (xwinPage == null || xwinPage.getNaviBar() == null) {
                    result = "fail";
                    retCode = "-1";
                } else {
                    boolean configured = xwinPage.getNaviBar().configThemeNavigator();
                    if (!configured) {
                        result = "fail";
                        retCode = "-1";
                    }
                }
                // The callback is sent in every branch: "0" and "success" only when
                // configThemeNavigator returned true, otherwise "-1" and "fail".
                BridgeUtils.callbackToWeb(webView, callbackID, "", retCode, "", result);
        }
    }
}
