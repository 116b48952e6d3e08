/*
 * Watches page loads in the web container and intercepts navigations whose path is the login or
 * register path, opening the native login or register screen in place of the web page. When that
 * screen reports back, the callbacks close the page, do nothing, or ask WebLoginSyncUtil to fetch
 * web cookies for the target URL so the page picks up the native login state. Instance flags carry
 * state between these steps. requestLoginFlag blocks repeated login launches, loginHasBack lets
 * only the first result of a launch act, and syncingUrl keeps the URL under sync from being synced
 * again. The public static helpers forward to private members so that anonymous listeners and
 * outside callers can reach them.
 */
package com.weltetia.hybrid.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.app.w_2;
import androidx.room.g;

import app.webview.login.WebLoginSyncUtil;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.login.IRegist;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.hybrid.ui.interfaces.IBindJDWebView;
import com.weltetia.jdsdk.network.toolbox.HttpError;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import webtasks.LayerBackgroundTask;

/**
 * 处理webview登录相关
 */
@Keep
public class LoginSyncDelegate extends WebViewDelegate implements IBindJDWebView {
    /**
     * Compared with uri.getPath() exactly, so the query is ignored but any other path text fails
     * to match.
     */
    private static final String REGIST_PATH = "/user/register.action";

    private static final String LOGIN_PATH = "/user/login.action";

    /**
     * Passed as the tag when launching login. Callbacks act only when the returned tag equals it.
     */
    private static final String LOGIN_FLAG = "m_login";

    private static final String REGISTER_FLAG = "m_register";

    /**
     * Set when a login screen is launched. While it is true, further login-path navigations are
     * swallowed. Only loginCallback and resetLoginFlag clear it.
     */
    private boolean requestLoginFlag = false;

    /**
     * Becomes true after the first finished load outside the prefix checked in onPageFinished.
     * Nothing in this class resets it.
     */
    private boolean hasPageFinish = false;

    /**
     * Recomputed on every page start. It is true only when no page has finished yet and WebUtils
     * lists the URL for closing. A login cancel then closes the page instead of calling
     * loginCallback.
     */
    private boolean closeWhenNative;

    private JDWebView jdWebView;

    private AtomicBoolean firstLoad = new AtomicBoolean(true);

    /**
     * The URL last handed to a cookie sync. While logged in, a login or register navigation to
     * this exact URL is consumed without a second sync.
     */
    private Uri syncingUrl = null;

    /**
     * Reset on every interception. The first callback of a launch sets it, so later callbacks are
     * ignored until the next interception.
     */
    private boolean loginHasBack = false;


    @Override
    public void onPageFinished(IXWinView xWinView, String url) {
        // Loads under this prefix do not count as a finished page, so a later login cancel can
        // still close the page.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://un.m.example"))
            return;
        hasPageFinish = true;
    }

    @Override
    public void setJDWebView(JDWebView jdWebView) {
        this.jdWebView = jdWebView;
    }

    @Override
    public boolean onPageStarted(IXWinView xWinView, String url) {
        // Only a start before any page has finished can mark the page close-on-cancel. After that,
        // closeWhenNative stays false.
        closeWhenNative = false;
        if (!hasPageFinish) {
            if (WebUtils.checkHostCloseListForNative(url)){
                closeWhenNative = true;
            }
        }

        // Page start and URL override run the same interception. Returning true tells the
        // container that the navigation was handled.
        if (loginIntercept(xWinView, url))
            return true;
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IXWinView xWinView, @Nullable IWebResReq resReq,
                                            String url) {
        if (loginIntercept(xWinView, url))
            return true;
        return false;
    }

    @Keep
    public void resetLoginFlag() {
        requestLoginFlag = false;
    }

