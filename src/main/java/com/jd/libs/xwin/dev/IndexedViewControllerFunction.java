/*
 * A Kotlin two-argument function taking a View and an XWinPageController: kind 0 binds the
 * dev-tools system switch and returns Unit, and any other kind returns the result of binding a
 * WebView log switch.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.hybrid.delegate.MtaDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument function whose body is chosen by {@code kind}.
 */
public final class IndexedViewControllerFunction implements Function2 {

    public final int kind;

    public IndexedViewControllerFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        int index = kind;
        // Both casts happen before the switch, so every kind needs this View and controller pair.
        View v = (View) p1;
        XWinPageController info = (XWinPageController) p2;

        switch (index) {
            case 0 :
                DevToolsMenu.systemSwitchButton(v, info);
                return Unit.INSTANCE;

            default :
                return MtaDelegate.bindWebViewLogSwitch(v, info);
        }
    }
}
