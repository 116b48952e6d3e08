/*
 * Bridges the SDK setCookie result to a system ValueCallback by casting the received value to
 * Boolean; a non-Boolean value throws ClassCastException.
 */
package app.filechooser;

/**
 * 将 setCookie 的结果转给系统 ValueCallback
 */
public final class SetCookieCallback implements com.weltetia.web.sdk.webkit.ValueCallback {
    public final android.webkit.ValueCallback callback;

    public SetCookieCallback(android.webkit.ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.callback.onReceiveValue((Boolean) obj);
    }
}
