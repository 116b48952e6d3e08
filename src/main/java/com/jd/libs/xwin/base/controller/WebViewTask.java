/*
 * Defers one of four calls until run(), chosen by kind: 0 loads a URL on the controller's web
 * view, 1 passes request info with a context to a risk handler, 2 fails every pending image
 * request in a list, and any other value reports a network performance entity. Both stored objects
 * are cast in run(), so they must fit the kind.
 */
package com.jd.libs.xwin.base.controller;

import android.content.Context;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleManager;
import com.weltetia.app.mall.taronativeImpl.ImageRequest2;
import com.weltetia.common.network.JDNetworkDependencyFactory;
import com.weltetia.jdsdk.network.performance.NetPerformanceReporter;

import java.util.ArrayList;
import java.util.Iterator;

import riskinfo.RequestInfo;

import org.json.JSONObject;

public final class WebViewTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public WebViewTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                JDNetworkDependencyFactory.NetPerformanceReporterImpl.reportPerformance((JDNetworkDependencyFactory.NetPerformanceReporterImpl)this.target, (NetPerformanceReporter.Entity)this.argument);
                return;
            }
            case 2: {
                // target is a list of image requests here; each non-null request that carries a
                // callback gets onFail with the same JSON object from argument, and null entries
                // or missing callbacks are skipped rather than ending the loop.
                Iterator iterator = ((ArrayList)this.target).iterator();
                while (iterator.hasNext()) {
                    ImageRequest2 imageRequest2 = (ImageRequest2)iterator.next();
                    if (imageRequest2 == null) continue;
                    ITNImageCallback callback = imageRequest2.callback;
                    if (callback == null) continue;
                    callback.onFail((JSONObject)this.argument);
                }
                return;
            }
            case 1: {
                RallaViaHandleManager.handleRisk((Context)this.target, (RequestInfo)this.argument);
                return;
            }
            case 0: 
        }
        ((XWinViewBasicController)this.target).xWebView.loadUrl((String)this.argument);
    }
}
