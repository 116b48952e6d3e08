/*
 * A Kotlin two-argument function: kind 0 binds the dev-tools switch button and returns Unit, and
 * any other kind compares two lists through TemplateVersionHelper.compareTargetVersionLists and
 * returns its result.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.taronative.utils.TemplateVersionHelper;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument function whose body is chosen by {@code kind}.
 */
public final class IndexedListFunction implements Function2 {

    public final int kind;

    public IndexedListFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        int index = kind;

        switch (index) {
            case 0 :
                DevToolsMenu.dongSwitchButton((View) p1, (XWinPageController) p2);
                return Unit.INSTANCE;

            default :
                // Both arguments must be Lists, or the cast throws ClassCastException.
                return TemplateVersionHelper.compareTargetVersionLists((List) p1, (List) p2);
        }
    }
}