    private void loginStatesSynchro(final IXWinView xWinView, final Uri url, boolean isLogin) {
        // Recorded before the request, so if this same URL comes back through interception while
        // logged in, it is consumed instead of synced again.
        syncingUrl = url;

        WebLoginSyncUtil.reqWebCookieAndLoad(xWinView, url, "login",
                new CommonBase.BrowserAllUrlListener() {
                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onComplete(String response) {
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error == null) {
                            return;
                        }
                        int errCode = error.getJsonCode();
                        // Only json code 3 is acted on. A null error and every other code are
                        // dropped.
                        if (errCode == 3) {
                            callGentokenErrorHandler(LoginSyncDelegate.this, xWinView, url);
                        }
                    }
                });
    }

    /**
     * The static helpers take the instance explicitly and forward to its private members or
     * fields.
     */
    public static void callLoginCallback(LoginSyncDelegate users, IXWinView xWinView, Uri uri) {
        users.loginCallback(xWinView, uri);
    }

    public static boolean isCloseWhenNative(LoginSyncDelegate users) {
        return users.closeWhenNative;
    }

    public static boolean hasPageFinish(LoginSyncDelegate users) {
        return users.hasPageFinish;
    }

    public static boolean hasLoginBack(LoginSyncDelegate users) {
        return users.loginHasBack;
    }

    public static void markLoginBack(LoginSyncDelegate users) {
        users.loginHasBack = true;
    }

    public static void callGentokenErrorHandler(LoginSyncDelegate users, IXWinView xWinView, Uri uri) {
        users.onLoginGentokenErrorCode3(xWinView, uri);
    }

    public static void callRegisterCallback(LoginSyncDelegate users, IXWinView xWinView, Uri uri) {
        users.registerCallback(xWinView, uri);
    }

    public static void callLoginInterceptBridge(LoginSyncDelegate users, IXWinView xWinView, String url) {
        users.loginInterceptFromBridge(xWinView, url);
    }

    public static void notifyUserCancelLogin(IXWinView xWinView) {
        sendUserCancelNotification(xWinView);
    }

    /**
     * 是否需要loginStatesSynchro
     */
    private void loginCallback(IXWinView xWinView, Uri uri) {
        // Cleared first, so a new login can be launched whatever branch follows, even when the
        // view is null.
        requestLoginFlag = false;
        if (null == xWinView) {
            return;
        }
        if (Log.D)
            Log.d("XWebView", "loginCallback uri -->> " + uri);
        // Still logged out. The method stops here, with or without a bundle, and auth-SDK callers
        // also get oautherror=2 and a finished activity.
        if (!LoginUserBase.hasLogin()) {
            if (xWinView.getMainHandler() != null) {
                xWinView.getMainHandler().webPost(new g(xWinView, 5));
            }
            if (xWinView.getXWinBundle() != null) {
                boolean fromAuthSdk = xWinView.getXWinBundle().getBoolean("isFromAuthSdk", false);
                if (Log.D)
                    Log.d("XWebView", "loginCallback fromAuthSdk -->> " + fromAuthSdk);
                if (fromAuthSdk && xWinView.getActivity() != null) {
                    xWinView.putInt("oautherror", 2);
                    xWinView.getActivity().finish();
                }
            }
            return;
        } else {
            // The percent-decoded literal is compared with the whole URI text. Only an exact match
            // finishes the activity and skips the sync.
            String registReturnUrl = Uri.decode("https%3a%2f%2fplogin.m.example%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.shopMobile%3a%2f%2fcommunication");
            if (uri.toString().equals(registReturnUrl) && xWinView.getActivity() != null) {
                if (Log.D)
                    Log.d("XWebView", "loginCallback fromRegist");
                xWinView.getActivity().finish();
                return;
            } else if (xWinView.getXWinBundle() != null && "from_ebook".equals(xWinView.getXWinBundle().getString("from"))) {//查电子书的标识
                if (Log.D)
                    Log.d("XWebView", "loginCallback fromEBook");
                loginStateSynchroForEBook(xWinView, uri);
                return;
            }
        }
        // When logged in and not matched above, a URI whose decoded text contains the
        // enterprise-register marker closes the activity instead of syncing.
        if (Uri.decode(uri.toString()).contains("regist.openApp.shopMobile://communication/enterpriseRegister")
                && xWinView.getActivity() != null) {
            if (Log.D)
                Log.d("XWebView", "loginCallback enterpriseRegister");
            xWinView.getActivity().finish();
            return;
        }
        // Every other logged-in case fetches web cookies for the URI through loginStatesSynchro.
        loginStatesSynchro(xWinView, uri, false);
    }

    // 在主线程重新执行登录拦截
    private void loginInterceptFromBridge(IXWinView xWinView, final String returnUrl) {

        // Runs the same interception as a navigation. The boolean result is dropped because there
        // is no navigation here to cancel.
        loginIntercept(xWinView, returnUrl);

    }


    /**
     * 登录、注册拦截
     *
     * @return true 拦截处理，return true以后就不要有其他处理
     */
    private boolean loginIntercept(final IXWinView xWinView, final String url) {
        // Reset on every call, even for URLs that are not intercepted, so callbacks from an
        // earlier launch that arrive afterwards are no longer blocked.
        loginHasBack = false;
        final Uri uri = Uri.parse(url);
        if (null == uri) {
            return false;
        }
        if (Log.D)
            Log.d("XWebView", "loginIntercept uri -->> " + uri);

        // For example, a URL whose path is /user/login.action and whose query is ?returnurl=x
        // matches, and the query is later copied into the launch bundle.
        if (LOGIN_PATH.equals(uri.getPath())) {
            if (Log.D)
                Log.d("XWebView", "loginIntercept /user/login.action");
            if (LoginUserBase.hasLogin()) {// 已经登录
                // 防止错登，防止syncCookies后，重复执行js脚本
                if (uri.equals(syncingUrl)) {
                    if (Log.D)
                        Log.d("XWebView", "loginIntercept uri.equals(syncingUrl)");
                    return true;
                }

                if (Log.D)
                    Log.d("XWebView", "loginIntercept loginStatesSynchro");
                // When already logged in, the URL is synced instead of opening the login screen.
                // The navigation is consumed either way.
                loginStatesSynchro(xWinView, uri, false);
                return true;
            }

            // A second tap before loginCallback or resetLoginFlag runs is swallowed here, so only
            // one login screen is launched.
            if (requestLoginFlag) {// 拦截点击多次请求
                return true;
            }
            // CLEAR_TOP is used only when the bundle holds isRegist set to true. A missing key or
            // false leaves the flags at 0.
            int flags = 0;
            if (xWinView.getXWinBundle() != null) {
                if (xWinView.getXWinBundle().containsKey("isRegist")) {
                    if (xWinView.getXWinBundle().getBoolean("isRegist", false)) {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    }
                }
            }
            requestLoginFlag = true;
            if (Log.D)
                Log.d("XWebView", "loginIntercept startLoginActivity");

            // Every query parameter is copied as a string, and for a repeated key
            // getQueryParameter keeps the first value. On an exception the bundle stays null or
            // partly filled, and the launch still happens.
            Bundle bundle = null;
            try {
                Set<String> set = uri.getQueryParameterNames();
                if (null != set) {
                    bundle = new Bundle();
                    for (String key : set) {
                        bundle.putString(key, uri.getQueryParameter(key));
                    }
                    if (Log.D)
                        Log.d("XWebView", " startLoginActivity bundle: " + bundle);
                }
            }catch (Exception e){
                //donothing
            }

            DeepLinkLoginHelper.startLoginActivity(xWinView.getContext(), bundle,
                    new ICancelLogin() {

                        @Override
                        public void onCancel(String tag) {
                            if (Log.D)
                                w_2.d("login callback: onCancel, tag = ", tag, "XWebView");
                            // Only the first result of a launch acts, and loginHasBack is set
                            // before any handling.
                            if (hasLoginBack(LoginSyncDelegate.this)) {
                                return;
                            }
                            markLoginBack(LoginSyncDelegate.this);
                            if (LOGIN_FLAG.equals(tag)) {
                                // Cancelling closes the page only if nothing had finished loading
                                // or the page is close-on-cancel, and only when the context is an
                                // unfinished activity of the named WebActivity class. Otherwise
                                // loginCallback handles the still-logged-out state.
                                if (!hasPageFinish(LoginSyncDelegate.this) || isCloseWhenNative(LoginSyncDelegate.this)) {
                                    if (Log.D)
                                        Log.d("XWebView", "login callback: onCancel, close web");
                                     if(xWinView != null && xWinView.getContext() instanceof Activity
                                          && !((Activity)xWinView.getContext()).isFinishing()){
                                         if("com.weltetia.app.mall.WebActivity".equals(xWinView.getContext().getClass().getName())){
                                              ((Activity) xWinView.getContext()).finish();
                                         }
                                    }

                                } else {
                                    if (Log.D) {
                                        Log.d("XWebView", "login callback: onCancel, loginCallback");
                                    }
                                    callLoginCallback(LoginSyncDelegate.this, xWinView, uri);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String tag) {
                            if (Log.D)
                                w_2.d("login callback: onSuccess, tag = ", tag, "XWebView");
                            if (hasLoginBack(LoginSyncDelegate.this)) {
                                return;
                            }
                            markLoginBack(LoginSyncDelegate.this);
                            if (LOGIN_FLAG.equals(tag)) {
                                // Success goes through loginCallback, which syncs, closes or stops
                                // depending on login state and the bundle.
                                callLoginCallback(LoginSyncDelegate.this, xWinView, uri);
                            }
                        }

                    }, LOGIN_FLAG, flags);
            xWinView.recordTrace(2, "function", "webManualDestroy", LOGIN_PATH);
            return true;
        }
        // 注册拦截
        else if (REGIST_PATH.equals(uri.getPath())) {
            if (Log.D)
                Log.d("XWebView", "loginIntercept /user/register.action");
            // Mirrors the login branch, but there is no requestLoginFlag guard and no bundle is
            // passed to the register screen.
            if (LoginUserBase.hasLogin()) {
                if (uri.equals(syncingUrl)) {
                    return true;
                }
                loginStatesSynchro(xWinView, uri, false);
                return true;
            }
            int flags = 0;
            if (xWinView.getXWinBundle() != null) {
                if (xWinView.getXWinBundle().containsKey("isRegist")) {
                    if (xWinView.getXWinBundle().getBoolean("isRegist", false)) {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    }
                }
            }
            if (Log.D)
                Log.d("XWebView", "loginIntercept startRegisterActivity");
            DeepLinkLoginHelper.startRegisterActivity(xWinView.getContext(), null, new IRegist() {
                @Override
                public void onCancel(String tag) {
                    if (Log.D)
                        w_2.d("register callback: IRegist onCancel, tag = ", tag, "XWebView");
                    if (hasLoginBack(LoginSyncDelegate.this)) {
                        return;
                    }
                    markLoginBack(LoginSyncDelegate.this);
                    // Cancel and success with the register tag both go to registerCallback, which
                    // syncs only if the user ended up logged in.
                    if (REGISTER_FLAG.equals(tag)) {
                        callRegisterCallback(LoginSyncDelegate.this, xWinView, uri);
                    }

                }

                @Override
                public void onSuccess(String tag) {
                    if (Log.D)
                        w_2.d("register callback: IRegist onSuccess, tag = ", tag, "XWebView");
                    if (hasLoginBack(LoginSyncDelegate.this)) {
                        return;
                    }
                    markLoginBack(LoginSyncDelegate.this);
                    if (REGISTER_FLAG.equals(tag)) {
                        callRegisterCallback(LoginSyncDelegate.this, xWinView, uri);
                    }
                }
            }, REGISTER_FLAG, flags);
            xWinView.recordTrace(2, "function", "webManualDestroy", REGIST_PATH);
            return true;
        }

        // Any other path is left for the container to load normally.
        return false;
    }

    private static void sendUserCancelNotification(IXWinView xWinView) {
        // Without a bridge WebView there is nothing to notify.
        if (xWinView.getBridgeWebView() == null) {
            return;
        }

        // The && guard makes the script do nothing when the page has not defined
        // userCancelLoginNotification.
        xWinView.getBridgeWebView().loadUrl("javascript:window.userCancelLoginNotification" + "&&" + "userCancelLoginNotification()");

    }


    private void registerCallback(IXWinView xWinView, Uri uri) {

        if (Log.D)
            Log.d("XWebView", "registerCallback() -->> ");

        // If the user is still logged out after registering, nothing happens and the page stays as
        // it is.
        if (LoginUserBase.hasLogin()) {
            if (Log.D)
                Log.d("XWebView", "registerCallback() has login -->> ");
            loginStatesSynchro(xWinView, uri, false);
        }

    }

    /**
     * 电子书页面的登录态同步
     */
    private void loginStateSynchroForEBook(final IXWinView xWinView, final Uri url) {
        // Works like loginStatesSynchro, but uses the ebook_login tag and does not record
        // syncingUrl.
        WebLoginSyncUtil.reqWebCookieAndLoad(xWinView, url,
                "ebook_login", new CommonBase.BrowserAllUrlListener() {
                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onComplete(String response) {
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error == null) {
                            return;
                        }
                        int errCode = error.getJsonCode();
                        if (errCode == 3) {
                            callGentokenErrorHandler(LoginSyncDelegate.this, xWinView, url);
                        }
                    }
                });
    }

    private void onLoginGentokenErrorCode3(IXWinView xWinView, Uri url) {
        String tempUrl = url != null ? url.toString() : null;
        // A null view, an empty URL or a missing main handler drops the error silently.
        if (xWinView == null || TextUtils.isEmpty(tempUrl) || xWinView.getMainHandler() == null) {
            return;
        }

        // The delegate, the view and the URL string go to a LayerBackgroundTask posted on the main
        // handler.
        xWinView.getMainHandler().post(new LayerBackgroundTask(this, xWinView, tempUrl, 1));
    }
}
