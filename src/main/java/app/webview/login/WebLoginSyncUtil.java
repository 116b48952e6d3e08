/*
 * Starts a login-cookie sync for a web view and loads the URL it yields. reqWebCookieAndLoad marks
 * the sync in the view's WebLoginObject, reads returnurl from the uri and asks the login helper
 * for a web cookie with a WebLoginCookieCallback. That callback later calls loadUrlOrRedirect with
 * the result URL and the keywords built here.
 */
package app.webview.login;

import android.net.Uri;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.taronative.basic.processors.DispatchTask;
import com.weltetia.app.mall.taronativeImpl.TaskRunnable2;
import com.weltetia.common.login.WebLoginUtil;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUtils;

public final class WebLoginSyncUtil {


    /**
     * 域名命中关键字时在主线程重新加载，否则直接加载
     */
    public static void loadUrlOrRedirect(IXWinView self, String loadUrl, String[] keywords) {
        if (self == null || self.getBridgeWebView() == null) {
            return;
        }
        String ul = loadUrl;
        if (!TextUtils.isEmpty(loadUrl) && keywords != null) {
            String referer = null;
            // referer is always null at this point, so it always takes loadUrl.
            if (TextUtils.isEmpty(referer)) {
                referer = loadUrl;
            }
            Uri uri = Uri.parse(referer);
            if (uri != null) {
                if (WebUtils.hostListWithKeyWord(referer, uri.getHost(), keywords)) {
                    if (Log.D) {
                        logDebug(" 同步M页 replace url ");
                    }
                    ul = loadUrl;
                    if (!TextUtils.isEmpty(ul) && self.getBridgeWebView() != null) {
                        // The fixUaChangeIssue flag, default true, picks which task type does the
                        // load; both get code 5, the URL and the view.
                        if(ConfigUtil.getBoolean("fixUaChangeIssue",true)){
                            WebUtils.runOnMain(new TaskRunnable2(5, ul,self));
                        }else {
                            WebUtils.runOnMain(new DispatchTask(5, self, ul));
                        }
                    }
                    // Returns after any keyword match, so the direct load below runs only when
                    // loadUrl is empty, keywords is null or the host does not match.
                    return;
                }
            }
        }
        self.getBridgeWebView().loadUrl(loadUrl);
    }

    public static void reqWebCookieAndLoad(IXWinView self, Uri uri, String originUrl, CommonBase.BrowserAllUrlListener listener) {
        if (uri == null || self == null) {
            return;
        }
        JDJSONObject jsonObject = (JDJSONObject) self.getWebViewInfoBundle().getSerializable("WebLoginObject");
        // Created on first use, so the callback's later reads and retries find it.
        if (jsonObject == null) {
            jsonObject = new JDJSONObject();
            self.getWebViewInfoBundle().putSerializable("WebLoginObject", jsonObject);
        }
        jsonObject.put("loginStateSync", true);
        jsonObject.put("syncingUri", uri);

        String returnUrl = null;
        try {
            // If getQueryParameter throws, as it does for a non-hierarchical uri, returnUrl stays
            // null and the request still goes ahead.
            returnUrl = uri.getQueryParameter("returnurl");
        } catch (Exception e) {
        }
        if (Log.D) {
            Log.xLogD("c", null, "[newGentoken] -> 同步M页  newGentoken 已打开 reqWebCookie start... ", "webview");
        }
        // Split on semicolons, e.g. "x;y" gives two keywords; an empty value leaves keywords null,
        // so loadUrlOrRedirect then loads directly.
        String replaceGetToken = ConfigUtil.getString("wvLoginReplace", "jd.com");
        String[] keywords = null;
        if (!TextUtils.isEmpty(replaceGetToken)) {
            keywords = replaceGetToken.split(";");
        }
        WebLoginUtil.getWJLoginHelper().reqWebCookie(
                26,
                true,
                returnUrl,
                new WebLoginCookieCallback(self, keywords, uri, originUrl, listener)
        );
    }

    public static void logDebug(String message) {
        // Empty or null messages are dropped without logging.
        if (!TextUtils.isEmpty(message)) {
            Log.xLogD("JDWebView", null, message, "webview");
        }
    }
}
