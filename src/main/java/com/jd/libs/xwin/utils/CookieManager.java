/*
 * Process-wide singleton that forwards every BaseCookieManager call to a proxy delegate, which the
 * constructor points at a WebCookieManager instance. Callers obtain it through getInstance, which
 * also records the cookie type in WebCoreSwitch: 1 when usingX5Cookie is set, 2 otherwise.
 */
package com.jd.libs.xwin.utils;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.filechooser.WebCookieManager;

import com.jd.libs.xwin.interfaces.BaseCookieManager;

@Keep
public class CookieManager extends BaseCookieManager {
    private BaseCookieManager proxy;
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees the fully constructed object.
     */
    private static volatile CookieManager sInstance;
    private final BaseCookieManager dongCookieImpl = new WebCookieManager();

    private CookieManager() {
        proxy = dongCookieImpl;
    }

    /**
     * get instance
     */
    public static CookieManager getInstance() {
        if (null == sInstance) {
            synchronized (CookieManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (null == sInstance) {
                    sInstance = new CookieManager();
                }

                // 根据是否使用X5 Cookie记录Cookie类型
                WebCoreSwitch.setCookieType(WebCoreSwitch.usingX5Cookie ? 1 : 2);
            }
        }
        return sInstance;
    }

    @Override
    public boolean acceptCookie() {
        return proxy.acceptCookie();
    }

    @Override
    public String getCookie(String url) {
        return proxy.getCookie(url);
    }

    @Override
    public boolean hasCookies() {
        return proxy.hasCookies();
    }

    @Override
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        proxy.removeSessionCookies(callback);
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        proxy.setAcceptCookie(accept);
    }

    @Override
    public void flush() {
        proxy.flush();
    }

    @Override
    public void setCookie(String url, String value) {
        proxy.setCookie(url, value);
    }

    @Override
    public void flush(Context context) {
        proxy.flush(context);
    }

    @Override
    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        proxy.setCookie(url, value, callback);
    }

    @Override
    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        proxy.removeAllCookies(callback);
    }

    @Override
    @Deprecated
    public void removeAllCookie() {
        proxy.removeAllCookie();
    }

    public void setCookieProxy(int type) {
        proxy = dongCookieImpl;
    }
}
