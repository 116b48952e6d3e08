/*
 * Runs one of four jobs chosen by mode. 0 runs a single share from a weak reference and an
 * argument array. 1 dispatches a string to a bridge web view. 2 tells a page listener a URL
 * started loading. Any other mode logs a fragment strict-mode violation and throws it. The payload
 * must be Serializable, which String, arrays and the Violation all are.
 */
package com.jd.taronative.basic.processors;

import android.util.Log;

import androidx.fragment.app.strictmode.Violation;

import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.JDBPopupWebViewPlugin;
import com.weltetia.service.callback.WebPageListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public final class BridgeTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Serializable payload;

    public BridgeTask(Object target, Serializable payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                ShareProcessor.runSingleShare((WeakReference) target, (Object[]) this.payload);
                return;
            case 1:
                JDBPopupWebViewPlugin.dispatchToWebView((IBridgeWebView) target, (String) this.payload);
                return;
            case 2:
                String url = (String) this.payload;
                WebPageListener webPageListener = (WebPageListener) target;
                // A null listener means nothing happens. An exception from onPageStarted is
                // swallowed, so the runnable still ends normally.
                if (webPageListener != null) {
                    try {
                        webPageListener.onPageStarted(url);
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        return;
                    }
                } else {
                    return;
                }
            default:
                // The library's death penalty (its private lambda): log the violation, then throw it.
                Violation violation = (Violation) this.payload;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + target, violation);
                // This compiles inside run only because Violation is unchecked; it propagates out
                // of whatever thread runs this task.
                throw violation;
        }
    }
}
