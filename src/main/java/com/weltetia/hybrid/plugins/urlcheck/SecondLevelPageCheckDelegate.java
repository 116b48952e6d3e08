/*
 * Takes over link navigations in a web view and opens them as a separate page through the jump
 * utility instead of loading them in place. It acts only when the host is a main activity or the
 * view was opened with showSubPage, and a forceCurrentView=1 query keeps the load in the current
 * view.
 */
package com.weltetia.hybrid.plugins.urlcheck;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;
import com.weltetia.common.frame.IMainActivity;
import com.weltetia.common.jump.JumpUtil;

public class SecondLevelPageCheckDelegate extends WebViewDelegate {
    @Override
    public final boolean shouldOverrideUrlLoading(IXWinView view, @Nullable IWebResReq request, String url) {
        // Returning false lets the web view load the URL itself.
        if (view == null || (!(view.getActivity() instanceof IMainActivity) && !view.getOriginalBoolean("showSubPage", false))) {
            return false;
        }
        String secondPageUrl = null;
        if (view instanceof IXWinPage) {
            IXWinPage xWinPage = (IXWinPage) view;
            if (xWinPage.getXWinPageController() != null) {
                secondPageUrl = xWinPage.getXWinPageController().getHitTestResultExtra();
            }
        }

        // Only navigations triggered from a hit-tested link are opened in a new page
        if (TextUtils.isEmpty(secondPageUrl)) {
            return false;
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                // For example, ...?forceCurrentView=1 stays in place, while any other value or no
                // parameter falls through to the jump.
                if ("1".equals(uri.getQueryParameter("forceCurrentView"))) {
                    return false;
                }
            } catch (Exception e) {
                if (Log.E) {
                    Log.e("SecondLevelPageCheckDelegate", e.getMessage(), e);
                }
            }
        }
        Bundle bundle = TnDataOperator.makeBundle("", url);
        JumpUtil.execJumpByDes("", view.getContext(), bundle);
        // Returning true marks the load as handled, so the current page does not navigate.
        return true;
    }
}
