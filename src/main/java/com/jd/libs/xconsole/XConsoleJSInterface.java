package com.jd.libs.xconsole;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

/**
 * The debug console's JS interface ("xconsole"): a page opens the console through it.
 */
@Keep
public class XConsoleJSInterface {
    @JavascriptInterface
    public void launchConsole(String params) {
        XConsoleJSImp.launchConsole(params);
    }
}
