/*
 * One click listener that serves three targets by mode, with the target fixed in the constructor
 * and the clicked view passed on. 0 handles a first button for an argument array, 1 clears a float
 * view's dynamic content, and any other mode confirms a settings page.
 */
package com.jd.taronative.basic.processors;

import android.view.View;

import com.weltetia.common.xview.floatview.XViewFloatView;
import com.weltetia.jdma.widget.setting.SettingPage;

public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ViewClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                TaroInfoModule.onFirstButtonClick((Object[]) target, view);
                return;
            case 1:
                XViewFloatView.onClearDynamicClick((XViewFloatView) target, view);
                return;
            default:
                ((SettingPage) target).onConfirmClicked(view);
                return;
        }
    }
}
