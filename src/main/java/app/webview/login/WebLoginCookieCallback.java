/*
 * Receives the outcome of a web-cookie request started by WebLoginSyncUtil.reqWebCookieAndLoad.
 * Success and within-validity both pass the URL to loadUrlOrRedirect and clear syncingUri in the
 * view's WebLoginObject, while only success also calls WebLoginHelper.onGentokenSuccess. The three
 * error callbacks log their code and share retryOnce, which goes back through the same util and so
 * builds a fresh callback with the same fields.
 */
package app.webview.login;

import android.net.Uri;

import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.web.WebLoginHelper;
import com.weltetia.jdsdk.network.toolbox.HttpError;

import jd.wjweblogin.common.listener.WJReqWebCookieCallBack;
import jd.wjweblogin.model.WJErrorResult;
import jd.wjweblogin.model.WJFailResult;

/**
 * Handles the web-cookie sync result. The first failure for a uri calls reqWebCookieAndLoad once
 * more; a failure of that retry ends the sync with no further request.
 */
public final class WebLoginCookieCallback implements WJReqWebCookieCallBack {
    public final IXWinView view;
    /**
     * Keywords split from the wvLoginReplace config; loadUrlOrRedirect uses them to choose between
     * a main-thread task and a direct load.
     */
    public final String[] hostKeywords;
    /**
     * The uri this request was started for; retryOnce compares it with the stored retriedUri.
     */
    public final Uri uri;
    public final String url;
    public final CommonBase.BrowserAllUrlListener listener;


    public WebLoginCookieCallback(IXWinView view, String[] keywords, Uri uri, String url, CommonBase.BrowserAllUrlListener listener) {
        this.view = view;
        this.hostKeywords = keywords;
        this.uri = uri;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onFail(WJFailResult wjFailResult) {
        if (Log.D) {
            WebLoginSyncUtil.logDebug("[newGentoken] -> 同步M页 reqWebLogin onFail code = " + wjFailResult.getErrorCode());
        }
        retryOnce();
    }

    @Override
    public void onHttpTaskError(HttpError httpError) {
        if (Log.D) {
            WebLoginSyncUtil.logDebug("[newGentoken] -> 同步M页 reqWebLogin onHttpTaskError code = " + httpError.getErrorCode());
        }
        retryOnce();
    }

    @Override
    public void onLocalError(WJErrorResult wjErrorResult) {
        if (Log.D) {
            WebLoginSyncUtil.logDebug("[newGentoken] -> 同步M页 reqWebLogin onLocalError code = " + wjErrorResult.getErrorCode());
        }
        retryOnce();
    }

    @Override
    public void onSuccess(String loadUrl) {
        if (Log.D) {
            WebLoginSyncUtil.logDebug("[newGentoken] -> 同步M页 reqWebLogin onSuccess url=" + loadUrl);
        }
        WebLoginSyncUtil.loadUrlOrRedirect(view, loadUrl, hostKeywords);
        if(view!=null&&view.getWebViewInfoBundle()!=null) {
            JDJSONObject jsonObject = (JDJSONObject) view.getWebViewInfoBundle().getSerializable("WebLoginObject");
            if(jsonObject!=null){
                // Clears the syncingUri that reqWebCookieAndLoad set before the request.
                jsonObject.put("syncingUri",null);
            }
        }
        WebLoginHelper.onGentokenSuccess();
    }

    @Override
    public void onWithinTheValidity(String url) {
        if (Log.D) {
            WebLoginSyncUtil.logDebug("[newGentoken] -> 同步M页 reqWebLogin onWithinTheValidity url=" + url);
        }
        WebLoginSyncUtil.loadUrlOrRedirect(view, url, hostKeywords);
        if(view!=null&&view.getWebViewInfoBundle()!=null) {
            JDJSONObject jsonObject = (JDJSONObject) view.getWebViewInfoBundle().getSerializable("WebLoginObject");
            if(jsonObject!=null){
                jsonObject.put("syncingUri",null);
            }
        }
    }

    /**
     * The retried uri is kept in the view's login object, so each uri is requested again only once.
     */
    private void retryOnce() {
        JDJSONObject jsonObject = (JDJSONObject) view.getWebViewInfoBundle().getSerializable("WebLoginObject");
        // A missing login object stops any retry. Example: the first failure for uri A stores A
        // and requests again; a second failure finds A stored and stops, while a later failure for
        // uri B still retries. When no retry happens, syncingUri stays set, because no path here
        // clears it.
        if (jsonObject != null && !uri.equals(jsonObject.get("retriedUri"))) {
            jsonObject.put("retriedUri", uri);
            // The retry sets loginStateSync and syncingUri again, and its own failure comes back
            // to this method.
            WebLoginSyncUtil.reqWebCookieAndLoad(view,uri, url, listener);
        }
    }
}
