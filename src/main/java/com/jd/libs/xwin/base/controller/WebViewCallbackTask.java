/*
 * Defers one of two calls until run(), chosen by kind: kind 0 evaluates argument as a script
 * string on the controller's web view and hands the result to callback, and any other kind sends a
 * footer nav page-select event with a JSON object and a bridge callback. target, argument and
 * callback are cast only in run(), so a mismatch with kind fails there.
 */
package com.jd.libs.xwin.base.controller;

import android.webkit.ValueCallback;

import com.jd.framework.json.JDJSONObject;
import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.weltetia.common.babelrn.common.ISendActivityEvent;

import java.io.Serializable;

public final class WebViewCallbackTask
implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable argument;
    public final Object callback;

    public WebViewCallbackTask(int kind, Serializable argument, Object target, Object callback) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                TTTWebviewTransParamBasePlugin.sendFootNavPageSelectEvent((ISendActivityEvent)this.target, (JDJSONObject)this.argument, (IBridgeCallback)this.callback);
                return;
            }
            case 0: 
        }
        ((XWinViewBasicController)this.target).xWebView.evaluateJavascript((String)this.argument, (ValueCallback)this.callback);
    }
}
