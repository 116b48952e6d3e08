/*
 * Defers either a loading indicator on a Taro interaction module or a tab switch through a webview
 * plugin, as kind selects. All three payload fields are untyped and are cast on run.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.zenvevik.api.bridge.TaroPromise;

import org.json.JSONObject;

public final class ViewTransTask implements Runnable {
    public final Object receiver;
    public final Object view;
    public final int kind;
    public final Object callback;

    public ViewTransTask(Object receiver, Object view, Object callback, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // view must be a ViewGroup or null for this cast to pass, though showLoading below
                // receives null as its first argument.
                ViewGroup viewGroup = (ViewGroup) this.view;
                TaroPromise taroPromise = (TaroPromise) this.callback;
                ((TaroJDInteractionModuleImpl) this.receiver).showLoading(null, taroPromise);
                return;
            default:
                // For any nonzero kind, view must hold the JSONObject params and receiver must be
                // a Fragment.
                JSONObject params = (JSONObject) this.view;
                IBridgeCallback bridgeCallback = (IBridgeCallback) this.callback;
                TTTWebviewTransParamBasePlugin.invokeSwitchMTab((Fragment) this.receiver, params, bridgeCallback);
        }
    }
}
