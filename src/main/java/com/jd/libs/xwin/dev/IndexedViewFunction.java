/*
 * A Kotlin two-argument function taking a View and an XWinPageController: kind 0 binds the
 * dev-tools exec-JS button and returns Unit, and any other kind returns the result of
 * MtaDelegate.bindVelleVanSwitch.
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
public final class IndexedViewFunction implements Function2 {

    public final int kind;

    public IndexedViewFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        int index = kind;
        // Cast up front for both branches, so wrong argument types throw before kind is checked.
        View v = (View) p1;
        XWinPageController info = (XWinPageController) p2;

        switch (index) {
            case 0 :
                DevToolsMenu.bindExecJsButton(v, info);
                return Unit.INSTANCE;

            default :
                return MtaDelegate.bindVelleVanSwitch(v, info);
        }
    }
}
