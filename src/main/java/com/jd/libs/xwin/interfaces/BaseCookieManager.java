/*
 * Abstract cookie operations that subclasses carry out on a web core's cookie store; the overloads
 * that take a ValueCallback hand their Boolean result to it.
 */
package com.jd.libs.xwin.interfaces;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * The cookie store of the web container, whichever web core is in use.
 */
public abstract class BaseCookieManager {

    public abstract boolean acceptCookie();

    public abstract void setAcceptCookie(boolean accept);

    public abstract String getCookie(String url);

    public abstract boolean hasCookies();

    public abstract void setCookie(String url, String value);

    public abstract void setCookie(String url, String value, ValueCallback<Boolean> callback);

    public abstract void removeSessionCookies(ValueCallback<Boolean> callback);

    public abstract void removeAllCookies(ValueCallback<Boolean> callback);

    /**
     * Marked deprecated; removeAllCookies, which takes a callback, is the counterpart that is not.
     */
    @Deprecated
    public abstract void removeAllCookie();

    public abstract void flush();

    public abstract void flush(Context context);
}
