package com.facebook.imagepipeline.producers;

import androidx.fragment.app.Fragment;

import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;

import org.json.JSONObject;

/**
 * A posted task of the page's param plugin: kind 1 tells the parent fragment that the head and
 * search data of its child changed.
 */
public final class HeadSearchChangedTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object payload;
    public final int kind;

    public HeadSearchChangedTask(Object target, Object argument, Object payload, int kind) {
        this.target = target;
        this.argument = argument;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            TTTWebviewTransParamBasePlugin.notifyHeadSearchChanged((Fragment) target, (Fragment) argument, (JSONObject) payload);
        }
    }
}
