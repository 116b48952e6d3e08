/*
 * Defers one of two calls until run(): kind 0 loads the URL in argument on the controller's web
 * view with payload as the extra header map, and any other kind resolves a promise for a view
 * group through a module instance. All three objects are cast only at run time, so they must agree
 * with kind.
 */
package com.jd.libs.xwin.base.controller;

import android.view.ViewGroup;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDInteractionModuleImpl;
import com.zenvevik.api.bridge.TaroPromise;

import java.util.Map;

public final class WebViewMapTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object payload;

    public WebViewMapTask(Object target, Object argument, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                TaroJDInteractionModuleImpl.resolveViewPromise((TaroJDInteractionModuleImpl)this.target, (ViewGroup)this.argument, (TaroPromise)this.payload);
                return;
            }
            case 0: 
        }
        ((XWinViewBasicController)this.target).xWebView.loadUrl((String)this.argument, (Map)this.payload);
    }
}
