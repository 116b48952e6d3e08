/*
 * Stand-in for the web kernel's cookie manager, which the SDK puts in place of the system one
 * while the kernel shares cookies: each call goes to the kernel's proxy ("CookieManager_" + the
 * method). Without the kernel a call changes nothing and getters answer empty.
 */
package com.weltetia.web.sdk.cookie2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Each override hands its name, parameter types and arguments to ReflectUtils.invokeProxy through
 * call(). A boolean answer counts as true only when the proxy returns a Boolean true, and
 * getCookie gives null for any answer that is not a String.
 */
public final class DongCookieManager extends android.webkit.CookieManager {
    public final DongCookieHelper helper;

    public DongCookieManager(DongCookieHelper helper) {
        this.helper = helper;
    }

    private static Object call(String method, Class<?>[] types, Object... args) {
        return ReflectUtils.invokeProxy("CookieManager_" + method, types, args);
    }

    private static boolean bool(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        call("setAcceptCookie", new Class<?>[]{boolean.class}, accept);
    }

    @Override
    public boolean acceptCookie() {
        return bool(call("acceptCookie", new Class<?>[0]));
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        call("setAcceptThirdPartyCookies", new Class<?>[]{boolean.class}, accept);
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webview) {
        return bool(call("acceptThirdPartyCookies", new Class<?>[0]));
    }

    @Override
    public void setCookie(String url, String value) {
        call("setCookie", new Class<?>[]{String.class, String.class}, url, value);
    }

    @Override
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        call("setCookie", new Class<?>[]{String.class, String.class, android.webkit.ValueCallback.class}, url, value, callback);
    }

    @Override
    public String getCookie(String url) {
        Object cookie = call("getCookie", new Class<?>[]{String.class}, url);
        return cookie instanceof String ? (String) cookie : null;
    }

    public String getCookie(String url, boolean privateBrowsing) {
        return getCookie(url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        call("removeSessionCookie", new Class<?>[0]);
    }

    @Override
    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        call("removeSessionCookies", new Class<?>[]{android.webkit.ValueCallback.class}, callback);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        call("removeAllCookie", new Class<?>[0]);
    }

    @Override
    public void removeAllCookies(ValueCallback<Boolean> callback) {
        call("removeAllCookies", new Class<?>[]{android.webkit.ValueCallback.class}, callback);
    }

    @Override
    public boolean hasCookies() {
        return bool(call("hasCookies", new Class<?>[0]));
    }

    public boolean hasCookies(boolean privateBrowsing) {
        return hasCookies();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void removeExpiredCookie() {
        call("removeExpiredCookie", new Class<?>[0]);
    }

    @Override
    public void flush() {
        call("flush", new Class<?>[0]);
    }

    @Override
    protected boolean allowFileSchemeCookiesImpl() {
        return false;
    }

    @Override
    protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
    }
}
