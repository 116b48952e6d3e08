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
     * Selects the action run performs. The types of b and c depend on it, so a mismatched pairing
     * throws ClassCastException.
     */
    public final int a;
    public final Object b;
    public final Object c;

    public c_2(int kind, Object target, Object arg) {
        this.a = kind;
        this.b = target;
        this.c = arg;
    }

    @Override
    public final void run() {
        switch(this.a) {
            case 0:
                ((NetworkDispatcher)this.b).processRequest((Request<?>)this.c);
                return;
            case 1:
                FendaNiaActivity activity = (FendaNiaActivity)this.b;
                String text = (String)this.c;
                activity.contentText.setText(text);
                return;
            case 2:
                ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback)this.b;
                Typeface typeface = (Typeface)this.c;
                fontCallback.onFontRetrieved(typeface);
                return;
            // Any kind other than 0 to 2 is handled as the web-view navigation-theme callback.
            default:
                IBridgeWebView webView = (IBridgeWebView) this.b;
                IXWinPage xwinPage = ((IGetXWinPage) webView).getIXWinPage();
                String callbackID = (String)this.c;
                String result = "success";
                String retCode = "0";
                // Reports "fail" with code -1 when there is no page, no navigation bar, or theming
                // returns false. Otherwise it reports "success" with "0".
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
                BridgeUtils.callbackToWeb(webView, callbackID, "", retCode, "", result);
        }
    }
}
