/*
 * Runs a dialog, an image failure or a template download, chosen by mode. The constructor takes
 * mode first, then target and payload, so the argument order differs from BridgeTask's.
 */
package com.jd.taronative.basic.processors;

import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.basic.sourcemanager.TNTemplateBatchDownloader;

import strategy.FetchStrategy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Mode 0 expects a WeakReference and DialogConfig. 1 expects an ITNImageCallback and JSONObject.
 * Any other mode expects FetchStrategy and an IFetchCallback.
 */
public final class DialogTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DialogTask(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ITNAppRouter.DialogConfig dialogConfig = (ITNAppRouter.DialogConfig) this.payload;
                // The weak reference is passed on unresolved; showDialog gets it whether or not
                // the Activity is still alive.
                TaroInfoModule.showDialog((WeakReference) this.target, dialogConfig);
                return;
            case 1:
                ITNImageCallback imageCallback = (ITNImageCallback) this.target;
                // With no callback the failure JSON is dropped silently.
                if (imageCallback != null) {
                    imageCallback.onFail((JSONObject) this.payload);
                    return;
                }
                return;
            default:
                // Goes through the shared downloader INSTANCE, so every task with this mode feeds
                // the same downloader.
                TNTemplateBatchDownloader.INSTANCE.downloadTemplates((FetchStrategy) this.target, (TNTemplateBatchDownloader.IFetchCallback) this.payload);
                return;
        }
    }
}
