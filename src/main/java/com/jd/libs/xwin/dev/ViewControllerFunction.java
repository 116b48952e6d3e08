/*
 * A Kotlin two-argument function that binds the dev-tools force-system-core button for a View and
 * an XWinPageController.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ViewControllerFunction implements Function2 {

    @Override
    public final Object invoke(Object p1, Object p2) {
        DevToolsMenu.bindForceSystemCoreButton((View) p1, (XWinPageController) p2);
        // Returns Unit so Kotlin sees a Unit result.
        return Unit.INSTANCE;
    }
}
