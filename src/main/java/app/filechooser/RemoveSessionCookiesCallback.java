/*
 * Forwards the SDK's removeSessionCookies result to a system ValueCallback, casting the value to
 * Boolean; any non-Boolean value throws ClassCastException.
 */
package app.filechooser;

/**
 * 将 removeSessionCookies 的结果转给系统 ValueCallback
 */
public final class RemoveSessionCookiesCallback implements com.weltetia.web.sdk.webkit.ValueCallback {
    public final android.webkit.ValueCallback callback;

    public RemoveSessionCookiesCallback(android.webkit.ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.callback.onReceiveValue((Boolean) obj);
    }
}
