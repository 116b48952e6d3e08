/*
 * Implements the BaseCookieManager contract by delegating every call to the SDK CookieManager
 * singleton. Methods that report a result wrap the caller's system ValueCallback in the matching
 * adapter, which casts each result to Boolean. A null callback is passed on as null, so no adapter
 * is created. flush(Context) ignores its context and behaves like flush().
 */
package app.filechooser;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.jd.libs.xwin.interfaces.BaseCookieManager;
import com.weltetia.web.sdk.webkit.CookieManager;

/**
 * CookieManager implement
 */
public final class WebCookieManager extends BaseCookieManager {
    @Override
    public final boolean acceptCookie() {
        return CookieManager.getInstance().acceptCookie();
    }

    @Override
    public final void flush(Context context) {
        CookieManager.getInstance().flush();
    }

    @Override
    public final String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public final boolean hasCookies() {
        return CookieManager.getInstance().hasCookies();
    }

    @Override
    public final void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public final void removeAllCookies(@Nullable ValueCallback<Boolean> valueCallback) {
        // Wrapping is needed because the SDK method takes its own ValueCallback type, not
        // android.webkit.ValueCallback.
        CookieManager.getInstance().removeAllCookies(valueCallback != null ? new RemoveAllCookiesCallback(valueCallback) : null);
    }

    @Override
    public final void removeSessionCookies(@Nullable ValueCallback<Boolean> valueCallback) {
        CookieManager.getInstance().removeSessionCookies(valueCallback != null ? new RemoveSessionCookiesCallback(valueCallback) : null);
    }

    @Override
    public final void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public final void setCookie(String url, String value, @Nullable ValueCallback<Boolean> valueCallback) {
        CookieManager.getInstance().setCookie(url, value, valueCallback != null ? new SetCookieCallback(valueCallback) : null);
    }

    @Override
    public final void flush() {
        CookieManager.getInstance().flush();
    }

    @Override
    public final void setCookie(String url, String value) {
        // Unlike the three-argument overload, this one gives the caller no notification of the
        // result.
        CookieManager.getInstance().setCookie(url, value);
    }
}
