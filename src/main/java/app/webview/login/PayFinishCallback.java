/*
 * Handles the result of a pay-finish URL request for a web view. On success the returned URL is
 * loaded through the view's main handler. On an HTTP error, or if that load throws, the activity
 * stack is trimmed, the order list is opened with "from" set to "pay", and the current activity is
 * finished.
 */
package app.webview.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.common.ActivityNumController;
import com.weltetia.common.deeplinkhelper.DeepLinkOrderCenterHelper;
import com.weltetia.common.utils.CommonBase;
import com.weltetia.jdsdk.network.toolbox.HttpError;

public final class PayFinishCallback implements CommonBase.BrowserNewUrlListener {
    public final IXWinView view;

    public PayFinishCallback(IXWinView view) {
        this.view = view;
    }

    @Override
    public void onError(HttpError error) {
        // With no activity attached, the error is dropped and nothing is opened.
        Activity activity = view.getActivity();
        if (activity != null) {
            ActivityNumController.exitActivityWithoutTop();
            Bundle bundle = new Bundle();
            bundle.putString("from", "pay");
            DeepLinkOrderCenterHelper.startOrderList(activity, bundle);
            activity.finish();
        }
    }

    @Override
    public void onComplete(final String url) {
        if (Log.I) {
            Log.i("e", "doPayFinishForward.url=" + url);
        }
        // Without a main handler the URL is never loaded and no fallback runs.
        if (view.getMainHandler() == null) {
            return;
        }
        view.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null web view or an empty url is skipped without opening the order list.
                    if (view.getBridgeWebView() != null && !TextUtils.isEmpty(url)) {
                        view.getBridgeWebView().loadUrl(url);
                    }
                } catch (Exception e) {
                    Activity activity = view.getActivity();
                    if (activity != null) {
                        ActivityNumController.exitActivityWithoutTop();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "pay");
                        DeepLinkOrderCenterHelper.startOrderList(activity, bundle);
                        activity.finish();
                    }
                }
            }
        });
    }
}
