/*
 * Defers one of three calls until run(): kind 0 registers argument as a JavaScript interface named
 * by payload on the controller's web view, kind 1 starts an identity verification with a context,
 * session and callback, and every other kind reports a nav skin change for two fragments. The
 * stored objects are cast only in run(), so they must match the kind or a ClassCastException is
 * thrown then.
 */
package com.jd.libs.xwin.base.controller;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jd.aips.verify.api.VerifyApi;
import com.selroza.risk.identity.verify.IdentityVerifySession;
import com.selroza.risk.identity.verify.api.IdentityVerifyApi;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;

import org.json.JSONObject;

public final class WebViewArgsTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object payload;

    public WebViewArgsTask(Object target, Object argument, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                TTTWebviewTransParamBasePlugin.notifyNavSkinChanged((Fragment)this.target, (Fragment)this.argument, (JSONObject)this.payload);
                return;
            }
            case 1: {
                IdentityVerifyApi.startVerify((Context)this.target, (IdentityVerifySession)this.argument, (VerifyApi.ApiCallback)this.payload);
                return;
            }
            case 0: 
        }
        ((XWinViewBasicController)this.target).xWebView.addJavascriptInterface(this.argument, (String)this.payload);
    }
}
