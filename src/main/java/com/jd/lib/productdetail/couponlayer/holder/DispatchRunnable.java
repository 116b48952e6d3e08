/*
 * Runs one of several unrelated deferred actions from a single Runnable class. The kind chosen at
 * construction decides which cast and call run() applies to the stored target, so the target's
 * runtime type must match the kind or run() throws ClassCastException.
 */
package com.jd.lib.productdetail.couponlayer.holder;

import android.content.Context;

import com.jd.silk.api.TNCardContainer;
import com.jd.stat.security.SecurityInit;
import com.jd.taronative.basic.processors.TaroInfoModule;

import app.sandbox.OppoSandboxCc;

public final class DispatchRunnable implements Runnable {
    /**
     * Fixed at construction. Values 0 to 5 pick a named branch, and any other value falls into the
     * default branch.
     */
    public final int kind;
    public final java.lang.Object target;

    public DispatchRunnable(java.lang.Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns right after its single call, so exactly one action runs for each
        // run().
        switch (this.kind) {
            case 0:
                ((com.jd.lib.productdetail.couponlayer.holder.PdPromotionBaseHolder) this.target).jumpToJieSuan();
                return;
            case 1:
                ((kotlin.jvm.functions.Function0) this.target).invoke();
                return;
            case 2:
                ((TNCardContainer) this.target).destroy();
                return;
            case 3:
                SecurityInit.runInit((Context) this.target);
                return;
            case 4:
                TaroInfoModule.dismissPopView((com.jd.taronative.base.TNContext) this.target);
                return;
            case 5:
                com.zenvevik.core.react.modules.core.ReactChoreographer.a((com.zenvevik.core.react.modules.core.ReactChoreographer) this.target);
                return;
            default:
                // The default branch expects an OppoSandboxCc target. If invokeBatch returns an
                // array whose length is not exactly one, the shared static enabled flag is set to
                // FALSE.
                if (((OppoSandboxCc) this.target).invokeBatch(new int[]{3}, new byte[][]{{0}}, OppoSandboxCc.pa).length != 1) {
                    OppoSandboxCc.enabled = Boolean.FALSE;
                }
                return;
        }
    }
}
