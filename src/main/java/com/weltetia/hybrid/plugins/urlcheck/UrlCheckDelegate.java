/*
 * Decides whether a web view navigation is handled natively instead of loaded in the page. Both
 * the page-start callback and the override-loading callback go through checkUrl. Non-http(s)
 * schemes go to the open-app jump controller, to the router, or to an external ACTION_VIEW
 * activity. Http/https links load normally unless they carry target=_blank or end in .apk, in
 * which case they go to the browser. The fields webView, currentUrl and schemeHandled persist
 * across calls, and every true result also ensures a "WebWhiteScreen" entry exists in the view's
 * info bundle.
 */
package com.weltetia.hybrid.plugins.urlcheck;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.jump.OpenAppJumpController;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

/**
 * 控制拦截URL
 * 以及对URL的检测
 */
public class UrlCheckDelegate extends WebViewDelegate {
    public final String tag = UrlCheckDelegate.class.getSimpleName();
    public IXWinView webView;
    /**
     * Set only in onPageStarted, so during shouldOverrideUrlLoading it still holds the last
     * started page; it is matched against the wvSupportSkipUrl config to decide whether an
     * external launch gets FLAG_ACTIVITY_NEW_TASK.
     */
    public String currentUrl = "";

    @Override
    public final boolean onPageStarted(IXWinView view, String url) {
        // Stored before checking so the skip-URL host match below sees the page being started.
        this.currentUrl = url;
        boolean isIntercept = checkUrl(view, url);
        //如果拦截的那么要停止加载
        if (isIntercept && view != null) {
            view.stopLoading();
        }
        return isIntercept;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IXWinView view, @Nullable IWebResReq request, String url) {
        // No stopLoading here; the returned true already tells the web view not to load the URL.
        return checkUrl(view, url);
    }

    // 是否已检测到过http/https的URL
    public boolean schemeHandled = false;


