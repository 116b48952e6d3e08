/*
 * A Kotlin two-argument function that, by kind, binds the dev-tools load button, binds a render
 * auto-recovery switch, or for any other kind passes a Boolean and a coroutine context element to
 * CoroutineContextFolds.c.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.hybrid.delegate.MtaDelegate;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument function whose body is chosen by {@code kind}.
 */
public final class IndexedCoroutineFunction implements Function2 {

    public final int kind;

    public IndexedCoroutineFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        switch (kind) {
            case 0 :
                DevToolsMenu.bindLoadButton((View) p1, (XWinPageController) p2);
                // Returned because the load binding gives no value.
                return Unit.INSTANCE;
            case 1 :
                return MtaDelegate.bindRenderAutoRecoverySwitch(
                    (View) p1, (XWinPageController) p2);

            default :
                return CoroutineContextFolds.c((Boolean) p1, (CoroutineContext.Element) p2);
        }
    }
}
