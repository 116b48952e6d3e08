package flowmap;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.app.mall.open.JDMAWebActivity;

import app.cashier.ActionTask;

/**
 * The flow map page's web view delegate: once the page has loaded, the loading dialog goes and the page gets the
 * base request data.
 */
public final class FlowMapWebDelegate extends WebViewDelegate {
    private final JDMAWebActivity activity;

    public FlowMapWebDelegate(JDMAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(IXWinView webView, String url) {
        super.onPageFinished(webView, url);
        new ActionTask(activity, 1).run();
        activity.sendBaseRequest();
    }
}
