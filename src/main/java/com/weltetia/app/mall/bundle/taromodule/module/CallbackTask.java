/*
 * Packages one deferred callback as a Runnable, with type choosing which of four calls run makes.
 * The receiver and argument are untyped, so their real types are fixed only by the type the caller
 * passes. A mismatch shows up as a ClassCastException when run executes, not at construction.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.widget.TextView;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.fendania.bridge.Response;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.widget.newtoast.AccessibilityHelper;
import com.zenvevik.api.bridge.TaroPromise;

import dong.bridge.DongBridgeHandler;

import org.json.JSONObject;

public final class CallbackTask implements Runnable {
    public final int type;
    public final Object receiver;
    public final Object argument;

    /**
     * Type 0 expects a MtaPopUtil and TaroPromise, 1 an ITNImageCallback and JSONObject, 2 a
     * TextView and String, and any other type a DongBridgeHandler and Response.
     */
    public CallbackTask(int type, Object receiver, Object argument) {
        this.type = type;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TaroJDMtaModuleImpl.resumePopUtil((MtaPopUtil) this.receiver, (TaroPromise) this.argument);
                return;

            case 1:
                ITNImageCallback itnImageCallback = (ITNImageCallback) this.receiver;
                JSONObject json = (JSONObject) this.argument;
                // Reports failure to the image callback, with the JSON object as its payload.
                itnImageCallback.onFail(json);
                return;

            case 2:
                TextView tv = (TextView) this.receiver;
                String announcement = (String) this.argument;
                AccessibilityHelper.announce(tv, announcement);
                return;

            default:
                DongBridgeHandler.reportBridgeError((DongBridgeHandler) this.receiver, (Response) this.argument);
        }
    }
}
