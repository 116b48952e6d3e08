/*
 * Routes a click by kind to a more-menu view, a JDXView element renderer, a settings page's
 * offline-date handler, or a reset on a FendaNiaActivity. The reset branch records the click and
 * then empties the content text and the three input fields. Unlike the submit branch in
 * ActionClickListener, it starts no background work and leaves the commit button's enabled state
 * unchanged.
 */
package com.jd.lib.ttt.elbetix.head.view.single;

import android.view.View;

import com.jd.xview.core.JDXViewRender;
import com.jd.xview.view.JDXViewUIComponentBaseView;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.tracker.EventCollector;

/* Click listener whose action is selected by kind. */
public final class WorkerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public WorkerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object target = this.target;
        // Kinds 0 to 2 delegate with the clicked view, and any other kind expects a
        // FendaNiaActivity target.
        switch (this.kind) {
            case 0:
                ((MoreMenuView) target).moreClick(view);
                return;
            case 1:
                JDXViewRender.onElementViewClicked((JDXViewUIComponentBaseView) target, view);
                return;
            case 2:
                ((SettingPage) target).onOfflineDateClicked(view);
                return;
            default:
                int defaultState = FendaNiaActivity.DEFAULT_STATE;
                FendaNiaActivity fendaNiaActivity = (FendaNiaActivity) target;
                fendaNiaActivity.getClass();
                EventCollector.onViewPreClickedStatic(view);
                fendaNiaActivity.contentText.setText("");
                fendaNiaActivity.workerCodeInput.setText("");
                fendaNiaActivity.joyWorkerInput.setText("");
                fendaNiaActivity.jsSdkInput.setText("");
                return;
        }
    }
}
