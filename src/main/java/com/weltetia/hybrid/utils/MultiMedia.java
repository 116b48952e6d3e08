package com.weltetia.hybrid.utils;

import android.app.Activity;

import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.web.entity.JsInputEntity;

import org.json.JSONObject;

/**
 * Media picking (album, camera) for web pages: the page's parameters go to the album router as they are, and the
 * album's answer goes back to the page function the page named. One request is pending at a time; a cancelled
 * request's answer is dropped.
 */
public class MultiMedia {
    private IBridgeWebView webView;
    private JsInputEntity request;

    public synchronized void getMediaFile(IBridgeWebView view, Activity activity, JsInputEntity entity) {
        if (view == null || activity == null || entity == null) {
            return;
        }
        webView = view;
        request = entity;
        final JsInputEntity asked = entity;
        JDRouter.to("MediaMakerSimpleRouter", "show")
                .putString("data", entity.params)
                .callBackListener(new CallBackWithReturnListener() {
                    @Override
                    public void onComplete(Object result) {
                        answer(asked, result instanceof String ? (String) result : null);
                    }

                    @Override
                    public void onError(int errorCode) {
                        answer(asked, null);
                    }
                })
                .jump(activity);
    }

    /** Drops the pending request: its answer no longer reaches the page. */
    public synchronized void onCancel() {
        webView = null;
        request = null;
    }

    private void answer(JsInputEntity asked, String result) {
        IBridgeWebView view;
        synchronized (this) {
            if (asked != request) {
                return;
            }
            view = webView;
            webView = null;
            request = null;
        }
        if (view != null) {
            view.loadUrl("javascript:" + asked.callBackName + "(" + JSONObject.quote(result == null ? "" : result) + ");");
        }
    }
}
