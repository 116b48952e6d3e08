/*
 * A Runnable holding one main-frame load failure of a web view; when run, it passes the request's
 * url, error code and description to the page listener, and does nothing without a listener.
 */
package app.webview;

import com.jd.libs.xwin.interfaces.IWebResReq;
import com.weltetia.service.callback.WebPageListener;

/** Hands a main-frame load failure of a held web view to the host's page listener. */
public final class WebResourceError2 implements Runnable {
    public final WebPageListener listener;
    public final IWebResReq request;
    public final int errorCode;
    public final String description;

    public WebResourceError2(WebPageListener listener, IWebResReq request, int errorCode, String description) {
        this.listener = listener;
        this.request = request;
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                // The url is null when the request has none; an exception from reading the url or
                // from the listener is caught here and not rethrown.
                listener.onReceivedError(request.getUrl() != null ? request.getUrl().toString() : null, errorCode, description);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