    /**
     * return true 拦截URL；return false 非拦截URL
     * @param url
     * @return true 拦截URL；false 非拦截URL
     */
    public final boolean checkUrl(final IXWinView view, String url) {
        // Kept as a field because the delayed finish Runnable reads it later; a later call with
        // another view replaces it before the Runnable runs.
        this.webView = view;
        // Without a view or its info bundle nothing is intercepted, so the web view loads the URL
        // itself.
        if(webView == null || webView.getWebViewInfoBundle() == null ){
            return false;
        }
        boolean intercepted = false;
        Uri uri = Uri.parse(url);
        XLog.d(tag, "start checkUrl :" + uri);
        if(uri != null && webView != null){
            String scheme = uri.getScheme();
            // A null scheme (e.g. a relative URL) matches neither branch and goes straight to the
            // target/apk check below.
            if(scheme !=null && !scheme.equals("http") && !scheme.equals("https")) {
                boolean finishIfNoPage = false;
                if( !uri.isOpaque() ){
                    uri.getQueryParameter("params");
                }
                if (JumpUtil.isJdScheme(scheme)) {
                    XLog.d(tag, "checkUrl2() -->> is openapp url :" + uri);
                    String paramsString = uri.getQueryParameter("params");

                    if (!TextUtils.isEmpty(paramsString)) {
                        // Plain substring match on the raw JSON text of params, so it only hits
                        // that exact key/value spelling with no spaces.
                        if (paramsString.indexOf("\"sourceValue\":\"scan\"") >= 0) {
                            webView.putBoolean("isFromScan",true);
                        }
                    }

                    Intent openAppIntent = new Intent();
                    openAppIntent.setData(uri);

                    // Falls back to the stored "jdwebReferer" string when the view reports no
                    // referer; an empty result adds no extra.
                    String referer = webView.getReferer();
                    if (TextUtils.isEmpty(referer)) {
                        referer = webView.getOriginalString("jdwebReferer", null);
                    }
                    if (!TextUtils.isEmpty(referer)) {
                        openAppIntent.putExtra("jdwebReferer", referer);
                    }

                    OpenAppJumpController.dispatchJumpRequest(this.webView.getContext(), openAppIntent);
                    XLog.d(tag, "checkUrl2() -->> start InterfaceActivity uri :" + uri);
                    intercepted = true;
                    // Set so that, for a page opened only to hand off to the app, the empty
                    // container can be closed below.
                    finishIfNoPage = true;
                } else if (uri.toString().startsWith("router")) {
                    JDRouter.build(this.webView.getContext(), uri.toString()).open();
                    intercepted = true;
                } else if (webView.getXWinBundle() == null || webView.getXWinBundle().getBoolean("schemeCheck", true)) {
                    XLog.d(tag, "checkUrl2() -->> is not openapp scheme :" + uri);

                    String context = this.webView.getContext() != null ? this.webView.getContext().getClass().getSimpleName() : null;
                    // Reported before launching, so the out-jump is recorded even if no activity
                    // can handle it.
                    ExceptionReporter.reportWebViewCommonError("UrlCheck_Scheme_OutJump", uri.toString(), context,null);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);

                    String wvSupportSkipUrl = ConfigUtil.getString("wvSupportSkipUrl", "");
                    if(!TextUtils.isEmpty(wvSupportSkipUrl) && WebUtils.hostListWithKeyWord(currentUrl, wvSupportSkipUrl)) {
                        // NEW_TASK is added only when the config list is non-empty and the current
                        // page's host matches it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    if(webView.getActivity() != null) {
                        Activity activity = webView.getActivity();
                        try {
                            // A negative request code means no result is delivered back to this
                            // activity.
                            activity.startActivityForResult(intent, -1);
                        } catch (ActivityNotFoundException e) {
                            Uri intentDataUri = intent.getData();
                            if (Log.E) {
                                Log.e(tag, "Error: try to start activity with uri: " + (intentDataUri != null ? intentDataUri.toString() : ""));
                                Log.e(tag, "startSchemeNoExceptionWithMta", e);
                            }

                            ExceptionReporter.reportWebViewCommonError("SchemeNotFound", WebUtils.getUrl(webView.getXWinBundle()), intentDataUri != null ? intentDataUri.toString() : "",  "");
                        } catch (Throwable e) {
                            if (Log.E) {
                                Log.e(tag, "startSchemeNoExceptionWithMta", e);
                            }
                        }
                    }
                    // Intercepted even when there is no activity or the launch failed, so the web
                    // view never loads the custom scheme.
                    intercepted = true;
                    finishIfNoPage = true;
                }
                // 跳出后若当前页从未展示过页面，则延迟关闭当前页
                if (finishIfNoPage && !webView.getBoolean("hasOnceShowPage",false) && !schemeHandled && webView.getMainHandler() != null ) {
                    webView.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field at run time, so it finishes whichever view's
                            // activity was stored last.
                            if ( webView != null && webView.getActivity() != null) {
                                webView.getActivity().finish();
                            }
                        }
                    }, 500);
                }
            } else if (scheme != null) {
                // Only http/https set this; it never resets, so later scheme jumps on this
                // delegate never close the page.
                schemeHandled = true;
            }
        }
        if (!intercepted) {
            if (uri == null || webView == null) {
                return false;
            }
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());
            String targetAttr = sanitizer.getValue("target");
            if (!"_blank".equals(targetAttr) && !uri.toString().endsWith(".apk")) {
                return false;
            }
            CommonBase.toBrowser(uri);
        }
        // An existing entry is kept and re-stored; only a missing one is replaced by an empty
        // object.
        JDJSONObject jsonObject = (JDJSONObject) webView.getWebViewInfoBundle().getSerializable("WebWhiteScreen");
        if (jsonObject == null) {
            jsonObject = new JDJSONObject();
        }
        webView.getWebViewInfoBundle().putSerializable("WebWhiteScreen", jsonObject);
        return true;
    }

}
