package webtasks;

import com.jd.libs.xwin.interfaces.IXWinView;

/**
 * Web page task posted to the page's main handler. Kind 1: the sign-in state could not be synced to the page
 * (gentoken error 3), so the page URL is loaded as it is.
 */
public final class LayerBackgroundTask implements Runnable {
    public final Object owner;
    public final IXWinView view;
    public final String url;
    public final int kind;

    public LayerBackgroundTask(Object owner, IXWinView view, String url, int kind) {
        this.owner = owner;
        this.view = view;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            if (view != null && view.getBridgeWebView() != null) {
                view.getBridgeWebView().loadUrl(url);
            }
        }
    }
}
