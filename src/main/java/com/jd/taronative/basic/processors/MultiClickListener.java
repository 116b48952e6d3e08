/*
 * One click listener that serves four targets by mode, with the target fixed in the constructor
 * and the clicked view passed on. 0 handles a third button for an argument array, 1 an element
 * label click, 2 a float view input, and any other mode a settings cancel.
 */
package com.jd.taronative.basic.processors;

import android.view.View;

import com.jd.xview.core.JDXViewRender;
import com.jd.xview.view.JDXViewUIComponentLabelView;
import com.weltetia.common.xview.floatview.XViewFloatView;
import com.weltetia.jdma.widget.setting.SettingPage;

public final class MultiClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public MultiClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                TaroInfoModule.onThirdButtonClick((Object[]) target, view);
                return;
            case 1:
                JDXViewRender.onElementViewClicked((JDXViewUIComponentLabelView) target, view);
                return;
            case 2:
                XViewFloatView.onDispatchInputClick((XViewFloatView) target, view);
                return;
            default:
                ((SettingPage) target).onCancelClicked(view);
                return;
        }
    }
}
