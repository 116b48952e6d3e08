/*
 * Wraps a web fragment and its web view behind the IMXview interface. It forwards page loads,
 * script injection, reload and back navigation to the view when one is held. getWebFragment
 * creates the fragment; setOnWebPageListener and webViewGoBack then read the web view out of it,
 * so the fragment must exist before listener callbacks can be registered. Every page callback is
 * re-posted to the view's main handler, and exceptions inside the try blocks are caught and
 * dropped rather than reported.
 */
package app.webview;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.taronative.basic.processors.BridgeTask;
import com.weltetia.common.dialog.WebCallbackRunnable;
import com.weltetia.common.web.ui.CommonMFragment;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.service.callback.WebPageListener;
import com.weltetia.service.impl.IMXview;

public final class WebViewHolder extends IMXview {


    public JDWebView jdWebView;
    public CommonMFragment fragment;

    /**
     * Does nothing when the view or its main handler is null, and swallows any exception thrown
     * while posting.
     */
    public static void postToMainHandler(WebViewHolder holder, IXWinView view, Runnable runnable) {
        if (view == null || view.getMainHandler() == null) return;

        try {
            view.getMainHandler().post(runnable);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void clear() {
        // Drops both references so the holder no longer keeps the fragment or view alive; later
        // forwarding calls then reach only the base class until a fragment is created again.
        if (jdWebView != null) {
            jdWebView = null;
        }
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public Fragment getWebFragment(String url) {
        try {
            // Each call builds a new fragment and overwrites the field, so the web view picked up
            // later comes from the most recent fragment.
            fragment = new CommonMFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isTopBarGone", true);
            bundle.putBoolean("isNeedShare", false);
            bundle.putBoolean("canUseDarkMode", false);
            bundle.putBoolean("needCheckToNative", true);
            fragment.setArguments(bundle);
        } catch (Exception e) {
            return fragment;
        }
        return fragment;
    }

    @Override
    public void injectJs(String js) {
        // The base class sees the script first; the web view receives it only if one has been
        // captured from the fragment.
        super.injectJs(js);
        try {
            if (jdWebView != null) {
                jdWebView.injectJs(js);
            }
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        try {
            if (jdWebView != null) {
                jdWebView.loadUrl(url);
            }
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void reload() {
        try {
            if (jdWebView != null) {
                jdWebView.reload();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void setOnWebPageListener(WebPageListener listener) {
        if (fragment != null) {
            // Refreshes the web view from the fragment; without a fragment, any previously held
            // view is used, and without either no delegate is registered.
            jdWebView=fragment.getJdWebView();
        }
        if (jdWebView != null) {
            try {
                jdWebView.registerDelegate(new WebViewDelegate() {
                    @Override
                    public boolean shouldOverrideUrlLoading(IXWinView view, @Nullable IWebResReq webResourceRequest, String url) {
                        // The posted task carries the listener and url and runs on the main
                        // handler, and the default decision is returned unchanged.
                        postToMainHandler(WebViewHolder.this, view, new androidx.room.f(3, listener, url));
                        return super.shouldOverrideUrlLoading(view, webResourceRequest, url);
                    }

                    @Override
                    public void onPageFinished(IXWinView view, String url) {
                        super.onPageFinished(view, url);
                        postToMainHandler(WebViewHolder.this, view, new WebCallbackRunnable(listener, url, 1));
                    }

                    @Override
                    public boolean onPageStarted(IXWinView webView, String url) {
                        postToMainHandler(WebViewHolder.this, webView, new BridgeTask(listener, url, 2));
                        return super.onPageStarted(webView, url);
                    }

                    @Override
                    public void onReceivedError(IXWinView view, int i, String description, IWebResReq failingUrl) {
                        super.onReceivedError(view, i, description, failingUrl);
                        // Only main-frame failures reach the listener; a failed subresource such
                        // as an image is passed to the base delegate only.
                        if (failingUrl != null && failingUrl.isForMainFrame()) {
                            postToMainHandler(WebViewHolder.this, view, new WebResourceError2(listener, failingUrl, i, description));
                        }
                    }

                    @Override
                    public void onReceivedTitle(IXWinView view, String arg1) {
                        super.onReceivedTitle(view, arg1);
                        androidx.fragment.app.a_2 task = new androidx.fragment.app.a_2(6, listener, arg1);
                        postToMainHandler(WebViewHolder.this, view, task);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean webViewGoBack() {
        if (fragment != null) {
            jdWebView=fragment.getJdWebView();
        }
        try {
            if (jdWebView != null) {
                // Returns the view's own back result; false when no view is held or the call
                // throws.
                return jdWebView.onBack();
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void showDialog(FragmentManager fragmentManager, Activity context, String imgUrl, String shareUrl, boolean isImgShare) {

    }
}
