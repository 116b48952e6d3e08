/*
 * Runnable that replays one deferred call chosen by kind: kind 0 passes payload as a
 * RoundedBitmapDrawable to the ITNImageCallback target's onSuccess, and any other kind passes
 * target and payload to TaroEnv.initNative.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.zenvevik.core.bridge.TaroWritableMap;
import com.zenvevik.library.TaroEnv;

public final class MainThreadTask implements Runnable {
    /**
     * 0: ITNImageCallback
     * 其他: TaroEnv
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public MainThreadTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Target and payload are cast only here, so a type that does not match kind
                // surfaces as a ClassCastException when the task runs, not when it is built.
                RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) this.payload;
                ((ITNImageCallback) this.target).onSuccess(drawable);
                break;
            }
            default:
                TaroEnv.initNative((TaroEnv) this.target, (TaroWritableMap) this.payload);
                break;
        }
    }
}
