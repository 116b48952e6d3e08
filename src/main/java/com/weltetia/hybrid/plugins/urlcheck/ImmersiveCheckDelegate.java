package com.weltetia.hybrid.plugins.urlcheck;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;

/**
 * Makes a page immersive (its content under the navigation bar) when its URL asks for it with
 * immersive=1.
 */
public class ImmersiveCheckDelegate extends WebViewDelegate {

    @Override
    public boolean onPageStarted(IXWinView webView, String url) {
        if (webView instanceof IXWinPage && !TextUtils.isEmpty(url)) {
            IXWinPage page = (IXWinPage) webView;
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque() && "1".equals(uri.getQueryParameter("immersive")) && page.getXWinPageController() != null) {
                page.getXWinPageController().setImmersive(true);
            }
        }
        return super.onPageStarted(webView, url);
    }
}
