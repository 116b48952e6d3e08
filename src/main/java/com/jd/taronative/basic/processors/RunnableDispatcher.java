/*
 * A Runnable that carries a kind code plus a target and an argument, and runs one of four calls
 * from them: kind 0 hands the weak reference and object array to TaroInfoModule.copyToClipboard,
 * kind 1 delivers a string result to a VerifyTask, kind 2 gives a Drawable to an image callback's
 * onSuccess, and any other kind shows an exception through DevSupportManagerBase. The creator must
 * pair each kind with objects of the matching types.
 */
package com.jd.taronative.basic.processors;

import android.graphics.drawable.Drawable;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.verify.common.VerifyTask;
import com.zenvevik.core.react.devsupport.DevSupportManagerBase;

import java.lang.ref.WeakReference;

/**
 * 按 kind 分发执行的 Runnable。
 */
public final class RunnableDispatcher implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    public RunnableDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The casts run only inside the chosen branch, so a target or argument that does not match
        // its kind fails with ClassCastException when the task runs.
        switch (kind) {
            case 0:
                TaroInfoModule.copyToClipboard(
                        (WeakReference) argument,
                        (Object[]) target);
                break;
            case 1:
                VerifyTask.deliverResult((VerifyTask) target, (String) argument);
                break;
            case 2:
                ((ITNImageCallback) target).onSuccess((Drawable) argument);
                break;
            default:
                DevSupportManagerBase.showJavaError((DevSupportManagerBase) target, (Exception) argument);
                break;
        }
    }
}
