package com.weltetia.hybrid.delegate;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;

import kotlin.jvm.functions.Function2;

public final class PageViewFunction implements Function2 {

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object view, Object pageController) {
        // Both arguments are cast without checks: view must be a View and pageController an
        // XWinPageController.
        return MtaDelegate.bindDongSettingsSwitch((View) view, (XWinPageController) pageController);
    }
}
