package com.weltetia.hybrid.delegate;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;

import kotlin.jvm.functions.Function2;

public final class PageViewFunction implements Function2 {

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast without checks: obj must be a View and obj2 an
        // XWinPageController.
        return MtaDelegate.bindDongSettingsSwitch((View) obj, (XWinPageController) obj2);
    }
}
