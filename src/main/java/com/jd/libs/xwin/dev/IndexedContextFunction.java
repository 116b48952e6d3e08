/*
 * A Kotlin two-argument function whose body is chosen by kind: 0 binds the dev-tools reload
 * button, 1 binds a fallback single-process switch, and any other value passes a CoroutineContext
 * and an Element to CoroutineContextFolds.b.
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
public final class IndexedContextFunction implements Function2 {

    public final int kind;

    public IndexedContextFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        switch (kind) {
            case 0 :
                DevToolsMenu.bindReloadButton((View) p1, (XWinPageController) p2);
                // The reload binding gives no value, so Unit.INSTANCE is returned; the other
                // branches return their callee's result.
                return Unit.INSTANCE;
            case 1 :
                return MtaDelegate.bindFallbackSingleProcessSwitch((View) p1,
                        (XWinPageController) p2);

            default :
                return CoroutineContextFolds.b((CoroutineContext) p1, (CoroutineContext.Element) p2);
        }
    }
}
